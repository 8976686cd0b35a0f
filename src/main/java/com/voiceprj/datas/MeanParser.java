/*
 * Turns one spoken sentence into a Parcelable meaning. parse normalizes the text, then tries play
 * controls, numbers and app jumps in that order and stops at the first that matches. Otherwise the
 * sentence, minus any channel or query prefix word, becomes a title query. All phrase lists come
 * from string-array resources. The paging fields and the title type are set from outside after
 * parsing, and the parcel constructor and writeToParcel must keep the same field order.
 */
package com.voiceprj.datas;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.ygq.kankantv.R;

import java.util.Locale;

import app.voice.PlayCtrlType;
import voice.AppType;
import voice.MeanType;

/**
 * The meaning of one recognized sentence, worked out by parse(): a play control ("pause",
 * "forward 2 minutes"), a number ("episode 3", "channel 5"), a jump to an app ("open live"), or a
 * title query ("play X", "channel X") that SpeechManager then looks up in the title database. The
 * query fields (queryDBCon, pageIndex, dbLimit, pageNum, timestamp) page through that lookup.
 */
public class MeanParser implements Parcelable {
    /**
     * The default page size. Every new meaning starts with it in dbLimit, and only the parcel
     * constructor sets dbLimit otherwise.
     */
    public static final int DB_LIMIT = 10;

    private MeanType meanType = MeanType.MEAN_UNKNOWN;
    private String text;
    private String jumpAppName;
    private String jumpAppPck;
    private String category;
    private String title;
    private String titleTextTypeName;
    private String queryDBCon;
    private int pageIndex;
    private int dbLimit = DB_LIMIT;
    private int pageNum;
    private long timestamp;
    private long itemIndex;
    private long seekMs;
    private PlayCtrlType playCtrlType;
    /** A title query that asked for a channel: no match means "no such channel". Not parcelled. */
    public boolean chalQuery;

    public MeanParser() {
    }

    /** Parses one sentence for the given app part (ALL at home, VOD in the VOD screens). */
    public static MeanParser parse(Context ctx, AppType appType, String sentence) {
        MeanParser mp = new MeanParser();
        mp.text = sentence;
        // Stamped once at parse time and carried through the parcel.
        mp.timestamp = System.currentTimeMillis();
        // Lower-cases the text, turns . , ! ? into spaces and collapses runs of spaces. So
        // "Pause!" becomes "pause", and resource phrases can be compared with equals and
        // startsWith.
        String s = sentence == null ? "" : sentence.toLowerCase(Locale.ROOT).replaceAll("[.,!?]", " ").trim().replaceAll("\\s+", " ");
        // An empty or null sentence keeps MEAN_UNKNOWN.
        if (s.isEmpty()) {
            return mp;
        }
        // The order matters. A sentence that is both a control phrase and an app name is taken as
        // a control, and a sentence read as a number is never tried as an app or title.
        if (mp.parsePlayCtrl(ctx, s) || mp.parseNumber(ctx, s) || mp.parseJumpApp(ctx, s)) {
            return mp;
        }
        // Channel words are tried before query words, and only a channel prefix sets chalQuery.
        String rest = stripPrefix(s, ctx.getResources().getStringArray(R.array.speech_chal_words));
        mp.chalQuery = rest != null;
        if (rest == null) {
            rest = stripPrefix(s, ctx.getResources().getStringArray(R.array.speech_query_words));
        }
        // With no prefix word the whole sentence is the query, so any non-empty sentence that
        // reaches here becomes MEAN_TITLE.
        String con = rest == null ? s : rest;
        if (!con.isEmpty()) {
            mp.meanType = MeanType.MEAN_TITLE;
            mp.queryDBCon = con;
            mp.title = con;
        }
        return mp;
    }

