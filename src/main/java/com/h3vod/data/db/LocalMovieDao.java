/*
 * Maps LocalMovie objects to rows of the LOCAL_MOVIE table and back, keyed by vod_id, with two
 * flags, a progress value, an index and an optional URL. Properties, createTable, bindValues and
 * readEntity all rely on one column order, from vod_id at 0 to playUrl at 5, and statement
 * parameter n+1 holds column n. The base DAO calls bindValues to write a row, readKey and
 * readEntity to read one, and updateKeyAfterInsert after an insert to copy the new row id back
 * into the entity.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import b9.QueryBuilder;
import com.NewVod.dom.LocalMovie;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_MOVIE".
 */
public class LocalMovieDao extends AbstractDao<LocalMovie, Long> {

    public static final String TABLENAME = "LOCAL_MOVIE";

    /**
     * Properties of entity LocalMovie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal is the column's position and has to match createTable and the cursor offsets
         * below.
         */
        public final static Property Vod_id = new Property(0, Long.class, "vod_id", true, "VOD_ID");
        public final static Property IsFav = new Property(1, boolean.class, "isFav", false, "IS_FAV");
        public final static Property IsHis = new Property(2, boolean.class, "isHis", false, "IS_HIS");
        public final static Property PlayProgress = new Property(3, int.class, "playProgress", false, "PLAY_PROGRESS");
        public final static Property UrlIndex = new Property(4, int.class, "urlIndex", false, "URL_INDEX");
        public final static Property PlayUrl = new Property(5, String.class, "playUrl", false, "PLAY_URL");
    }

    public LocalMovieDao(DaoConfig config) {
        super(config);
    }

    public LocalMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "LOCAL_MOVIE", so
        // calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_MOVIE\" (" + //
                "\"VOD_ID\" INTEGER PRIMARY KEY," + // 0: vod_id
                "\"IS_FAV\" INTEGER NOT NULL," + // 1: isFav
                "\"IS_HIS\" INTEGER NOT NULL," + // 2: isHis
                "\"PLAY_PROGRESS\" INTEGER NOT NULL," + // 3: playProgress
                "\"URL_INDEX\" INTEGER NOT NULL," + // 4: urlIndex
                "\"PLAY_URL\" TEXT);"); // 5: playUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "LOCAL_MOVIE", which succeeds
        // even when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_MOVIE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalMovie entity) {
        // A statement can be reused for several entities, and null fields below are skipped
        // instead of bound, so clearing first leaves a skipped parameter NULL rather than holding
        // the previous entity's value.
        stmt.clearBindings();
        Long vod_id = entity.getVod_id();
        // A null vod_id leaves parameter 1 NULL; since VOD_ID is INTEGER PRIMARY KEY, SQLite then
        // picks a row id, which updateKeyAfterInsert writes back.
        if (vod_id != null) {
            stmt.bindLong(1, vod_id);
        }
        // Booleans are stored as 1 or 0 in NOT NULL INTEGER columns, and readEntity treats any
        // nonzero value as true.
        stmt.bindLong(2, entity.getIsFav() ? 1L : 0L);
        stmt.bindLong(3, entity.isHis() ? 1L : 0L);
        stmt.bindLong(4, entity.getPlayProgress());
        stmt.bindLong(5, entity.getUrlIndex());
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(6, playUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalMovie entity) {
        // Wraps the Android statement so both overloads go through the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column; offset is where this entity's columns start in the
        // cursor, so the same code can read rows that carry other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalMovie readEntity(Cursor cursor, int offset) {
        LocalMovie entity = new LocalMovie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalMovie entity, int offset) {
        entity.setVod_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Reads back the 1 or 0 written by bindValues; for example, a stored 1 gives isFav true.
        entity.setIsFav(cursor.getShort(offset + 1) != 0);
        entity.setIsHis(cursor.getShort(offset + 2) != 0);
        // These columns are NOT NULL, so they are read without a null check.
        entity.setPlayProgress(cursor.getInt(offset + 3));
        entity.setUrlIndex(cursor.getInt(offset + 4));
        entity.setPlayUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalMovie entity, long rowId) {
        // VOD_ID is INTEGER PRIMARY KEY and so holds the row id; setting it here makes the entity
        // carry the key its stored row got.
        entity.setVod_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalMovie entity) {
        if (entity != null) {
            return entity.getVod_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalMovie entity) {
        // Expects a non-null entity; the base DAO's save uses this result to choose between insert
        // and update.
        return entity.getVod_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Queries go through the project's QueryBuilder, which opens where and order to callers. */
    @Override
    public QueryBuilder<LocalMovie> queryBuilder() {
        return new QueryBuilder<>(this);
    }
}
