/*
 * Manages a SQLite cache of translations in translations.db, with one table keyed by source text
 * plus target language. init creates the open helper once. After release, db() returns null, save
 * does nothing and new queries get a null database. Writes replace any row with the same key, so
 * the newest translation wins.
 */
package com.googletranslationer.db.cls;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.googletranslationer.db.datas.TranslationEntry;

import query.TranslationQuery;

/** The translation cache (translations.db): one row per source text and target language. */
public class TranslationDBMgr {
    private static final TranslationDBMgr INS = new TranslationDBMgr();
    private SQLiteOpenHelper helper;

    public static TranslationDBMgr Ins() {
        return INS;
    }

    public synchronized void init(Context context) {
        if (helper == null) {
            // Schema version 1 with an empty onUpgrade, so the table is created only when the file
            // is new.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "translations.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE translation (src_text TEXT NOT NULL, dst_lang TEXT NOT NULL,"
                            + " translation_text TEXT, PRIMARY KEY (src_text, dst_lang))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public synchronized void release() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * getWritableDatabase opens or creates the file on first use. The method is synchronized so it
     * cannot interleave with release.
     */
    private synchronized SQLiteDatabase db() {
        return helper == null ? null : helper.getWritableDatabase();
    }

    /** Parameter 0 = source text, 1 = target language. */
    public TranslationQuery<TranslationEntry> getTranslationEntryQuery(String srcText, String dstLang) {
        // The row mapper reads columns by position, matching the SELECT order src_text, dst_lang,
        // translation_text.
        TranslationQuery<TranslationEntry> query = new TranslationQuery<>(db(),
                "SELECT src_text, dst_lang, translation_text FROM translation WHERE src_text = ? AND dst_lang = ?", 2,
                cursor -> new TranslationEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        return query.setParameter(0, srcText).setParameter(1, dstLang);
    }

    public void save(String srcText, String dstLang, String translationText) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("src_text", srcText);
        values.put("dst_lang", dstLang);
        values.put("translation_text", translationText);
        // CONFLICT_REPLACE removes the row with the same (src_text, dst_lang) and inserts this
        // one, so a retranslation overwrites the cached text.
        db.insertWithOnConflict("translation", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
