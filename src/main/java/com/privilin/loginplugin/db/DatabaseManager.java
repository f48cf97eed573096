/*
 * Shares one writable SQLiteDatabase through a reference count. openDatabase opens it on the call
 * that raises the count to 1 and otherwise returns the open one, and closeDatabase closes it on
 * the call that drops the count to 0. Each open therefore needs one matching close: two opens and
 * one close leave the database open, and the second close shuts it.
 */
package com.privilin.loginplugin.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privilin.lib.Utils.Logger2;

import java.util.concurrent.atomic.AtomicInteger;

public final class DatabaseManager {
    private AtomicInteger refCount = new AtomicInteger();
    private static DatabaseManager instance;
    private static SQLiteOpenHelper openHelper;

    private SQLiteDatabase database;

    private DatabaseManager() {

    }

    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper openHelper) {
        if (DatabaseManager.instance == null) {
            DatabaseManager.instance = new DatabaseManager();
            // The helper is kept only from the first call; helpers passed later are ignored.
            DatabaseManager.openHelper = openHelper;
        }
        return DatabaseManager.instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = openHelper.getWritableDatabase();
        }

        return database;
    }

    public synchronized void closeDatabase() {
        if (refCount.decrementAndGet() == 0) {
            try {
                database.close();
            } catch (Exception e) {
                Logger2.error(e.getMessage());
            }
        }
    }
}
