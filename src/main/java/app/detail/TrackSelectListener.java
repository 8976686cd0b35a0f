/*
 * Switches the audio track when a row of the track list is clicked. The row's value is parsed as a
 * track index. If it differs from the player's selected track, it is selected on the underlying
 * IjkMediaPlayer and kept as preferredTrack.
 */
package app.detail;

import android.view.View;
import android.widget.AdapterView;

import com.models.vod.datas.DetailsRvItem;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import config.ListConfig;

public final class TrackSelectListener
implements AdapterView.OnItemClickListener {
    public final DetailFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DetailsRvItem item = (DetailsRvItem) fragment.audioTracks.get(position);
        if (item != null) {
            int newTrackIndex = Integer.parseInt(item.getVal());
            if (fragment.videoView.getSelectedTrack() != newTrackIndex) {
                IjkMediaPlayer ijkPlayer = ListConfig.getIjkPlayer(fragment.videoView.mediaPlayer);
                if (ijkPlayer != null) {
                    ijkPlayer.selectTrack(newTrackIndex);
                }
                // preferredTrack is updated even when no IjkMediaPlayer could be obtained.
                fragment.preferredTrack = newTrackIndex;
            }
        }
    }

    public TrackSelectListener(DetailFragment fragment) {
        this.fragment = fragment;
    }
}
