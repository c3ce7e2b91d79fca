/*
 * Counts leaked cursors by becoming, through reflection, the cursor factory of DBManager's
 * SQLiteDatabase. Each query made through that database afterwards builds its cursor here, and the
 * cursor is kept in a list. count() reports how many of those cursors are still open. Cursors
 * created before watch is called are not seen.
 */
package com.pellador.wordlist;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Becomes the cursor factory of DBManager's database, so a test can count the cursors left open.
 */
class OpenCursors implements SQLiteDatabase.CursorFactory {
    private final List<Cursor> cursors = new ArrayList<>();

    static OpenCursors watch(DBManager db) throws Exception {
        // Both are private fields, read by name, so watch throws if either field cannot be found.
        Field database = DBManager.class.getDeclaredField("mDatabase");
        database.setAccessible(true);
        Field factory = SQLiteDatabase.class.getDeclaredField("mCursorFactory");
        factory.setAccessible(true);
        OpenCursors open = new OpenCursors();
        factory.set(database.get(db), open);
        return open;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
        // This builds the same SQLiteCursor the database would make without a factory, so query
        // results are unchanged.
        Cursor cursor = new SQLiteCursor(driver, table, query);
        // Closed cursors stay in the list, and count() filters them out each time it is called.
        cursors.add(cursor);
        return cursor;
    }

    int count() {
        int open = 0;
        for (Cursor cursor : cursors)
            if (!cursor.isClosed())
                open++;
        return open;
    }
}
