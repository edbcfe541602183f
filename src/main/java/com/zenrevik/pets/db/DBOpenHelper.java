/*
 * Shared SQLite helper for pets.db at version 1, which creates two tables the first time the
 * database is opened. getInstance keeps one helper built on the application context, so it holds
 * no activity.
 */
package com.zenrevik.pets.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：搜索过的用户（search_history）和 ukey_a（history）
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "pets.db";
    private static final int DB_VERSION = 1;
    private static DBOpenHelper instance;

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // fuid is UNIQUE, so inserting an fuid that is already stored fails unless the insert uses
        // a conflict policy such as replace.
        db.execSQL("CREATE TABLE search_history (fuid TEXT UNIQUE, fansnum INTEGER, avatar TEXT,"
                + " nickname TEXT, ispraise INTEGER, tag TEXT)");
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, ukey_a TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * This closes the shared helper's open database. A later getReadableDatabase or
     * getWritableDatabase call reopens it.
     */
    public void closeDB() {
        close();
    }
}
