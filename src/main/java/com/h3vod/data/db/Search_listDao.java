/*
 * Maps Search_list objects to the four-column SEARCH_LIST table, keyed by a separate _id, with
 * vod_id as an ordinary NOT NULL column that may repeat across rows. The Properties ordinals, the
 * createTable columns, the bind indices (ordinal + 1) and the cursor offsets (offset + ordinal)
 * all follow one order. The base DAO uses bindValues to write, readKey and readEntity to read, and
 * updateKeyAfterInsert to store the new row id.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import b9.QueryBuilder;
import com.NewVod.dom.Search_list;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_LIST".
 */
public class Search_listDao extends AbstractDao<Search_list, Long> {

    public static final String TABLENAME = "SEARCH_LIST";

    /**
     * Properties of entity Search_list.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the key and maps to column _id; Vod_id is a primitive long, so it is never null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vod_id = new Property(1, long.class, "vod_id", false, "VOD_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Vod_pic = new Property(3, String.class, "vod_pic", false, "VOD_PIC");
    }

    public Search_listDao(DaoConfig config) {
        super(config);
    }

    public Search_listDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // For example, createTable(db, true) issues CREATE TABLE IF NOT EXISTS "SEARCH_LIST"
        // (...), which leaves an existing table untouched.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"VOD_ID\" INTEGER NOT NULL," + // 1: vod_id
                "\"NAME\" TEXT," + // 2: name
                "\"VOD_PIC\" TEXT);"); // 3: vod_pic
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails when SEARCH_LIST is missing; with true it does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Search_list entity) {
        // Nullable fields below are bound only when present, so clearing first keeps a reused
        // statement from carrying the previous entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // vod_id is always bound, even when 0, so the NOT NULL column is always filled.
        stmt.bindLong(2, entity.getVod_id());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String vod_pic = entity.getVod_pic();
        if (vod_pic != null) {
            stmt.bindString(4, vod_pic);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Search_list entity) {
        // Wraps the Android statement so this overload goes through the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null for a NULL key column; offset is where this entity's columns start in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Search_list readEntity(Cursor cursor, int offset) {
        Search_list entity = new Search_list();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Search_list entity, int offset) {
        // Nullable columns are checked with isNull first; VOD_ID is NOT NULL and is read directly
        // as a long.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVod_id(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVod_pic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Search_list entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so holds the row id, which becomes the entity's key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Search_list entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Search_list entity) {
        // Expects a non-null entity; a false result makes the base DAO's save insert instead of
        // update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Queries go through the project's QueryBuilder, which opens where and order to callers. */
    @Override
    public QueryBuilder<Search_list> queryBuilder() {
        return new QueryBuilder<>(this);
    }
}
