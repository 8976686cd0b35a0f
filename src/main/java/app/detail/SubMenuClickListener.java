/*
 * Applies a choice from the detail fragment's sub-menu. titleText, set when a menu row was focused
 * or clicked, tells which menu is open. The clicked item's text or position becomes the matching
 * action: subtitle language or the subtitle settings dialog, aspect ratio, playback speed,
 * hardware or software decoding, or an episode switch. Afterwards the clicked position is stored
 * in menuIndexes under the menu adapter's selectedIndex, and message 57 is sent at once instead of
 * after the usual 8 s.
 */
package app.detail;

import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.ygq.kankantv.R;
import com.linklib.utils.Utils;
import com.models.vod.exact.VodHelper;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;
import com.utils.AppMain;

import player.PlayerFragment;
import logging.ExceptionLogger;
import listeners.OnItemClickListener;
import subtitle.SubtitlePrefs;
import app.util.PlayerSettings;
import text.TextBuilder;

public final class SubMenuClickListener implements OnItemClickListener {
    public final DetailFragment fragment;

    @Override
    public final void onItemClick(int position) {
        Log.d("DetailFragment", TextBuilder.newBuilder("subMenuAdapter onItemClick: curMenu ").append(fragment.titleText).toString());
        if (ExceptionLogger.equalsRes(R.string.subtitle, fragment.titleText)) {
            // Nothing happens for subtitles while no subtitleListener is set, though the choice is
            // still recorded below.
            if (fragment.subtitleListener != null) {
                // The last subtitle item opens the settings dialog instead of choosing a language;
                // every earlier item is a language, passed to the listener by its text.
                if (position == fragment.subMenuAdapter.getItemCount() - 1) {
                    FragmentActivity activity = fragment.getActivity();
                    SimpleSubtitleView subtitleView = fragment.subtitleView;
                    int state = PlayerFragment.state;
                    if (activity != null) {
                        // Shows the subtitle settings dialog
                        DialogFragment playerFragment = new PlayerFragment(subtitleView);
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        // The dialog is added under the tag "SubSetMainPage", not inside any
                        // layout container.
                        playerFragment.show(fragmentManager, "SubSetMainPage");
                    }
                } else {
                    String[] subtitleLanguageValues = AppMain.res().getStringArray(R.array.sub_val_arr);
                    DetailFragment.SubtitleSelectListener listener = fragment.subtitleListener;
                    String item = (String) fragment.subMenuAdapter.getItem(position);
                    String value = subtitleLanguageValues[position];
                    listener.onSelected(item);
                }
            }
        } else if (ExceptionLogger.equalsRes(R.string.ratio, fragment.titleText)) {
            DetailFragment.toggleRatio(fragment, (String) fragment.subMenuAdapter.getItem(position));
        } else if (ExceptionLogger.equalsRes(R.string.speed, fragment.titleText)) {
            String item = (String) fragment.subMenuAdapter.getItem(position);
            // Only these four labels change the speed; any other text leaves the current speed in
            // place.
            if ("0.75X".equals(item)) {
                fragment.videoView.setSpeed(0.75f);
            } else if ("1.0X".equals(item)) {
                fragment.videoView.setSpeed(1.0f);
            } else if ("1.25X".equals(item)) {
                fragment.videoView.setSpeed(1.25f);
            } else if ("1.5X".equals(item)) {
                fragment.videoView.setSpeed(1.5f);
            }
        } else if (ExceptionLogger.equalsRes(R.string.decoder_mode, fragment.titleText)) {
            String item2 = (String) fragment.subMenuAdapter.getItem(position);
            if (ExceptionLogger.equalsRes(R.string.hw_dec, item2)) {
                PlayerSettings currentPlayer = fragment.videoView.settings;
                // With no settings object the decoder flags stay as they were, but message 51 is
                // still sent.
                if (currentPlayer != null) {
                    currentPlayer.setUseMediaCodec(true);
                    fragment.videoView.settings.setUseMediaCodecAutoRotate(true);
                    fragment.videoView.settings.setUseMediaCodecResolutionChange(true);
                }
                Utils.sendMsg(fragment.uiHandler, 51);
            } else if (ExceptionLogger.equalsRes(R.string.sf_dec, item2)) {
                PlayerSettings currentPlayer2 = fragment.videoView.settings;
                if (currentPlayer2 != null) {
                    currentPlayer2.setUseMediaCodec(false);
                    fragment.videoView.settings.setUseMediaCodecAutoRotate(false);
                    fragment.videoView.settings.setUseMediaCodecResolutionChange(false);
                }
                Utils.sendMsg(fragment.uiHandler, 51);
            }
        } else if (ExceptionLogger.equalsRes(R.string.episode, fragment.titleText)) {
            // Episode items are the numbers from 1 upward built by the menu listeners, so item "3"
            // gives play position 2; a non-numeric item would throw NumberFormatException.
            int index = Integer.parseInt((String) fragment.subMenuAdapter.getItem(position)) - 1;
            fragment.movie.setPlayPos(index);
            String videoTitle = fragment.movieDetail.getTitle();
            // The episode number is shown only when there is more than one play URL. With 5 URLs
            // and index 2 the format gets the title and 3; with a single URL the plain title is
            // used.
            String seekbarTitle = fragment.movieDetail.getPlayUrlNum() > 1 ? fragment.getString(R.string.detail_seekbar_title_fmt, videoTitle, Integer.valueOf(index + 1)) : videoTitle;
            fragment.titleView.setText(seekbarTitle);

            // The subtitle and the play URL are both loaded again for the new play position set
            // above, with results going to uiHandler.
            String newSubtitleUrl = fragment.getSubtitleUrl(1);
            SubtitlePrefs.getInstance().loadSubtitle(fragment.getContext(), newSubtitleUrl, fragment.uiHandler);

            VodHelper.Ins().scanVodMoviePlayUrl(fragment.getContext(), fragment.movie, fragment.movieDetail, fragment.uiHandler);
        }
        // Recorded for every menu, even when no branch matched; the menu listeners use this entry
        // to find the row to deactivate next time.
        fragment.menuIndexes[fragment.menuAdapter.selectedIndex] = position;
        Utils.sendMsg(fragment.uiHandler, 57);
    }

    public SubMenuClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }
}
