/*
 * Holds one word-list entry, filled either through setters for a new entry or from the current row
 * of a cursor. Until set, the text fields are empty strings, both counters are 0 and the entry is
 * not memorized. isValidWord decides whether the entry has enough to be stored.
 */
package com.pellador.wordlist;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * One row of the word list. Its fields follow the columns named in DBHelper.
 */
public class Word {
    /**
     * Stays 0 for a Word built with the no-argument constructor, and there is no setter, so only a
     * Word read from a cursor carries a database id.
     */
    private int mId;
    private String mBook = "";
    private String mWord = "";
    private String mMeaning = "";
    private String mExample = "";
    private String mMemo = "";
    /**
     * Both counters default to 0, so a new Word starts with no duplicate number and no repeat
     * count until a setter changes them.
     */
    private int mDuplicated = 0;
    private int mRepeated = 0;
    private boolean mMemorized = false;

    public Word() {
    }

    /**
     * Reads the row the cursor is positioned on.
     */
    public Word(Cursor mCursor) {
        // The cursor is not moved here, so it must already be on a row, and that row must include
        // every column read below.
        mId = mCursor.getInt(mCursor.getColumnIndex(DBHelper.ID));
        mBook = mCursor.getString(mCursor.getColumnIndex(DBHelper.BOOK));
        mWord = mCursor.getString(mCursor.getColumnIndex(DBHelper.WORD));
        mMeaning = mCursor.getString(mCursor.getColumnIndex(DBHelper.MEANING));
        mExample = mCursor.getString(mCursor.getColumnIndex(DBHelper.EXAMPLE));
        mMemo = mCursor.getString(mCursor.getColumnIndex(DBHelper.MEMO));
        mDuplicated = mCursor.getInt(mCursor.getColumnIndex(DBHelper.DUPLICATED));
        mRepeated = mCursor.getInt(mCursor.getColumnIndex(DBHelper.REPEATED));
        // Only exactly 1 reads as true. A stored 0, or any other number, gives false.
        mMemorized = mCursor.getInt(mCursor.getColumnIndex(DBHelper.MEMORIZED)) == 1;
    }

    /**
     * A word can be stored once it has a book and a word.
     */
    public boolean isValidWord() {
        // TextUtils.isEmpty is true for both null and "", so a null read from a cursor fails this
        // check too. For example, book "default" with word "" gives false.
        return !TextUtils.isEmpty(mBook) && !TextUtils.isEmpty(mWord);
    }

    public int getId() {
        return mId;
    }

    public String getBook() {
        return mBook;
    }

    public void setBook(String book) {
        this.mBook = book;
    }

    public String getWord() {
        return mWord;
    }

    public void setWord(String word) {
        this.mWord = word;
    }

    public String getMeaning() {
        return mMeaning;
    }

    public void setMeaning(String meaning) {
        this.mMeaning = meaning;
    }

    public String getExample() {
        return mExample;
    }

    public void setExample(String example) {
        this.mExample = example;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String memo) {
        this.mMemo = memo;
    }

    public int getDuplicated() {
        return mDuplicated;
    }

    public void setDuplicated(int duplicated) {
        this.mDuplicated = duplicated;
    }

    public int getRepeated() {
        return mRepeated;
    }

    public void setRepeated(int repeated) {
        this.mRepeated = repeated;
    }

    public boolean getMemorized() {
        return mMemorized;
    }

    public void setMemorized(boolean memorized) {
        this.mMemorized = memorized;
    }
}
