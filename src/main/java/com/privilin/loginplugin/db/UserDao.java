/*
 * Singleton access to user_table. insertUser adds a row, updateColumn changes one column of a
 * user's row through BaseDao.update2, and getIntColumn and hasUser read rows by user_id. Every
 * lookup matches on user_id, which the schema makes the primary key, so each sees at most one row.
 */
package com.privilin.loginplugin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The operations of user table.
 * Use it to control some configurations of user.
 */
public final class UserDao extends BaseDao {

    private static UserDao instance2;

    private UserDao(Context context) {
        super(context);
    }

    public static synchronized UserDao getInstance(Context context) {
        if (instance2 == null) {
            instance2 = new UserDao(context);
        }
        return instance2;
    }

    /**
     * The arguments bind in order to user_id, recharge_red, vip_red, prop_num and voucher_num, so
     * five are expected; inserting an existing user_id breaks the primary key and execSQL throws.
     */
    public void insertUser(String... strings) {
        SQLiteDatabase db = dbManager.openDatabase();
        db.execSQL(
                "insert into user_table (user_id,recharge_red,vip_red,prop_num,voucher_num)values(?,?,?,?,?)",
                strings);
    }

    @Override
    protected String getTableName() {
        return "user_table";
    }

    /**
     * 更新Column的字符串类型数据
     *
     * @param name  查询语句的Column的值
     * @param value 需要更新的值
     * @param key   需要更新的Column
     */
    public void updateColumn(String name, String value, String key) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        // The changed-row count is dropped and update2 logs and hides errors, so the caller cannot
        // tell whether a row matched.
        super.update2(values, "user_id =?", new String[]{name});
    }

    /**
     * 查询Column的整数类型数据
     *
     * @param name  查询语句的Column的值
     * @param value 需要查询的Column
     *
     * @return 查询_column的值
     */
    public int getIntColumn(String name, String value) {
        SQLiteDatabase db = dbManager.openDatabase();
        Cursor cursor = db.query("user_table", new String[]{value}, "user_id = ?",
                new String[]{name}, null, null, null, null);
        int rowKey = 0;
        cursor.moveToNext();
        int count = cursor.getCount();
        // With no row for the user the count is 0 and the method returns 0, the same result as a
        // stored 0.
        if (count > 0) {
            rowKey = cursor.getInt(cursor.getColumnIndex(value));
        }
        cursor.close();
        return rowKey;
    }

    /**
     * 判断是否存在该user
     *
     * @param name 判断的user为name
     *
     * @return 如果存在返回true 如果不存在返回false
     */
    public boolean hasUser(String name) {
        Cursor cursor = dbManager.openDatabase().query("user_table", null, "user_id = ?",
                new String[]{name}, null, null, null, null);
        boolean isStored = cursor.moveToNext();
        cursor.close();
        return isStored;
    }
}
