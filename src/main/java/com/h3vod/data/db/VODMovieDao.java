/*
 * Maps VODMovie objects to rows of the SQLite table VODMOVIE for greenDAO's AbstractDao, which
 * drives bindValues, readKey, readEntity and updateKeyAfterInsert. Properties ordinal n is column
 * n in createTable, cursor offset + n in readEntity and bind index n + 1 in bindValues. Booleans
 * are stored as INTEGER 1 or 0, and PID, MID and the visit time stamp are stored as 64-bit values,
 * while KID is an int. TITLE, IMG and SUBTITLES are the only nullable columns apart from _id.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import b9.QueryBuilder;
import com.models.vod.datas.VODMovie;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VODMOVIE".
 */
public class VODMovieDao extends AbstractDao<VODMovie, Long> {

    /**
     * Must match the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "VODMOVIE";

    /**
     * Properties of entity VODMovie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Kid = new Property(1, int.class, "kid", false, "KID");
        /**
         * PID and MID are long here though KID is int, so bindValues and readEntity handle them as
         * longs; reading them with getInt would cut off values past the int range.
         */
        public final static Property Pid = new Property(2, long.class, "pid", false, "PID");
        public final static Property Mid = new Property(3, long.class, "mid", false, "MID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(5, String.class, "img", false, "IMG");
        public final static Property Subtitles = new Property(6, String.class, "subtitles", false, "SUBTITLES");
        /**
         * Stored as INTEGER NOT NULL holding 1 or 0, since SQLite has no boolean type.
         */
        public final static Property IsFav = new Property(7, boolean.class, "isFav", false, "IS_FAV");
        public final static Property IsHistory = new Property(8, boolean.class, "isHistory", false, "IS_HISTORY");
        public final static Property LastVisitTimeStamp = new Property(9, long.class, "lastVisitTimeStamp", false, "LAST_VISIT_TIME_STAMP");
        public final static Property PlayPos = new Property(10, int.class, "playPos", false, "PLAY_POS");
    }

    public VODMovieDao(DaoConfig config) {
        super(config);
    }

    public VODMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the create run against a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"KID\" INTEGER NOT NULL," + // 1: kid
                "\"PID\" INTEGER NOT NULL," + // 2: pid
                "\"MID\" INTEGER NOT NULL," + // 3: mid
                "\"TITLE\" TEXT," + // 4: title
                "\"IMG\" TEXT," + // 5: img
                "\"SUBTITLES\" TEXT," + // 6: subtitles
                "\"IS_FAV\" INTEGER NOT NULL," + // 7: isFav
                "\"IS_HISTORY\" INTEGER NOT NULL," + // 8: isHistory
                "\"LAST_VISIT_TIME_STAMP\" INTEGER NOT NULL," + // 9: lastVisitTimeStamp
                "\"PLAY_POS\" INTEGER NOT NULL);"); // 10: playPos
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovie entity) {
        // Cleared first because greenDAO reuses statements; a null title, img or subtitles must
        // bind as NULL, not keep the last entity's string.
        stmt.clearBindings();
        Long id = entity.getId();
        // With no id, _id is inserted as NULL and SQLite assigns the AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getKid());
        stmt.bindLong(3, entity.getPid());
        stmt.bindLong(4, entity.getMid());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(6, img);
        }
        String subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(7, subtitles);
        }
        // true binds 1 and false binds 0; e.g. a favourite binds 1 at index 8, the column of
        // ordinal 7.
        stmt.bindLong(8, entity.getIsFav() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsHistory() ? 1L : 0L);
        stmt.bindLong(10, entity.getLastVisitTimeStamp());
        stmt.bindLong(11, entity.getPlayPos());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovie entity) {
        // Lets the Android statement path reuse the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's columns in the cursor, null when the column
        // is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VODMovie readEntity(Cursor cursor, int offset) {
        VODMovie entity = new VODMovie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovie entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKid(cursor.getInt(offset + 1));
        entity.setPid(cursor.getLong(offset + 2));
        entity.setMid(cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubtitles(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero value counts as true, so the 1 written by bindValues reads back as true and
        // 0 as false.
        entity.setIsFav(cursor.getShort(offset + 7) != 0);
        entity.setIsHistory(cursor.getShort(offset + 8) != 0);
        // Read as long to keep the full 64-bit time stamp.
        entity.setLastVisitTimeStamp(cursor.getLong(offset + 9));
        entity.setPlayPos(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovie entity, long rowId) {
        // Writes the new row id back so the entity can be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovie entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VODMovie entity) {
        // True once an id exists, from the caller or from updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Queries go through the project's QueryBuilder, which opens where and order to callers. */
    @Override
    public QueryBuilder<VODMovie> queryBuilder() {
        return new QueryBuilder<>(this);
    }
}
