/*
 * Maps Primary_label objects to the three-column PRIMARY_LABEL table keyed by type_id. The
 * type_extend field is one object, not a list: bindValues turns it into a string through
 * type_extendConverter, and readEntity rebuilds it from that string, so it lives in a single TEXT
 * column. Ordinals 0 to 2 fix both the bind index (ordinal + 1) and the cursor position (offset +
 * ordinal). The base DAO calls these methods to write and read rows, and updateKeyAfterInsert
 * after an insert.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import b9.QueryBuilder;
import com.NewVod.dom.JsonConverter;
import com.NewVod.dom.Primary_label;
import com.NewVod.dom.Type_extend;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRIMARY_LABEL".
 */
public class Primary_labelDao extends AbstractDao<Primary_label, Long> {

    public static final String TABLENAME = "PRIMARY_LABEL";

    /**
     * Properties of entity Primary_label.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Type_id = new Property(0, Long.class, "type_id", true, "TYPE_ID");
        public final static Property Type_name = new Property(1, String.class, "type_name", false, "TYPE_NAME");
        /**
         * Typed String because the column holds the converter's text, while the entity field is a
         * Type_extend.
         */
        public final static Property Type_extend = new Property(2, String.class, "type_extend", false, "TYPE_EXTEND");
    }

    /**
     * Handles a single Type_extend object, built with of rather than listOf, and is used in both
     * directions.
     */
    private final JsonConverter<Type_extend> type_extendConverter = JsonConverter.of(Type_extend.class);

    public Primary_labelDao(DaoConfig config) {
        super(config);
    }

    public Primary_labelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true this runs CREATE TABLE IF NOT EXISTS "PRIMARY_LABEL", so repeating
        // the call on an existing table is not an error.
        db.execSQL("CREATE TABLE " + constraint + "\"PRIMARY_LABEL\" (" + //
                "\"TYPE_ID\" INTEGER PRIMARY KEY," + // 0: type_id
                "\"TYPE_NAME\" TEXT," + // 1: type_name
                "\"TYPE_EXTEND\" TEXT);"); // 2: type_extend
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRIMARY_LABEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Primary_label entity) {
        // Clearing first makes any field skipped below bind as NULL instead of a value left on the
        // reused statement.
        stmt.clearBindings();
        Long type_id = entity.getType_id();
        // A null type_id leaves the key NULL, so SQLite assigns a row id that updateKeyAfterInsert
        // copies back.
        if (type_id != null) {
            stmt.bindLong(1, type_id);
        }
        String type_name = entity.getType_name();
        if (type_name != null) {
            stmt.bindString(2, type_name);
        }
        Type_extend type_extend = entity.getType_extend();
        // A null type_extend leaves the column NULL; otherwise the object is bound as the
        // converter's string in parameter 3.
        if (type_extend != null) {
            stmt.bindString(3, type_extendConverter.convertToDatabaseValue(type_extend));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Primary_label entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null for a NULL key; offset marks where this entity's columns begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Primary_label readEntity(Cursor cursor, int offset) {
        Primary_label entity = new Primary_label();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Primary_label entity, int offset) {
        entity.setType_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // For a NULL column the converter is not called and the field becomes null; otherwise the
        // stored string is turned back into a Type_extend.
        entity.setType_extend(cursor.isNull(offset + 2) ? null : type_extendConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    @Override
    protected final Long updateKeyAfterInsert(Primary_label entity, long rowId) {
        // TYPE_ID is INTEGER PRIMARY KEY, so the row id is the key and is written into the entity
        // here.
        entity.setType_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Primary_label entity) {
        if (entity != null) {
            return entity.getType_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Primary_label entity) {
        // Expects a non-null entity; the base DAO's save uses this to choose between insert and
        // update.
        return entity.getType_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Queries go through the project's QueryBuilder, which opens where and order to callers. */
    @Override
    public QueryBuilder<Primary_label> queryBuilder() {
        return new QueryBuilder<>(this);
    }
}
