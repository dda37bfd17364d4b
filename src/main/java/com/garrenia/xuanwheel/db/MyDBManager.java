/*
 * Wraps the local database for three record kinds and mirrors activation dates to the cloud
 * backend. Each method opens the database through MyDBHelper, does its work, and closes it,
 * keeping the handle in the shared mDatabase field. WelcomeActivity uploads connection records by
 * calling queryRecords and then, after a successful save, deleteAllRecords. Bluetooth addresses
 * are counted once per connection. queryActivateDateRemote stores the remote activation record
 * locally, or creates a new one both locally and remotely when none exists.
 */
package com.garrenia.xuanwheel.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.garrenia.xuanwheel.db.bean.ActivateDateRecord;
import com.garrenia.xuanwheel.db.bean.BLERecord;
import com.garrenia.xuanwheel.db.bean.ConnRecord;
import com.garrenia.xuanwheel.utils.AccountPreferenceUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class MyDBManager {

    public static final String TAG = "MyDBManager";
    private MyDBHelper myDBHelper;
    /**
     * Every method reassigns this handle and closes it before returning, so it is not usable
     * between calls.
     */
    private SQLiteDatabase mDatabase;
    private Context context;

    public MyDBManager(Context context) {
        this.context = context;
        myDBHelper = new MyDBHelper(context);
    }

    /**
     * Inserts one connection row. Any exception is swallowed, and the database is closed in every
     * case.
     */
    public void add(String phone, long connDate, long disConnDate, String deviceAdd, int connType, String hostAdd) {
        mDatabase = myDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ConnRecord.PHONE, phone);
        values.put(ConnRecord.CONNTIME, connDate);
        values.put(ConnRecord.DISCONNTIME, disConnDate);
        values.put(ConnRecord.DEVICEADD, deviceAdd);
        values.put(ConnRecord.CONNTYPE, connType);
        values.put(ConnRecord.HOSTADD, hostAdd);
        try {
            // ConnRecord.PHONE is passed as the null-column hack, so an empty values set would
            // still insert a row with that column null.
            mDatabase.insert(MyDBHelper.TABLE_CONN_RECORD, ConnRecord.PHONE, values);
        } catch (Exception e) {

        } finally {
            mDatabase.close();
        }
    }

    /**
     * Turns every stored connection row into an unsaved cloud object of class ConnRecord. On an
     * exception it returns the rows read so far, possibly an empty list, never null.
     */
    public List<AVObject> queryRecords() {
        mDatabase = myDBHelper.getReadableDatabase();
        List<AVObject> records = new ArrayList<AVObject>();

        try {
            Cursor cursor = mDatabase.query(MyDBHelper.TABLE_CONN_RECORD, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                AVObject temp = new AVObject("ConnRecord");
                temp.put(ConnRecord.PHONE, cursor.getString(0));
                // Stored millisecond values become Date fields; for example, 0 becomes the epoch.
                temp.put(ConnRecord.CONNTIME, new Date(cursor.getLong(1)));
                temp.put(ConnRecord.DISCONNTIME, new Date(cursor.getLong(2)));
                temp.put(ConnRecord.DEVICEADD, cursor.getString(3));
                temp.put(ConnRecord.CONNTYPE, cursor.getInt(4));
                temp.put(ConnRecord.HOSTADD, cursor.getString(5));
                records.add(temp);
            }
            cursor.close();
        } catch (Exception e) {

        } finally {
            mDatabase.close();
        }
        return records;
    }

    /**
     * Deletes every connection row; WelcomeActivity calls this only after a successful batch
     * upload.
     */
    public void deleteAllRecords() {
        mDatabase = myDBHelper.getWritableDatabase();
        try {
            mDatabase.delete(MyDBHelper.TABLE_CONN_RECORD, null, null);
        } catch (Exception e) {

        } finally {
            mDatabase.close();
        }
    }

    public void addBLERecord(BLERecord record) {
        // Only macAdd is taken from the record; the stored counter is what changes.
        addBLERecord(record.macAdd);
    }

    public void addBLERecord(String add) {
        mDatabase = myDBHelper.getWritableDatabase();
        // Works as a counter upsert: an existing address gets conn_times + 1, and a new one starts
        // at 1. Three calls for the same address leave 3.
        Cursor cursor = mDatabase.query(MyDBHelper.TABLE_BLE_RECORD, null, "mac_add=?", new String[]{add}, null, null, null);
        if (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("conn_times", cursor.getInt(cursor.getColumnIndex("conn_times")) + 1);
            mDatabase.update(MyDBHelper.TABLE_BLE_RECORD, values, "mac_add=?", new String[]{add});
        } else {
            ContentValues values = new ContentValues();
            values.put("mac_add", add);
            values.put("conn_times", 1);
            mDatabase.insert(MyDBHelper.TABLE_BLE_RECORD, null, values);
        }
        cursor.close();
        mDatabase.close();
    }

    /**
     * Reads columns by position: 0 is mac_add and 1 is conn_times, as defined in MyDBHelper.
     */
    public List<BLERecord> queryBLERecord() {
        List<BLERecord> records = new ArrayList<BLERecord>();
        mDatabase = myDBHelper.getWritableDatabase();
        Cursor cursor = mDatabase.query(MyDBHelper.TABLE_BLE_RECORD, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            records.add(new BLERecord(cursor.getString(0), cursor.getInt(1)));
        }
        cursor.close();
        mDatabase.close();
        return records;
    }

    /**
     * Scans all rows, comparing column 0 with TextUtils.equals. Returns false on the first match,
     * and true when nothing matches or the table is empty.
     */
    public Boolean isNewBLE(String address) {
        mDatabase = myDBHelper.getWritableDatabase();
        Cursor cursor = mDatabase.query(MyDBHelper.TABLE_BLE_RECORD, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (TextUtils.equals(address, cursor.getString(0))) {
                cursor.close();
                mDatabase.close();
                return false;
            }
        }
        cursor.close();
        mDatabase.close();
        return true;
    }


    /**
     * deviceID must be non-null, because equals is called on it. Returns true when a row with that
     * ID exists.
     */
    public boolean queryActivateDateLocal(String deviceID) {
        mDatabase = myDBHelper.getWritableDatabase();
        Cursor cursor = mDatabase.query(MyDBHelper.TABLE_ACTIVATE_DATE, null, null, null, null, null, null);
        while (cursor.moveToNext()) {

            if (deviceID.equals(cursor.getString(0))) {
                cursor.close();
                mDatabase.close();
                return true;
            }

        }
        cursor.close();
        mDatabase.close();
        return false;
    }

    /**
     * Runs asynchronously and returns nothing; the outcome is only written to storage. A remote
     * hit is stored locally with register mapped to 1 or 0. A miss or a query error creates a
     * record dated now, marked registered with the saved account if one exists, and stores it both
     * locally and remotely.
     */
    public void queryActivateDateRemote(final String deviceID) {
        AVQuery<AVObject> query = new AVQuery<AVObject>("ActivateDate");
        query.whereEqualTo("deviceID", deviceID);
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> results, AVException avException) {
                // results is read only when there is no exception, and only its first entry is
                // used.
                if (avException == null && results.size() > 0) {
                    Log.d(TAG, "have record remote");

                    AVObject avObject = results.get(0);
                    boolean register = avObject.getBoolean("register");
                    String userName = avObject.getString("username");
                    java.util.Date activateDate = avObject.getDate("activateDate");

                    ActivateDateRecord activateDateRecord;
                    if (register) {
                        activateDateRecord = new ActivateDateRecord(deviceID, activateDate, 1, userName);
                    } else {
                        activateDateRecord = new ActivateDateRecord(deviceID, activateDate, 0, userName);
                    }

                    addActivateDateLocal(activateDateRecord);

                } else {
                    Log.d(TAG, "not record remote");

                    Date date = new Date(System.currentTimeMillis());
                    SharedPreferences preference = context.getSharedPreferences("accountPrference",
                            Context.MODE_PRIVATE);
                    String account = AccountPreferenceUtils.getUserAccount(preference);

                    ActivateDateRecord activateDateRecord;
                    if (TextUtils.isEmpty(account)) {
                        activateDateRecord = new ActivateDateRecord(deviceID, date, 0, null);
                    } else {
                        activateDateRecord = new ActivateDateRecord(deviceID, date, 1, account);
                    }
                    addActivateDateLocal(activateDateRecord);
                    addActivateDateRemote(activateDateRecord);
                }
            }
        });
    }

    /**
     * deviceID is the primary key, so a second insert for the same ID fails and insert returns -1
     * instead of throwing. The log line is written either way.
     */
    public void addActivateDateLocal(ActivateDateRecord record) {
        mDatabase = myDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("deviceID", record.deviceId);
        // The date is stored as milliseconds, so activateDate must be non-null.
        values.put("activateDate", record.activateDate.getTime());
        values.put("register", record.register);
        values.put("username", record.userName);
        mDatabase.insert(MyDBHelper.TABLE_ACTIVATE_DATE, null, values);

        Log.d(TAG, "local add ");

        mDatabase.close();
    }

    /**
     * username is sent only when register is 1. The save runs in the background and only logs its
     * result.
     */
    public void addActivateDateRemote(ActivateDateRecord record) {
        AVObject object = new AVObject("ActivateDate");
        object.put("deviceID", record.deviceId);
        object.put("activateDate", record.activateDate);
        if (record.register == 1) {
            object.put("register", true);
            object.put("username", record.userName);
        } else {
            object.put("register", false);
        }

        object.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Log.d(TAG, "remote add sucess");
                } else {
                    Log.d(TAG, "remote add fail");
                }
            }
        });
    }
}
