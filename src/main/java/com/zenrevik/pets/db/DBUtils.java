/*
 * Stores searched users in the search_history table and one string value in the history table,
 * using the database from the helper that DBOpenHelper.getInstance returns. saveData and
 * getDataList are a matched pair. saveData writes only non-empty fields and stores the praise flag
 * inverted, and getDataList turns each row back into a SearchUserItem using the same rule.
 * reMoveData deletes rows by fuid, saveString and getString write and read the single value, and
 * closeDB closes the helper that all these methods share.
 */
package com.zenrevik.pets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zenrevik.pets.bean.SearchUserItem;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {
    private DBOpenHelper dbHelper;
    private static final String DBNAME = "search_history";
    private static final String DBNAME_A = "history";
    public static final String COLUMN_NAME_FUID = "fuid";
    public static final String COLUMN_NAME_FANS_NUM = "fansnum";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_NICKNAME = "nickname";
    public static final String COLUMN_NAME_IS_PRAISE = "ispraise";
    public static final String COLUMN_NAME_TAG = "tag";


    /**
     * The helper comes from DBOpenHelper.getInstance rather than being constructed here, and
     * closeDB later closes that same helper.
     */
    public DBUtils(Context mCtx) {
        dbHelper = DBOpenHelper.getInstance(mCtx);
    }

    public void saveData(SearchUserItem item) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            // Empty or null fields are left out of values, so this call does not write those
            // columns.
            if (!TextUtils.isEmpty(item.getFuid())) {
                values.put(COLUMN_NAME_FUID, item.getFuid());
            }
            if (!TextUtils.isEmpty(item.getFansnum())) {
                // fansnum is stored as an integer, so "120" is written as 120. A non-numeric
                // string makes Integer.valueOf throw NumberFormatException, and this method does
                // not catch it.
                values.put(COLUMN_NAME_FANS_NUM, Integer.valueOf(item.getFansnum()));
            }
            if (!TextUtils.isEmpty(item.getAvatar())) {
                values.put(COLUMN_NAME_AVATAR, item.getAvatar());
            }
            if (!TextUtils.isEmpty(item.getNickname())) {
                values.put(COLUMN_NAME_NICKNAME, item.getNickname());
            }

            // stored inverted: 0 means praised, 1 means not praised
            int ispraise = 1;
            if (item.isIspraise()) {
                ispraise = 0;
            }
            // Example: isIspraise() true stores 0 and false stores 1, and getDataList maps 0 back
            // to true.
            values.put(COLUMN_NAME_IS_PRAISE, ispraise);

            if (!TextUtils.isEmpty(item.getTag())) {
                values.put(COLUMN_NAME_TAG, item.getTag());
            }

            // replace inserts the row. If the row clashes with a unique key on the table, SQLite
            // first deletes the clashing row, so the new row takes its place instead of adding a
            // duplicate.
            database.replace(DBNAME, null, values);
        }
    }

    public void reMoveData(String fuid) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {

            // The fuid is bound as an argument, not concatenated into the SQL. Every row with that
            // fuid is removed, and a fuid with no match deletes nothing.
            database.delete(DBNAME, "fuid = ?", new String[]{fuid});

        }
    }

    public void saveString(String ukey) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                ContentValues values = new ContentValues();
                if (!TextUtils.isEmpty(ukey)) {
                    // The fixed id 101 lets replace overwrite the earlier row with that id when id
                    // is a unique key, which keeps a single stored value. If ukey is empty, no
                    // columns are put and replace gets empty values.
                    values.put("id", 101);
                    values.put("ukey_a", ukey);
                }

                database.replace(DBNAME_A, null, values);
            }
        }catch (Exception e){
            // Any exception while writing is logged at info level and not rethrown.
            Log.i("DBUtils",e.toString());
        }
    }

    public String getString() {
        String ukey_a = "";
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {
            try {
                Cursor cursor = database.rawQuery("select * from " + DBNAME_A, null);
                if (cursor != null) {
                    // Every row is read and the last row's ukey_a is kept. With no rows, or on any
                    // exception, the method returns the empty string.
                    while (cursor.moveToNext()) {
                         ukey_a = cursor.getString(cursor.getColumnIndex("ukey_a"));
                    }
                }
                cursor.close();
            } catch (Exception e) {

            }
        }
        return ukey_a;
    }

    public List<SearchUserItem> getDataList() {
        List<SearchUserItem> list = new ArrayList<SearchUserItem>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The raw query selects every column of every row, with no ordering applied.
        Cursor cursor = database.rawQuery("select * from " + DBNAME, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {

                    String fuid = cursor.getString(cursor.getColumnIndex("fuid"));
                    int fans_num = cursor.getInt(cursor.getColumnIndex("fansnum"));
                    String avater = cursor.getString(cursor.getColumnIndex("avatar"));
                    String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
                    boolean isPraise = false;
                    int ispraise = cursor.getInt(cursor.getColumnIndex("ispraise"));
                    // This reverses the inverted praise encoding from saveData: 0 becomes true and
                    // any other value becomes false.
                    if (ispraise == 0) {
                        isPraise = true;
                    }
                    String tag = cursor.getString(cursor.getColumnIndex("tag"));

                    SearchUserItem item = new SearchUserItem();
                    item.setFuid(fuid);
                    // fansnum comes back as an int and is turned into a string, so a saved "120"
                    // returns as "120".
                    item.setFansnum(fans_num + "");
                    item.setAvatar(avater);
                    item.setNickname(nickName);
                    item.setIspraise(isPraise);
                    item.setTag(tag);

                    list.add(item);
                }
            } catch (Exception e) {

            } finally {
                // An exception ends the loop silently, and items read before it stay in the
                // returned list. The finally block still closes the cursor.
                cursor.close();
            }
        }
        return list;
    }

    public void closeDB() {
        if (dbHelper != null) {
            dbHelper.closeDB();
        }
    }
}
