/*
 * Part of the ijkplayer stand-in (see IMediaPlayer): what the stand-in player learns of one media URL
 * without decoding it. An HLS playlist gives its segments, duration, resolution and audio renditions; an
 * MP4 file gives duration, size and tracks from its moov box. Pieces (HLS segments, or the probed file)
 * are fetched over HTTP, or read from a file, to check that they are there.
 */
package tv.danmaku.ijk.media.player;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

final class MediaSource {
    /** The URL answers but holds nothing this player can read. */
    static final class UnsupportedMediaException extends IOException {
        UnsupportedMediaException(String message) {
            super(message);
        }
    }

    private static final int PROBE_BYTES = 64 * 1024;
    private static final int MAX_BOX_BYTES = 16 * 1024 * 1024;

    final List<IjkTrackInfo> tracks = new ArrayList<>();
    long durationMs;
    int width;
    int height;
    /** Piece i spans starts[i] to starts[i + 1] ms. */
    private long[] starts;
    private String[] pieces;
    private final Set<Integer> fetched = ConcurrentHashMap.newKeySet();
    private final Map<String, String> headers;
    private final Proxy proxy;

    private MediaSource(Map<String, String> headers, Proxy proxy) {
        this.headers = headers;
        this.proxy = proxy;
    }

    static MediaSource open(String url, Map<String, String> headers, Proxy proxy) throws IOException {
        MediaSource s = new MediaSource(headers, proxy);
        byte[] head = s.read(url, 0, PROBE_BYTES);
        // Media is recognised only as an HLS playlist, by its #EXTM3U start, or else as an MP4
        // with a moov box; any other container that ffmpeg would play ends in
        // UnsupportedMediaException.
        if (new String(head, 0, Math.min(head.length, 7), StandardCharsets.ISO_8859_1).equals("#EXTM3U")) {
            s.openPlaylist(url, new String(head.length < PROBE_BYTES ? head : s.read(url, 0, MAX_BOX_BYTES), StandardCharsets.UTF_8));
            s.fetch(0);
        } else {
            s.openMp4(url, head);
            // An MP4 is one piece, marked fetched after only the probe and the moov box have been
            // read; its media data is never downloaded.
            s.fetched.add(0);
        }
        return s;
    }

    int pieceCount() {
        return pieces.length;
    }

    int pieceAt(long pos) {
        int i = Arrays.binarySearch(starts, pos);
        i = i >= 0 ? i : -i - 2;
        return Math.max(0, Math.min(i, pieces.length - 1));
    }

    /** End of the piece that holds pos. */
    long pieceEnd(long pos) {
        return starts[pieceAt(pos) + 1];
    }

    boolean isFetched(int piece) {
        return fetched.contains(piece);
    }

    void fetch(int piece) throws IOException {
        if (piece < 0 || piece >= pieces.length || fetched.contains(piece)) return;
        URLConnection c = connect(pieces[piece]);
        try (InputStream in = open(c)) {
            byte[] buf = new byte[16 * 1024];
            while (in.read(buf) != -1) {
                // the stand-in does not decode; the data only has to arrive
            }
        }
        fetched.add(piece);
    }

