package query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** A prepared SQL query whose "?" parameters are set by index and whose first row is mapped to T. */
public class TranslationQuery<T> {
    public interface RowMapper<T> {
        T map(Cursor cursor);
    }

    private final SQLiteDatabase db;
    private final String sql;
    private final String[] params;
    private final RowMapper<T> mapper;

    public TranslationQuery(SQLiteDatabase db, String sql, int paramCount, RowMapper<T> mapper) {
        this.db = db;
        this.sql = sql;
        this.params = new String[paramCount];
        this.mapper = mapper;
    }

    public TranslationQuery<T> setParameter(int index, String value) {
        params[index] = value == null ? "" : value;
        return this;
    }

    /** The matching row, or null when there is none (or no database). */
    public T unique() {
        if (db == null || !db.isOpen()) {
            return null;
        }
        try (Cursor cursor = db.rawQuery(sql, params)) {
            return cursor.moveToFirst() ? mapper.map(cursor) : null;
        }
    }
}
