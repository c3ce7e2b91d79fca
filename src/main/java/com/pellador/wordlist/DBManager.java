/*
 * Performs all reads and writes on word_list through one writable database held by a process-wide
 * singleton. Words are grouped by book, and several rows may share the same book and word. Two
 * counters tie such rows together: duplicated numbers the copies 0, 1, 2 in the order they were
 * added, and repeated counts how often the word was entered again. findExistWord, addDuplicateWord
 * and deleteWord keep those counters in step, while insertWord and updateWord write a Word's
 * fields as given.
 */
package com.pellador.wordlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
    private static DBManager mDBManager = null;

    private Context mContext;
    private LogUtil mLog;
    private SQLiteDatabase mDatabase;
    private DBHelper mdbHelper;

    private DBManager(Context context) {
        this.mContext = context;
        mLog = new LogUtil(mContext, DBManager.class);
        mdbHelper = new DBHelper(context);
        // Opening for writing here makes DBHelper.onCreate create the table on the first run.
        mDatabase = mdbHelper.getWritableDatabase();
        mLog.i("Instance generated.");
    }

    /**
     * Returns the first instance ever built; later calls ignore their context argument.
     */
    public static DBManager getInstance(Context context) {
        if(mDBManager == null)
            mDBManager = new DBManager(context);
        return mDBManager;
    }

    public void close() {
        if (mDatabase != null && mDatabase.isOpen())
            mDatabase.close();
        if (mdbHelper != null)
            mdbHelper.close();
    }

    public long insertWord(Word mWord) {
        ContentValues values = new ContentValues();

        values.put(DBHelper.BOOK, mWord.getBook());
        values.put(DBHelper.WORD, mWord.getWord());
        values.put(DBHelper.MEANING, mWord.getMeaning());
        values.put(DBHelper.EXAMPLE, mWord.getExample());
        values.put(DBHelper.MEMO, mWord.getMemo());
        values.put(DBHelper.DUPLICATED, mWord.getDuplicated());
        values.put(DBHelper.REPEATED, mWord.getRepeated());
        values.put(DBHelper.MEMORIZED, mWord.getMemorized());

        return mDatabase.insert(DBHelper.TABLE_NAME, null, values);
    }

    /**
     * The cursor is returned already on its first row, and the caller is responsible for closing
     * it.
     */
    public Cursor loadWordList(String book, int orderMode, boolean withMemorized) {
        Cursor mCursor = mDatabase.query(DBHelper.TABLE_NAME, DBHelper.WORD_FIELDS,
                DBHelper.BOOK + " = ?" + mdbHelper.getWithMemorized(withMemorized),
                new String[]{book}, null, null, mdbHelper.getOrderBy(orderMode));
        mCursor.moveToFirst();

        return mCursor;
    }

    /**
     * Returns every row with the same book and word, unpositioned, or null if the Word fails
     * isValidWord.
     */
    public Cursor fetchWordByWord(Word word) {
        if(!word.isValidWord())
            return null;

        return mDatabase.query(DBHelper.TABLE_NAME, DBHelper.WORD_FIELDS,
                DBHelper.BOOK + " = ? AND " + DBHelper.WORD + " = ?",
                new String[]{word.getBook(), word.getWord()}, null, null, null);
    }

    /**
     * The new copy's duplicated index is the number of rows that already share its book and word,
     * so with two existing copies (0 and 1) it gets 2. It also takes the repeated count of the
     * first existing copy. Returns the new row id, or -1 if the Word is invalid.
     */
    public long addDuplicateWord(Word mWord) {
        if(mWord.isValidWord()) {
            Cursor mCursor = fetchWordByWord(mWord);
            mWord.setDuplicated(mCursor.getCount());

            mCursor.moveToFirst();
            Word exist = new Word(mCursor);
            mCursor.close();

            mWord.setRepeated(exist.getRepeated());
            return insertWord(mWord);
        }

        return -1;
    }

    public void updateWord(Word mWord) {
        if(!mWord.isValidWord())
            return;

        ContentValues newValue = new ContentValues();

        newValue.put(DBHelper.BOOK, mWord.getBook());
        newValue.put(DBHelper.WORD, mWord.getWord());
        newValue.put(DBHelper.MEANING, mWord.getMeaning());
        newValue.put(DBHelper.EXAMPLE, mWord.getExample());
        newValue.put(DBHelper.MEMO, mWord.getMemo());
        newValue.put(DBHelper.DUPLICATED, mWord.getDuplicated());
        newValue.put(DBHelper.REPEATED, mWord.getRepeated());
        newValue.put(DBHelper.MEMORIZED, mWord.getMemorized());

        // Matches by _id only, so every column, including book and word, is overwritten on that
        // one row.
        mDatabase.update(DBHelper.TABLE_NAME, newValue, DBHelper.ID + " = " + mWord.getId(), null);
    }

    /**
     * Called when a word is typed in again. It adds one to repeated on every row with the same
     * book and word, then builds a Word from the first of those rows, or returns null when none
     * exist.
     */
    public Word findExistWord(Word newWord) {
        Cursor mCursor = mDatabase.query(
                DBHelper.TABLE_NAME,  //TABLE NAME
                DBHelper.WORD_FIELDS,         //COLUMNS
                DBHelper.BOOK + "=? AND " + DBHelper.WORD + "=?",   //SELECTIONS
                new String[]{newWord.getBook(), newWord.getWord()}, //SELECTION ARGS
                null,           //Group by
                null,           //Having
                null            //Order by
        );

        if(mCursor.getCount() <= 0) {
            mCursor.close();
            return null;
        }

        Word exist;
        // The cursor starts before the first row, so moveToNext visits every match.
        while(mCursor.moveToNext()) {
            exist = new Word(mCursor);
            exist.setRepeated(exist.getRepeated()+1);
            updateWord(exist);
        }

        mCursor.moveToFirst();
        exist = new Word(mCursor);
        mCursor.close();
        return exist;
    }

    public Word getWordByID(int id) {
        Cursor mCursor = mDatabase.query(DBHelper.TABLE_NAME, DBHelper.WORD_FIELDS,
                DBHelper.ID + "=?",
                new String[]{id+""}, null, null, null);
        mCursor.moveToFirst();
        Word word = new Word(mCursor);
        mCursor.close();

        return word;
    }

    public void deleteWord(Word mWord) {
        if(mWord == null)
            return;

        // Once the row is gone, copies with a higher duplicated index move down one to close the
        // gap. For example, deleting copy 1 out of 0, 1, 2 turns copy 2 into 1.
        mDatabase.delete(DBHelper.TABLE_NAME, DBHelper.ID + " = ?",
                new String[] {mWord.getId() + ""});

        Cursor mCursor = mDatabase.query(
                DBHelper.TABLE_NAME,  //TABLE NAME
                DBHelper.WORD_FIELDS,         //COLUMNS
                DBHelper.BOOK + "=? AND " + DBHelper.WORD + "=?",   //SELECTIONS
                new String[]{mWord.getBook(), mWord.getWord()}, //SELECTION ARGS
                null,           //Group by
                null,           //Having
                null            //Order by
        );
        Word duplicated;
        if(mCursor.getCount() > 0)
            while(mCursor.moveToNext()) {
                duplicated = new Word(mCursor);
                if(duplicated.getDuplicated() > mWord.getDuplicated()) {
                    duplicated.setDuplicated(duplicated.getDuplicated() - 1);
                    updateWord(duplicated);
                }
            }
        mCursor.close();
    }

    /**
     * Deletes every word in the given book; an unknown book deletes nothing.
     */
    public void deleteAllWord(String book) {
        mDatabase.delete(DBHelper.TABLE_NAME, DBHelper.BOOK + " =?",
                new String[] {book});
    }
}