    /** A whole sentence that is a play control; forward and rewind may add a time. */
    private boolean parsePlayCtrl(Context ctx, String s) {
        int best = -1;
        int bestLen = 0;
        String bestRest = null;
        // Each item must be "<ordinal>:<phrase>|<phrase>...". An item without a colon, or with a
        // non-numeric ordinal, throws here.
        for (String item : ctx.getResources().getStringArray(R.array.speech_play_ctrl_words)) {
            int colon = item.indexOf(':');
            int ordinal = Integer.parseInt(item.substring(0, colon));
            for (String phrase : item.substring(colon + 1).split("\\|")) {
                boolean whole = s.equals(phrase);
                // Only ordinals 0 and 1 may be followed by more words (the time); other controls
                // must be the whole sentence.
                boolean timed = ordinal <= 1 && s.startsWith(phrase + " ");
                // The longest matching phrase wins, so a phrase that extends a shorter one is not
                // shadowed by it.
                if ((whole || timed) && phrase.length() > bestLen) {
                    best = ordinal;
                    bestLen = phrase.length();
                    bestRest = whole ? "" : s.substring(phrase.length() + 1);
                }
            }
        }
        PlayCtrlType[] types = PlayCtrlType.values();
        // An ordinal with no matching PlayCtrlType counts as no match, which lets the number and
        // app parsers try.
        if (best < 0 || best >= types.length) {
            return false;
        }
        meanType = MeanType.MEAN_PLAY_CTRL;
        playCtrlType = types[best];
        // Only the first word after the phrase is read as the amount; for a whole-sentence match
        // bestRest is empty.
        long n = toNumber(ctx, bestRest.split(" ")[0]);
        long unit = bestRest.contains(ctx.getString(R.string.speech_minute_word)) ? 60000L : 1000L;
        // A rest of "2" plus the minute word gives 120000 ms, and "5" alone gives 5000 ms. Zero or
        // no number gives the 30000 ms default.
        seekMs = n > 0 ? n * unit : 30000L;
        return true;
    }

    /** "episode 3", "channel 5" or a bare number. */
    private boolean parseNumber(Context ctx, String s) {
        // With a prefix word the rest must be a number; without one the whole sentence must be, so
        // "3" alone also becomes MEAN_NUM.
        String rest = stripPrefix(s, ctx.getResources().getStringArray(R.array.speech_num_words));
        long n = toNumber(ctx, rest == null ? s : rest);
        if (n < 0) {
            return false;
        }
        meanType = MeanType.MEAN_NUM;
        itemIndex = n;
        return true;
    }

    /** "open <app>": the app is an entry of app_pck_arr ("NAME-package-Display"), by name or display. */
    private boolean parseJumpApp(Context ctx, String s) {
        // Without a jump word, the whole sentence may still name an app.
        String rest = stripPrefix(s, ctx.getResources().getStringArray(R.array.speech_jump_words));
        String name = rest == null ? s : rest;
        // Entries with fewer than three "-" parts are skipped. Name and display are compared
        // ignoring case, and only the name part is stored.
        for (String item : ctx.getResources().getStringArray(R.array.app_pck_arr)) {
            String[] parts = item.split("-");
            if (parts.length >= 3 && (name.equalsIgnoreCase(parts[0]) || name.equalsIgnoreCase(parts[2]))) {
                meanType = MeanType.MEAN_JUMP_APP;
                jumpAppName = parts[0];
                jumpAppPck = "";
                return true;
            }
        }
        return false;
    }

    /** The text after the longest matching prefix word, or null when none matches. */
    private static String stripPrefix(String s, String[] words) {
        String best = null;
        for (String w : words) {
            // The word must be followed by a space, so a sentence that is only the word does not
            // match. With "play" and "play movie" both listed, "play movie x" yields "x".
            if (s.startsWith(w + " ") && (best == null || w.length() > best.length())) {
                best = w;
            }
        }
        return best == null ? null : s.substring(best.length() + 1).trim();
    }

