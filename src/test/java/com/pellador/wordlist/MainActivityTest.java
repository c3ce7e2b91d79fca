/*
 * Tests MainActivity's list and navigation, together with DBManager's list queries and deletion,
 * against the shared database. setUp clears both books. The add helper inserts a Word with the
 * chosen counters and memorized flag, then returns its id. The tests check that resuming reloads
 * the list, how DBAdapter fills row text and markers, each of the four orderings with and without
 * memorized words, and how deleting renumbers the remaining copies.
 */
package com.pellador.wordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private DBManager db;

    @Before
    public void setUp() {
        db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        db.deleteAllWord("default");
        db.deleteAllWord("mine");
    }

    private int add(String book, String text, int repeated, int duplicated, boolean memorized) {
        Word w = new Word();
        w.setBook(book);
        w.setWord(text);
        w.setMeaning(text + " meaning");
        w.setRepeated(repeated);
        w.setDuplicated(duplicated);
        w.setMemorized(memorized);
        // The long row id is cast to int, matching the int "Word" extra that the activities
        // exchange.
        return (int) db.insertWord(w);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsWordsAndOpensInputActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = main.findViewById(R.id.lv_words);
        // onResume loaded the empty "default" book, so the list starts with no rows.
        assertEquals(0, list.getAdapter().getCount());

        int apple = add("default", "apple", 0, 0, false);
        int pear = add("default", "pear", 0, 0, false);
        // Pausing and resuming runs onResume again, which reloads the cursor. Without this step,
        // the two inserted words would not appear.
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 is "pear", the later insert, because MainActivity loads the book with order
        // 0, which lists the newest row first.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("pear", text(row, R.id.tv_word));
        assertEquals("pear meaning", text(row, R.id.tv_mean));
        // The timestamp is expected as a date only, with four-digit year, two-digit month and
        // two-digit day.
        assertTrue(text(row, R.id.tv_timestamp).matches("\\d{4}-\\d\\d-\\d\\d"));

        main.findViewById(R.id.fab).performClick();
        // The FAB uses startActivityForResult, so its intent shows up among activities started for
        // a result, not plain starts.
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(InputActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isNew", false));

        // Position 1 is "apple". MainActivity passes the row id, cast to int, as the "Word" extra.
        shadowOf(list).performItemClick(1);
        assertEquals(apple, shadowOf(main).getNextStartedActivity().getIntExtra("Word", -1));

        // receiveResult delivers the result to onActivityResult. RESULT_OK with pear's id makes
        // MainActivity open InputActivity on that word.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("Word", pear));
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(pear, shown.getIntExtra("Word", -1));
    }

    @Test
    public void rowMarkersFollowFlags() {
        add("default", "plain", 0, 0, false);
        add("default", "both", 3, 0, true);
        add("default", "copy", 0, 1, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lv_words);
        DBAdapter adapter = (DBAdapter) list.getAdapter();

        // Latest first: copy, both, plain.
        int[] types = {2, 5, 0};
        // Each inner array gives, in order, whether the repeated, duplicated and memorized markers
        // show. The rows follow the same newest-first order as types.
        boolean[][] shown = {{false, true, false}, {true, false, true}, {false, false, false}};
        for (int i = 0; i < types.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(types[i], adapter.getItemViewType(i));
            assertEquals(shown[i][0], visible(row, R.id.iv_repeated));
            assertEquals(shown[i][0], visible(row, R.id.tv_repeated));
            assertEquals(shown[i][1], visible(row, R.id.iv_duplicated));
            assertEquals(shown[i][1], visible(row, R.id.tv_duplicated));
            assertEquals(shown[i][2], visible(row, R.id.iv_memorized));
        }
        // The "both" row shows its repeated count, 3, as text.
        assertEquals("3", text(adapter.getView(1, null, list), R.id.tv_repeated));
    }

    private boolean visible(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String words(Cursor c) {
        StringBuilder s = new StringBuilder();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
            s.append(new Word(c).getWord()).append(' ');
        // Closing here keeps the helper from leaving a cursor open after reading it.
        c.close();
        return s.toString().trim();
    }

    @Test
    public void listsInEachOrderWithOrWithoutMemorized() {
        add("default", "banana", 0, 0, false);
        add("default", "Apple", 0, 0, false);
        add("default", "cherry", 0, 0, true);
        add("mine", "date", 0, 0, false);

        // Order 0 lists the newest row first, so cherry, inserted last, comes first.
        assertEquals("cherry Apple banana", words(db.loadWordList("default", 0, true)));
        // Order 1 lists rows in insertion order.
        assertEquals("banana Apple cherry", words(db.loadWordList("default", 1, true)));
        // Order 2 sorts by the word; order 3 sorts by it in reverse.
        assertEquals("Apple banana cherry", words(db.loadWordList("default", 2, true)));
        assertEquals("cherry banana Apple", words(db.loadWordList("default", 3, true)));
        // Passing false leaves out memorized words, so cherry is dropped. "date" never appears,
        // because each query covers one book.
        assertEquals("banana Apple", words(db.loadWordList("default", 1, false)));
    }

    @Test
    public void deletingKeepsCopiesNumberedAndBooksApart() throws Exception {
        add("default", "kiwi", 0, 0, false);
        // The three "default" copies of kiwi carry duplicated numbers 0, 1 and 2.
        int middle = add("default", "kiwi", 0, 1, false);
        int last = add("default", "kiwi", 0, 2, false);
        add("mine", "kiwi", 0, 0, false);

        Word copy = db.getWordByID(middle);
        // Watching starts only after the inserts, so the count covers just the cursors opened by
        // deleteWord.
        OpenCursors cursors = OpenCursors.watch(db);
        // Deleting the middle copy renumbers the rest: the first stays 0 and the last drops from 2
        // to 1.
        db.deleteWord(copy);
        assertEquals(0, cursors.count());
        Cursor c = db.loadWordList("default", 1, true);
        assertEquals(2, c.getCount());
        // Order 1 puts the oldest row first, and it keeps duplicated 0.
        assertEquals(0, new Word(c).getDuplicated());
        assertEquals(1, db.getWordByID(last).getDuplicated());

        // Only the named book is cleared, so the "mine" kiwi remains.
        db.deleteAllWord("default");
        assertEquals(0, db.loadWordList("default", 0, true).getCount());
        assertEquals(1, db.loadWordList("mine", 0, true).getCount());
    }
}
