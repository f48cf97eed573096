/*
 * Single SQLiteOpenHelper for the campaign_sdk.db file. onCreate builds user_table, and onUpgrade
 * and onDowngrade both drop that table and create it again, so any change of DATABASE_VERSION
 * discards every stored user row. getInstance keeps the first helper it builds, so later calls
 * reuse it whatever Context they pass.
 */
package com.privilin.loginplugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privilin.lib.Utils.Logger2;

/**
 * Initiate database.
 * Update it while the database version has been updated.
 */
public final class CampaignDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "campaign_sdk.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases the next time one
     * is opened, which wipes user_table.
     */
    private static final int DATABASE_VERSION = 1;

    private static CampaignDbHelper instance;

    private CampaignDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized CampaignDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CampaignDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.debug("DB Create with version:" + DATABASE_VERSION);
        StringBuilder sb = new StringBuilder();
        // user_id is the primary key, so each user has at most one row; when an insert omits them,
        // recharge_red and vip_red start at 1 and prop_num and voucher_num at 0.
        sb.append(
                "create table user_table(id integer auto increment,user_id varchar(255) primary key,recharge_red integer default 1 ,vip_red integer default 1 ,prop_num integer default 0 ,voucher_num integer default 0 )");
        db.execSQL(sb.toString());

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.debug("DB Downgrade from " + oldVersion + " to " + newVersion);

        // Dropping first lets the create statement below run without a name clash, and the same
        // schema as onCreate is rebuilt.
        db.execSQL("drop table if exists user_table;");
        StringBuilder sb = new StringBuilder();
        sb.append(
                "create table user_table(id integer auto increment,user_id varchar(255) primary key,recharge_red integer default 1 ,vip_red integer default 1 ,prop_num integer default 0 ,voucher_num integer default 0 )");
        db.execSQL(sb.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.debug("DB Upgrade from " + oldVersion + " to " + newVersion);

        // Same drop and rebuild as a downgrade, so upgrading keeps no rows.
        db.execSQL("drop table if exists user_table;");
        StringBuilder sb = new StringBuilder();
        sb.append(
                "create table user_table(id integer auto increment,user_id varchar(255) primary key,recharge_red integer default 1 ,vip_red integer default 1 ,prop_num integer default 0 ,voucher_num integer default 0 )");
        db.execSQL(sb.toString());
    }
}