    /** Digits or a number word ("zero" to "twenty"); -1 when the text is no number. */
    private static long toNumber(Context ctx, String s) {
        // Accepts at most nine digits, so the value always fits. Longer digit strings are only
        // looked up in the word list.
        if (s.matches("\\d{1,9}")) {
            return Long.parseLong(s);
        }
        String[] words = ctx.getResources().getStringArray(R.array.speech_number_words);
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals(s)) {
                // A word's value is its index in the array.
                return i;
            }
        }
        return -1;
    }

    protected MeanParser(Parcel in) {
        // Reads in exactly the order writeToParcel writes. Enums travel as ordinals, so both sides
        // need the same enum order.
        meanType = MeanType.values()[in.readInt()];
        text = in.readString();
        jumpAppName = in.readString();
        jumpAppPck = in.readString();
        category = in.readString();
        title = in.readString();
        titleTextTypeName = in.readString();
        queryDBCon = in.readString();
        pageIndex = in.readInt();
        dbLimit = in.readInt();
        pageNum = in.readInt();
        timestamp = in.readLong();
        itemIndex = in.readLong();
        seekMs = in.readLong();
        int ctrl = in.readInt();
        // -1 is written for a missing control and read back here as null.
        playCtrlType = ctrl < 0 ? null : PlayCtrlType.values()[ctrl];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(meanType.ordinal());
        dest.writeString(text);
        dest.writeString(jumpAppName);
        dest.writeString(jumpAppPck);
        dest.writeString(category);
        dest.writeString(title);
        dest.writeString(titleTextTypeName);
        dest.writeString(queryDBCon);
        dest.writeInt(pageIndex);
        dest.writeInt(dbLimit);
        dest.writeInt(pageNum);
        dest.writeLong(timestamp);
        dest.writeLong(itemIndex);
        dest.writeLong(seekMs);
        dest.writeInt(playCtrlType == null ? -1 : playCtrlType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MeanParser> CREATOR = new Creator<MeanParser>() {
        @Override
        public MeanParser createFromParcel(Parcel in) {
            return new MeanParser(in);
        }

        @Override
        public MeanParser[] newArray(int size) {
            return new MeanParser[size];
        }
    };

    public MeanType getMeanType() {
        return meanType;
    }

    public void setMeanType(MeanType meanType) {
        this.meanType = meanType;
    }

    public String getText() {
        return text;
    }

    public String getJumpAppName() {
        return jumpAppName;
    }

    public void setJumpAppName(String jumpAppName) {
        this.jumpAppName = jumpAppName;
    }

    public String getJumpAppPck() {
        return jumpAppPck;
    }

    public void setJumpAppPck(String jumpAppPck) {
        this.jumpAppPck = jumpAppPck;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleTextTypeName() {
        return titleTextTypeName;
    }

    /** The type of the chosen title, "<APP>_<category>"; its category is the part after the last "_". */
    public void setTitleTextTypeName(String titleTextTypeName) {
        this.titleTextTypeName = titleTextTypeName;
        // "VOD_12" gives category "12" and "A_B_C" gives "C"; a name with no "_", or a null name,
        // clears category.
        int cut = titleTextTypeName == null ? -1 : titleTextTypeName.lastIndexOf('_');
        category = cut < 0 ? null : titleTextTypeName.substring(cut + 1);
    }

    public String getQueryDBCon() {
        return queryDBCon;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getDbLimit() {
        return dbLimit;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(long itemIndex) {
        this.itemIndex = itemIndex;
    }

    public long getSeekMs() {
        return seekMs;
    }

    public PlayCtrlType getPlayCtrlType() {
        return playCtrlType;
    }

    @Override
    public String toString() {
        return "MeanParser{" + meanType + ", text=" + text + ", app=" + jumpAppName + ", con=" + queryDBCon
                + ", page=" + pageIndex + "/" + pageNum + ", item=" + itemIndex + ", ctrl=" + playCtrlType + "}";
    }
}
