/*
 * Stores MovieDetail objects in the MOVIE_DETAIL table keyed by vod_id, with ten text columns, one
 * NOT NULL integer and four list fields. The list fields are not spread over rows of another
 * table. bindValues turns each list into one string through a JsonConverter, and readEntity turns
 * that string back into a list, so a whole list is written and read as a single TEXT value.
 * Properties, createTable, bindValues (parameter n+1 for column n) and readEntity (cursor offset +
 * n) share one column order, and changing one without the others misaligns every later field.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import b9.QueryBuilder;
import com.NewVod.dom.JsonConverter;
import com.NewVod.dom.MovieDetail;
import com.NewVod.dom.Play_url;
import com.NewVod.dom.Subtitles;
import java.util.List;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOVIE_DETAIL".
 */
public class MovieDetailDao extends AbstractDao<MovieDetail, Long> {

    public static final String TABLENAME = "MOVIE_DETAIL";

    /**
     * Properties of entity MovieDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key and the rest follow the table's column order; Play_url and
         * the three subtitle properties are typed String because the column holds converted text,
         * not the entity's list type.
         */
        public final static Property Vod_id = new Property(0, Long.class, "vod_id", true, "VOD_ID");
        public final static Property Vod_name = new Property(1, String.class, "vod_name", false, "VOD_NAME");
        public final static Property Vod_pic = new Property(2, String.class, "vod_pic", false, "VOD_PIC");
        public final static Property Vod_lang = new Property(3, String.class, "vod_lang", false, "VOD_LANG");
        public final static Property Vod_area = new Property(4, String.class, "vod_area", false, "VOD_AREA");
        public final static Property Vod_year = new Property(5, String.class, "vod_year", false, "VOD_YEAR");
        public final static Property Vod_director = new Property(6, String.class, "vod_director", false, "VOD_DIRECTOR");
        public final static Property Vod_actor = new Property(7, String.class, "vod_actor", false, "VOD_ACTOR");
        public final static Property Vod_content = new Property(8, String.class, "vod_content", false, "VOD_CONTENT");
        public final static Property Vod_class = new Property(9, String.class, "vod_class", false, "VOD_CLASS");
        public final static Property Type_id_1 = new Property(10, int.class, "type_id_1", false, "TYPE_ID_1");
        public final static Property Play_url = new Property(11, String.class, "play_url", false, "PLAY_URL");
        public final static Property Subtitles = new Property(12, String.class, "subtitles", false, "SUBTITLES");
        public final static Property Subtitles_ms = new Property(13, String.class, "subtitles_ms", false, "SUBTITLES_MS");
        public final static Property Subtitles_en = new Property(14, String.class, "subtitles_en", false, "SUBTITLES_EN");
    }

    /**
     * There is one converter per list column; the three subtitle converters all handle
     * List<Subtitles>, but each column has its own instance.
     */
    private final JsonConverter<List<Play_url>> play_urlConverter = JsonConverter.listOf(Play_url.class);
    private final JsonConverter<List<Subtitles>> subtitlesConverter = JsonConverter.listOf(Subtitles.class);
    private final JsonConverter<List<Subtitles>> subtitles_msConverter = JsonConverter.listOf(Subtitles.class);
    private final JsonConverter<List<Subtitles>> subtitles_enConverter = JsonConverter.listOf(Subtitles.class);

    public MovieDetailDao(DaoConfig config) {
        super(config);
    }

    public MovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists true this becomes CREATE TABLE IF NOT EXISTS "MOVIE_DETAIL", so a
        // repeat call leaves an existing table alone. Only TYPE_ID_1 is NOT NULL, which matches
        // the one primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"MOVIE_DETAIL\" (" + //
                "\"VOD_ID\" INTEGER PRIMARY KEY," + // 0: vod_id
                "\"VOD_NAME\" TEXT," + // 1: vod_name
                "\"VOD_PIC\" TEXT," + // 2: vod_pic
                "\"VOD_LANG\" TEXT," + // 3: vod_lang
                "\"VOD_AREA\" TEXT," + // 4: vod_area
                "\"VOD_YEAR\" TEXT," + // 5: vod_year
                "\"VOD_DIRECTOR\" TEXT," + // 6: vod_director
                "\"VOD_ACTOR\" TEXT," + // 7: vod_actor
                "\"VOD_CONTENT\" TEXT," + // 8: vod_content
                "\"VOD_CLASS\" TEXT," + // 9: vod_class
                "\"TYPE_ID_1\" INTEGER NOT NULL," + // 10: type_id_1
                "\"PLAY_URL\" TEXT," + // 11: play_url
                "\"SUBTITLES\" TEXT," + // 12: subtitles
                "\"SUBTITLES_MS\" TEXT," + // 13: subtitles_ms
                "\"SUBTITLES_EN\" TEXT);"); // 14: subtitles_en
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing; with true it does
        // nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOVIE_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MovieDetail entity) {
        // Null fields below are skipped rather than bound, so clearing the reused statement first
        // makes sure a skipped parameter is NULL and not a value left over from an earlier entity.
        stmt.clearBindings();
        Long vod_id = entity.getVod_id();
        // A null vod_id binds nothing and leaves the key NULL, so SQLite assigns a row id on
        // insert and updateKeyAfterInsert copies it into the entity.
        if (vod_id != null) {
            stmt.bindLong(1, vod_id);
        }
        // Each nullable string is bound only when present; an absent one stays NULL because of the
        // clearBindings call above.
        String vod_name = entity.getVod_name();
        if (vod_name != null) {
            stmt.bindString(2, vod_name);
        }
        String vod_pic = entity.getVod_pic();
        if (vod_pic != null) {
            stmt.bindString(3, vod_pic);
        }
        String vod_lang = entity.getVod_lang();
        if (vod_lang != null) {
            stmt.bindString(4, vod_lang);
        }
        String vod_area = entity.getVod_area();
        if (vod_area != null) {
            stmt.bindString(5, vod_area);
        }
        String vod_year = entity.getVod_year();
        if (vod_year != null) {
            stmt.bindString(6, vod_year);
        }
        String vod_director = entity.getVod_director();
        if (vod_director != null) {
            stmt.bindString(7, vod_director);
        }
        String vod_actor = entity.getVod_actor();
        if (vod_actor != null) {
            stmt.bindString(8, vod_actor);
        }
        String vod_content = entity.getVod_content();
        if (vod_content != null) {
            stmt.bindString(9, vod_content);
        }
        String vod_class = entity.getVod_class();
        if (vod_class != null) {
            stmt.bindString(10, vod_class);
        }
        // type_id_1 is a primitive, so it is always bound and the NOT NULL constraint always
        // holds.
        stmt.bindLong(11, entity.getType_id_1());
        // A null list leaves the column NULL; a non-null list is bound as the string the converter
        // returns, in the slot after type_id_1 (parameter 12 for column 11).
        List<Play_url> play_url = entity.getPlay_url();
        if (play_url != null) {
            stmt.bindString(12, play_urlConverter.convertToDatabaseValue(play_url));
        }
        List<Subtitles> subtitles = entity.getSubtitles();
        if (subtitles != null) {
            stmt.bindString(13, subtitlesConverter.convertToDatabaseValue(subtitles));
        }
        List<Subtitles> subtitles_ms = entity.getSubtitles_ms();
        if (subtitles_ms != null) {
            stmt.bindString(14, subtitles_msConverter.convertToDatabaseValue(subtitles_ms));
        }
        List<Subtitles> subtitles_en = entity.getSubtitles_en();
        if (subtitles_en != null) {
            stmt.bindString(15, subtitles_enConverter.convertToDatabaseValue(subtitles_en));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MovieDetail entity) {
        // Wraps the Android statement so both overloads share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null for a NULL key column; offset is where this entity's columns start in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MovieDetail readEntity(Cursor cursor, int offset) {
        MovieDetail entity = new MovieDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MovieDetail entity, int offset) {
        // offset + n reads column n of this entity; each nullable column is tested with isNull
        // first, so a NULL comes back as null.
        entity.setVod_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVod_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVod_pic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVod_lang(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVod_area(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVod_year(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVod_director(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVod_actor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVod_content(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVod_class(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // TYPE_ID_1 is NOT NULL, so it is read directly as an int.
        entity.setType_id_1(cursor.getInt(offset + 10));
        // The stored string goes to the matching converter to rebuild the list; for a NULL column
        // the converter is not called and the field is set to null.
        entity.setPlay_url(cursor.isNull(offset + 11) ? null : play_urlConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setSubtitles(cursor.isNull(offset + 12) ? null : subtitlesConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setSubtitles_ms(cursor.isNull(offset + 13) ? null : subtitles_msConverter.convertToEntityProperty(cursor.getString(offset + 13)));
        entity.setSubtitles_en(cursor.isNull(offset + 14) ? null : subtitles_enConverter.convertToEntityProperty(cursor.getString(offset + 14)));
    }

    @Override
    protected final Long updateKeyAfterInsert(MovieDetail entity, long rowId) {
        // VOD_ID is INTEGER PRIMARY KEY and therefore equals the row id, so this gives the entity
        // the key of the row just inserted.
        entity.setVod_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MovieDetail entity) {
        // Returns null both for a null entity and for an entity whose vod_id has not been set.
        if (entity != null) {
            return entity.getVod_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MovieDetail entity) {
        // Expects a non-null entity; a false result tells the base DAO's save to insert rather
        // than update.
        return entity.getVod_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Queries go through the project's QueryBuilder, which opens where and order to callers. */
    @Override
    public QueryBuilder<MovieDetail> queryBuilder() {
        return new QueryBuilder<>(this);
    }
}
