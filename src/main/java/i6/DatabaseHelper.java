package i6;

import com.h3vod.data.db.DaoMaster;
import com.h3vod.data.db.DaoSession;
import com.utils.AppMain;

/**
 * Opens one greenDAO database file (full schema) in the app's context and keeps its session.
 */
public final class DatabaseHelper {
    public final DaoSession daoSession;

    public DatabaseHelper(String dbName) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppMain.ctx(), dbName);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }
}
