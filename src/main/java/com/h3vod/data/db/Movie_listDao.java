/*
 * Maps Movie_list objects to the MOVIE_LIST table, where a separate _id column is the key and
 * vod_id is an ordinary NOT NULL column. vod_id is not the key and has no unique constraint, so
 * several rows can carry the same vod_id. The Properties ordinals, the createTable column list,
 * the bind indices (ordinal + 1) and the cursor offsets (offset + ordinal) describe one layout and
 * have to change together. The base DAO writes through bindValues, reads through readKey and
 * readEntity, and after an insert stores the new row id with updateKeyAfterInsert.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import b9.QueryBuilder;
import com.NewVod.dom.Movie_list;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOVIE_LIST".
 */
public class Movie_listDao extends AbstractDao<Movie_list, Long> {

    public static final String TABLENAME = "MOVIE_LIST";

    /**
     * Properties of entity Movie_list.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the key property and maps to column _id; Vod_id and Type_id_1 use primitive types,
         * so they are never null in the entity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vod_id = new Property(1, long.class, "vod_id", false, "VOD_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Vod_pic = new Property(3, String.class, "vod_pic", false, "VOD_PIC");
        public final static Property Type_id_1 = new Property(4, int.class, "type_id_1", false, "TYPE_ID_1");
        public final static Property Vod_lang = new Property(5, String.class, "vod_lang", false, "VOD_LANG");
        public final static Property Vod_class = new Property(6, String.class, "vod_class", false, "VOD_CLASS");
    }

    public Movie_listDao(DaoConfig config) {
        super(config);
    }

    public Movie_listDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // For example, createTable(db, true) issues CREATE TABLE IF NOT EXISTS "MOVIE_LIST" (...),
        // which does nothing when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"VOD_ID\" INTEGER NOT NULL," + // 1: vod_id
                "\"NAME\" TEXT," + // 2: name
                "\"VOD_PIC\" TEXT," + // 3: vod_pic
                "\"TYPE_ID_1\" INTEGER NOT NULL," + // 4: type_id_1
                "\"VOD_LANG\" TEXT," + // 5: vod_lang
                "\"VOD_CLASS\" TEXT);"); // 6: vod_class
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false the DROP fails if
        // MOVIE_LIST does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Movie_list entity) {
        // Clearing first matters because null fields below are skipped; without it a skipped
        // parameter on a reused statement would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id NULL, so on insert SQLite assigns the next row id, which
        // updateKeyAfterInsert then stores in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally; for example, a vod_id of 0 is written as 0,
        // not NULL.
        stmt.bindLong(2, entity.getVod_id());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String vod_pic = entity.getVod_pic();
        if (vod_pic != null) {
            stmt.bindString(4, vod_pic);
        }
        stmt.bindLong(5, entity.getType_id_1());
        String vod_lang = entity.getVod_lang();
        if (vod_lang != null) {
            stmt.bindString(6, vod_lang);
        }
        String vod_class = entity.getVod_class();
        if (vod_class != null) {
            stmt.bindString(7, vod_class);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Movie_list entity) {
        // Wraps the Android statement so this overload reuses the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null when the key column is NULL; offset is the first column of this entity in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Movie_list readEntity(Cursor cursor, int offset) {
        Movie_list entity = new Movie_list();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Movie_list entity, int offset) {
        // Nullable columns are tested with isNull before reading, while the NOT NULL VOD_ID and
        // TYPE_ID_1 are read directly into their primitive fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVod_id(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVod_pic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType_id_1(cursor.getInt(offset + 4));
        entity.setVod_lang(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVod_class(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Movie_list entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and equals the row id, so the entity gets the key the
        // database used.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Movie_list entity) {
        // Null-safe on the entity: a null entity and an entity with no id both give null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Movie_list entity) {
        // Expects a non-null entity; the base DAO's save inserts when this is false and updates
        // when it is true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Queries go through the project's QueryBuilder, which opens where and order to callers. */
    @Override
    public QueryBuilder<Movie_list> queryBuilder() {
        return new QueryBuilder<>(this);
    }
}
