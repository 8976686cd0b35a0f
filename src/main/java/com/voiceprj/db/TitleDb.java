package com.voiceprj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.voiceprj.db.datas.TitleData;

import java.util.ArrayList;
import java.util.List;

/**
 * The speech title database: the titles a spoken query is matched against. Each row keeps the time
 * it was stored, so paging a query made at time ts only sees rows stored up to then.
 */
public final class TitleDb extends SQLiteOpenHelper {
    private static final String TABLE = "titles";
    private static final String WHERE = "(src_text LIKE ? OR show_name LIKE ?) AND ts <= ?";

    public TitleDb(Context ctx) {
        super(ctx, "speech_titles.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, src_text TEXT,"
                + " show_name TEXT, text_type TEXT, mid INTEGER, img TEXT, ts INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces all titles with these, stored at time ts. */
    public void replaceAll(List<TitleData> titles, long ts) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            ContentValues cv = new ContentValues();
            for (TitleData t : titles) {
                cv.put("src_text", t.getSrcText());
                cv.put("show_name", t.getShowName());
                cv.put("text_type", t.getTextType());
                cv.put("mid", t.getMid());
                cv.put("img", t.getImg());
                cv.put("ts", ts);
                db.insert(TABLE, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Number of titles containing con, stored up to ts. */
    public int count(String con, long ts) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, WHERE, args(con, ts));
    }

    /** Page pageIndex (from 0) of limit titles containing con, stored up to ts. */
    public ArrayList<TitleData> query(String con, int pageIndex, int limit, long ts) {
        ArrayList<TitleData> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"src_text", "text_type", "mid", "img"},
                WHERE, args(con, ts), null, null, "_id", Math.max(pageIndex, 0) * limit + "," + limit)) {
            while (c.moveToNext()) {
                list.add(new TitleData(c.getString(0), c.getString(1), c.getLong(2), c.getString(3)));
            }
        }
        return list;
    }

    private static String[] args(String con, long ts) {
        String like = "%" + (con == null ? "" : con) + "%";
        return new String[]{like, like, String.valueOf(ts)};
    }
}