    private void openPlaylist(String url, String text) throws IOException {
        List<String> audioLanguages = new ArrayList<>();
        if (text.contains("#EXT-X-STREAM-INF")) {
            String[] lines = text.split("\r?\n");
            String variant = null;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXT-X-MEDIA:") && "AUDIO".equals(attr(line, "TYPE"))) {
                    audioLanguages.add(attr(line, "LANGUAGE"));
                } else if (line.startsWith("#EXT-X-STREAM-INF:") && variant == null) {
                    String res = attr(line, "RESOLUTION");
                    if (res != null && res.matches("\\d+x\\d+")) {
                        width = Integer.parseInt(res.substring(0, res.indexOf('x')));
                        height = Integer.parseInt(res.substring(res.indexOf('x') + 1));
                    }
                    for (int j = i + 1; j < lines.length && variant == null; j++) {
                        if (!lines[j].trim().isEmpty() && !lines[j].startsWith("#")) variant = lines[j].trim();
                    }
                }
            }
            if (variant == null) throw new UnsupportedMediaException("No variant stream in " + url);
            url = new URL(new URL(url), variant).toString();
            text = new String(read(url, 0, MAX_BOX_BYTES), StandardCharsets.UTF_8);
        }
        List<String> uris = new ArrayList<>();
        List<Long> ends = new ArrayList<>();
        long total = 0;
        double segment = -1;
        // The media playlist is read once, so a live playlist without #EXT-X-ENDLIST is never
        // reloaded as ffmpeg's HLS demuxer does; the duration is the sum of the EXTINF values, so
        // segments of 10.0 and 4.5 s give starts 0, 10000, 14500 and a duration of 14500 ms.
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF:")) {
                int comma = line.indexOf(',');
                segment = Double.parseDouble(line.substring(8, comma < 0 ? line.length() : comma).trim());
            } else if (!line.isEmpty() && !line.startsWith("#") && segment >= 0) {
                uris.add(new URL(new URL(url), line).toString());
                total += Math.round(segment * 1000);
                ends.add(total);
                segment = -1;
            }
        }
        if (uris.isEmpty()) throw new UnsupportedMediaException("No segments in " + url);
        pieces = uris.toArray(new String[0]);
        starts = new long[pieces.length + 1];
        for (int i = 0; i < pieces.length; i++) starts[i + 1] = ends.get(i);
        durationMs = total;
        IjkTrackInfo video = new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, null, "hls");
        video.getFormat().values.put(IjkMediaFormat.KEY_WIDTH, String.valueOf(width));
        video.getFormat().values.put(IjkMediaFormat.KEY_HEIGHT, String.valueOf(height));
        tracks.add(video);
        if (audioLanguages.isEmpty()) audioLanguages.add(null);
        for (String language : audioLanguages) tracks.add(new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, language, "hls"));
    }

    private static String attr(String line, String name) {
        Matcher m = Pattern.compile("[:,]" + name + "=(\"([^\"]*)\"|[^,]*)").matcher(line);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private void openMp4(String url, byte[] head) throws IOException {
        long off = 0;
        for (int n = 0; n < 64; n++) {
            byte[] h = off + 16 <= head.length ? Arrays.copyOfRange(head, (int) off, (int) off + 16) : read(url, off, 16);
            if (h.length < 8) break;
            long size = u32(h, 0);
            int header = 8;
            if (size == 1 && h.length >= 16) {
                size = (u32(h, 8) << 32) | u32(h, 12);
                header = 16;
            }
            if (type(h, 0).equals("moov")) {
                if (size < header || size > MAX_BOX_BYTES) break;
                byte[] moov = off + size <= head.length ? Arrays.copyOfRange(head, (int) off, (int) (off + size)) : read(url, off, (int) size);
                try {
                    parseBoxes(moov, header, moov.length);
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UnsupportedMediaException("Broken moov box in " + url);
                }
                pieces = new String[]{url};
                starts = new long[]{0, durationMs};
                return;
            }
            if (size < 8) break;
            off += size;
        }
        throw new UnsupportedMediaException("Unsupported media: " + url);
    }

    /** Reads mvhd (duration) and every trak (tracks, video size) among the boxes in b[from, to). */
    private void parseBoxes(byte[] b, int from, int to) {
        for (int p = from; p + 8 <= to; ) {
            int size = (int) u32(b, p);
            if (size < 8 || p + size > to) break;
            String type = type(b, p);
            if (type.equals("mvhd")) {
                boolean v1 = b[p + 8] == 1;
                long scale = u32(b, p + (v1 ? 28 : 20));
                long duration = v1 ? (u32(b, p + 32) << 32) | u32(b, p + 36) : u32(b, p + 24);
                if (scale > 0) durationMs = duration * 1000 / scale;
            } else if (type.equals("trak")) {
                parseTrak(b, p + 8, p + size);
            }
            p += size;
        }
    }

    private void parseTrak(byte[] b, int from, int to) {
        int tkhd = child(b, from, to, "tkhd");
        int mdia = child(b, from, to, "mdia");
        if (mdia < 0) return;
        int mdiaEnd = mdia + (int) u32(b, mdia);
        int hdlr = child(b, mdia + 8, mdiaEnd, "hdlr");
        int mdhd = child(b, mdia + 8, mdiaEnd, "mdhd");
        int minf = child(b, mdia + 8, mdiaEnd, "minf");
        int stbl = minf < 0 ? -1 : child(b, minf + 8, minf + (int) u32(b, minf), "stbl");
        int stsd = stbl < 0 ? -1 : child(b, stbl + 8, stbl + (int) u32(b, stbl), "stsd");
        if (hdlr < 0) return;
        String handler = type(b, hdlr + 12);
        int trackType = handler.equals("vide") ? ITrackInfo.MEDIA_TRACK_TYPE_VIDEO
                : handler.equals("soun") ? ITrackInfo.MEDIA_TRACK_TYPE_AUDIO
                : handler.equals("text") || handler.equals("sbtl") || handler.equals("subt") ? ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                : ITrackInfo.MEDIA_TRACK_TYPE_UNKNOWN;
        String language = null;
        if (mdhd >= 0) {
            int packed = (int) (u32(b, mdhd + (b[mdhd + 8] == 1 ? 40 : 28)) >>> 16) & 0x7fff;
            language = new String(new char[]{(char) ((packed >> 10) + 0x60), (char) (((packed >> 5) & 31) + 0x60), (char) ((packed & 31) + 0x60)});
        }
        // The codec name is the four-letter sample entry type from stsd, such as "avc1", or "hls"
        // for playlist tracks, rather than the decoder name that ijkplayer reports from ffmpeg.
        IjkTrackInfo track = new IjkTrackInfo(trackType, language, stsd < 0 ? handler : type(b, stsd + 16));
        if (trackType == ITrackInfo.MEDIA_TRACK_TYPE_VIDEO && tkhd >= 0) {
            int at = tkhd + (b[tkhd + 8] == 1 ? 96 : 84);
            width = (int) (u32(b, at) >>> 16);
            height = (int) (u32(b, at + 4) >>> 16);
            track.getFormat().values.put(IjkMediaFormat.KEY_WIDTH, String.valueOf(width));
            track.getFormat().values.put(IjkMediaFormat.KEY_HEIGHT, String.valueOf(height));
        }
        tracks.add(track);
    }

    private static int child(byte[] b, int from, int to, String type) {
        for (int p = from; p + 8 <= to; ) {
            int size = (int) u32(b, p);
            if (size < 8) return -1;
            if (type(b, p).equals(type)) return p;
            p += size;
        }
        return -1;
    }

    private static long u32(byte[] b, int at) {
        return ((b[at] & 0xffL) << 24) | ((b[at + 1] & 0xffL) << 16) | ((b[at + 2] & 0xffL) << 8) | (b[at + 3] & 0xffL);
    }

    private static String type(byte[] b, int box) {
        return new String(b, box + 4, 4, StandardCharsets.ISO_8859_1);
    }

    /** Up to len bytes from offset from, by a range request where the server honours one. */
    private byte[] read(String url, long from, int len) throws IOException {
        URLConnection c = connect(url);
        if (c instanceof HttpURLConnection) c.setRequestProperty("Range", "bytes=" + from + "-" + (from + len - 1));
        try (InputStream in = open(c)) {
            boolean ranged = c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() == 206;
            for (long skip = ranged ? 0 : from; skip > 0; ) {
                long n = in.skip(skip);
                if (n <= 0) {
                    if (in.read() == -1) return new byte[0];
                    n = 1;
                }
                skip -= n;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            for (int n; out.size() < len && (n = in.read(buf, 0, Math.min(buf.length, len - out.size()))) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private URLConnection connect(String url) throws IOException {
        URL u = new URL(url.startsWith("/") ? "file://" + url : url);
        URLConnection c = proxy != null && u.getProtocol().startsWith("http") ? u.openConnection(proxy) : u.openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        synchronized (headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) c.setRequestProperty(header.getKey(), header.getValue());
        }
        return c;
    }

    private static InputStream open(URLConnection c) throws IOException {
        if (c instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) c).getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code + " for " + c.getURL());
        }
        return c.getInputStream();
    }
}
