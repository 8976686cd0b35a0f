/*
 * Shows in a text view the cue that covers a media player's current position. A background thread
 * reads the whole file as UTF-8 and splits it into blank-line-separated cues. It posts the parsed
 * list back to the main thread, where the list replaces any earlier one. From then on, a
 * main-looper message polls the player every REFRESH_MS, picks the cue and shows it as HTML. Loads
 * and direct setSubtitles calls share one serial, so an older load that finishes late cannot
 * overwrite newer subtitles.
 */
package com.models.vod.views.subtitle.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Shows the subtitle line for the player's current position. The engine reads an SRT (or WebVTT) file,
 * from a local path or a URL, and follows engine.mediaPlayer.
 */
public class SimpleSubtitleView extends AppCompatTextView {
    public interface OnSubtitleLoadListener {
        /** subtitles is null when the file could not be read. */
        void onLoaded(List<Subtitle> subtitles);
    }

    /**
     * One cue: start and end are milliseconds as ms() computes them, and text is the cue's lines,
     * trimmed and joined with <br> so refresh can render them as HTML.
     */
    public static final class Subtitle {
        public final long start;
        public final long end;
        public final String text;

        public Subtitle(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    public final Engine engine = new Engine();

    public SimpleSubtitleView(Context context) {
        super(context);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSubtitlePath(String path, OnSubtitleLoadListener listener) {
        engine.load(path, listener);
    }

    public void setSubtitles(List<Subtitle> subtitles) {
        engine.setSubtitles(subtitles);
    }

    /**
     * Passing null stops the polling loop, because setSubtitles removes pending refreshes and
     * sends none. It also bumps the serial, so a load still running is dropped when it finishes.
     */
    public void destroy() {
        engine.setSubtitles(null);
        engine.mediaPlayer = null;
    }

    public final class Engine {
        public static final int MSG_REFRESH = 2184;
        private static final long REFRESH_MS = 200;
        /**
         * Matches a timing line such as "00:01:02,345 --> 00:01:04,000". Hours are optional and
         * may have any number of digits, and the millisecond separator may be a comma or a dot.
         * Groups 1-4 hold the start and groups 5-8 the end.
         */
        private final Pattern time = Pattern.compile(
                "(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(?:(\\d+):)?(\\d{2}):(\\d{2})[,.](\\d{3})");
        public IMediaPlayer mediaPlayer;
        /**
         * Bound to the main looper, so refresh and setText always run on the UI thread, even when
         * work is posted from the load thread.
         */
        public Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REFRESH) refresh();
            }
        };
        private List<Subtitle> subtitles;
        /**
         * Bumped by every load and every setSubtitles call; only the result of a load whose serial
         * is still current is applied.
         */
        private int loadSerial;

        void load(String path, OnSubtitleLoadListener listener) {
            // Captured before the thread starts; any later load or setSubtitles call makes it
            // stale, and the check in the posted runnable then drops this result.
            final int serial = ++loadSerial;
            new Thread(() -> {
                List<Subtitle> parsed = null;
                try {
                    parsed = parse(read(path));
                } catch (IOException | RuntimeException e) {
                    Log.w("SimpleSubtitleView", "cannot read subtitles " + path, e);
                }
                final List<Subtitle> result = parsed;
                handler.post(() -> {
                    if (serial != loadSerial) return;
                    setSubtitles(result);
                    if (listener != null) listener.onLoaded(result);
                });
            }, "subtitle-load").start();
        }

        void setSubtitles(List<Subtitle> list) {
            // Invalidates any load still in flight, including the one whose runnable is calling
            // this, since that runnable has already passed its check.
            loadSerial++;
            subtitles = list;
            // Without this, repeated calls would start several self-rescheduling refresh loops at
            // once.
            handler.removeMessages(MSG_REFRESH);
            setText("");
            if (list != null) handler.sendEmptyMessage(MSG_REFRESH);
        }

        private void refresh() {
            if (subtitles == null) return;
            // With no player, pos is -1; every cue start from ms() is at least 0, so the loop
            // breaks at once and nothing is shown.
            long pos = mediaPlayer == null ? -1 : mediaPlayer.getCurrentPosition();
            String text = "";
            // The list is sorted by start, so the loop stops at the first cue that starts after
            // pos. Among earlier cues, the last one still running wins: with cues 1000-3000 and
            // 2000-2500 at pos 2200, the second is shown. Start is inclusive and end is exclusive.
            for (Subtitle s : subtitles) {
                if (s.start > pos) break;
                if (pos < s.end) text = s.text;
            }
            CharSequence shown = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY);
            // Compares plain text, so the view is only updated when the visible cue changes, not
            // on every poll.
            if (!shown.toString().equals(getText().toString())) setText(shown);
            // The loop ends only when setSubtitles removes this message, or when subtitles is null
            // and the method returns before reposting.
            handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_MS);
        }

        private List<Subtitle> parse(String text) {
            List<Subtitle> list = new ArrayList<>();
            // Carriage returns are removed so CRLF files split too; a line holding only whitespace
            // separates blocks.
            for (String block : text.replace("\r", "").split("\n\\s*\n")) {
                String[] lines = block.split("\n");
                // Lines before the timing line, such as a cue number, are skipped; a block without
                // a timing line, such as a WebVTT header, adds no cue.
                for (int i = 0; i < lines.length; i++) {
                    Matcher m = time.matcher(lines[i]);
                    if (!m.find()) continue;
                    StringBuilder cue = new StringBuilder();
                    // Every line after the timing line is cue text; a timing line with nothing
                    // after it gives an empty text.
                    for (int j = i + 1; j < lines.length; j++) {
                        if (cue.length() > 0) cue.append("<br>");
                        cue.append(lines[j].trim());
                    }
                    list.add(new Subtitle(ms(m, 1), ms(m, 5), cue.toString()));
                    break;
                }
            }
            // refresh relies on this order. Collections.sort is stable, so cues with equal starts
            // keep their file order.
            Collections.sort(list, (a, b) -> Long.compare(a.start, b.start));
            return list;
        }

        /**
         * first is the group index of the hours: 1 for the start, 5 for the end. "01:02:03,456"
         * gives ((1*60+2)*60+3)*1000+456 = 3723456; "02:03.456" without hours gives 123456.
         */
        private long ms(Matcher m, int first) {
            long hours = m.group(first) == null ? 0 : Long.parseLong(m.group(first));
            return ((hours * 60 + Long.parseLong(m.group(first + 1))) * 60 + Long.parseLong(m.group(first + 2))) * 1000
                    + Long.parseLong(m.group(first + 3));
        }

        private String read(String path) throws IOException {
            // Any string containing "://" is opened as a URL; anything else is taken as a local
            // file path and turned into a file URL.
            URL url = path.contains("://") ? new URL(path) : new File(path).toURI().toURL();
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Reads the whole stream into memory before decoding, so a multi-byte character
                // split across buffer reads still decodes correctly.
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
    }
}
