/*
 * Creates and versions the local SQLite database that MyDBManager uses. It holds three tables:
 * connection records, whose column order MyDBManager reads by index; a per-address Bluetooth
 * connection counter; and activation dates keyed by device ID. Raising DATABASE_VERSION makes the
 * next open call onUpgrade.
 */
package com.garrenia.xuanwheel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrenia.xuanwheel.db.bean.ConnRecord;

public class MyDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "xuanlun.db";
    /**
     * Installs created with a lower value run onUpgrade when the database is next opened.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_CONN_RECORD = "conn_record";
    public static final String TABLE_BLE_RECORD = "ble_record";
    public static final String TABLE_ACTIVATE_DATE = "activate_date_record";

    public MyDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // MyDBManager.queryRecords reads these columns by position, 0 through 5, in exactly this
        // order.
        String sql_createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_CONN_RECORD +
                "(" + ConnRecord.PHONE + " text, "
                + ConnRecord.CONNTIME + " integer, "
                + ConnRecord.DISCONNTIME + " integer,"
                + ConnRecord.DEVICEADD + " text, "
                + ConnRecord.CONNTYPE + " int,"
                + ConnRecord.HOSTADD + " text )";
        db.execSQL(sql_createTable);

        // mac_add is the primary key, so each address has a single counter row.
        String sql_createTable_ble = "CREATE TABLE IF NOT EXISTS " + TABLE_BLE_RECORD +
                "(mac_add text  PRIMARY KEY, conn_times integer )";
        db.execSQL(sql_createTable_ble);

        String sql_createTable_activateDate = "CREATE TABLE IF NOT EXISTS " + TABLE_ACTIVATE_DATE
                + "(deviceID text PRIMARY KEY,activateDate integer, register integer, username text ) ";
        db.execSQL(sql_createTable_activateDate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the connection-record table is dropped. onCreate then recreates it, and its IF NOT
        // EXISTS clauses leave the other two tables and their rows untouched.
        String sql = " DROP TABLE IF EXISTS " + TABLE_CONN_RECORD;
        db.execSQL(sql);
        onCreate(db);
    }
}
