/*
 * Base for table DAOs: the constructor obtains the shared CampaignDbHelper and DatabaseManager,
 * subclasses name their table through getTableName, and update2 runs an update against that table.
 */
package com.privilin.loginplugin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.privilin.lib.Utils.Logger2;

public abstract class BaseDao {

    protected DatabaseManager dbManager;
    /**
     * Static, so updates from every subclass and instance are serialised on one monitor.
     */
    private static final Object lock = new Object();

    public BaseDao(Context context) {
        CampaignDbHelper helper = CampaignDbHelper.getInstance(context);
        dbManager = DatabaseManager.getInstance(helper);
    }

    protected abstract String getTableName();

    /**
     * Updates rows of this DAO's table via
     * {@link SQLiteDatabase#update(String, ContentValues, String, String[])}.
     *
     * @return The number of rows affected, or -1 on error
     */
    public final int update2(ContentValues values, String whereClause, String[] whereArgs) {
        int i = -1;
        try {
            synchronized (lock) {
                SQLiteDatabase db = dbManager.openDatabase();
                return db.update(getTableName(), values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        } finally {
            // Runs after the update's result is computed as well as after an exception, releasing
            // the reference that openDatabase took.
            dbManager.closeDatabase();
        }
        return i;
    }
}
