/*
 * Defines the single word_list table, its column names, and the SQL fragments that DBManager puts
 * into its queries for sort order and for hiding memorized words. SQLiteOpenHelper creates the
 * table the first time WordList.db is opened.
 */
package com.pellador.wordlist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "WordList.db";
    private static final int DATABASE_VERSION = 1;

    private Context mContext;
    private LogUtil mLog;

    public static final String TABLE_NAME = "word_list";
    public static final String ID = "_id";
    public static final String BOOK = "book";
    public static final String WORD = "word";
    public static final String MEANING = "meaning";
    public static final String EXAMPLE = "example";
    public static final String MEMO = "memo";
    public static final String DUPLICATED = "duplicated";
    public static final String REPEATED = "repeated";
    public static final String MEMORIZED = "memorized";
    public static final String TIMESTAMP = "timestamp";

    /**
     * This is the projection passed to every DBManager query.
     */
    public static final String[] WORD_FIELDS = {ID, BOOK, WORD, MEANING, EXAMPLE, MEMO, DUPLICATED, REPEATED, MEMORIZED, TIMESTAMP};

    /**
     * These are constant variables, which is what lets getOrderBy use them as switch case labels.
     */
    final int ORDER_LATEST = 0;
    final int ORDER_OLDEST = 1;
    final int ORDER_ATOZ = 2;
    final int ORDER_ZTOA = 3;

    /**
     * Maps a sort mode to an ORDER BY clause. Sorting by _id follows insertion order because the
     * key is AUTOINCREMENT, and COLLATE NOCASE makes "apple" and "Apple" sort together. Any other
     * mode returns the empty string, so the rows come back unsorted.
     */
    public String getOrderBy(int mode) {
        String orderBy = "";

        switch (mode) {
            case ORDER_LATEST:
                orderBy += ID + " DESC";
                break;
            case ORDER_OLDEST:
                orderBy += ID + " ASC";
                break;
            case ORDER_ATOZ:
                orderBy += WORD + " COLLATE NOCASE ASC";
                break;
            case ORDER_ZTOA:
                orderBy += WORD + " COLLATE NOCASE DESC";
                break;
        }

        return orderBy;
    }

    public String getWithMemorized(boolean withMemorized) {
        // The result is appended right after the "book = ?" selection, which is why it starts with
        // a space and AND. The empty string leaves memorized words in.
        return (withMemorized) ? "" : " AND memorized = 0";
    }

    public DBHelper(Context mContext) {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = mContext;
        mLog = new LogUtil(mContext, DBHelper.class);
        mLog.i("Instance constructed.");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mLog.i("onCreate()");
        // insertWord never sets timestamp, so every row's date comes from the CURRENT_TIMESTAMP
        // default here. The flag defaults of 0 apply only to inserts that leave those columns out.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
                "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                BOOK + " TEXT NOT NULL, " +
                WORD + " TEXT NOT NULL, " +
                MEANING + " TEXT NOT NULL, " +
                EXAMPLE + " TEXT NOT NULL, " +
                MEMO + " TEXT NOT NULL, " +
                DUPLICATED + " INTEGER DEFAULT 0, " +
                REPEATED + " INTEGER DEFAULT 0, " +
                MEMORIZED + " INTEGER DEFAULT 0, " +
                TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
