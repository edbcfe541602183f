/*
 * Holds the column names of the search-history table, with the same values DBUtils declares as its
 * own constants.
 */
package com.zenrevik.pets.db;

public class DBdaos {

    public static final String COLUMN_NAME_FUID = "fuid";
    public static final String COLUMN_NAME_FANS_NUM = "fansnum";
    public static final String COLUMN_NAME_AVATAR = "avatar";
    public static final String COLUMN_NAME_NICKNAME = "nickname";
    public static final String COLUMN_NAME_IS_PRAISE = "ispraise";
    public static final String COLUMN_NAME_TAG = "tag";

}
