/*
 * Drives InputActivity under Robolectric against the database that DBManager shares. The tests
 * cover adding a word, rejecting an empty one, the three-way dialog for a word that already
 * exists, editing a stored word, and building dictionary search intents from preferences. setUp
 * empties both books the tests write to and installs OpenCursors so leaked cursors can be counted.
 * It also resets the Preference singleton so each test's SharedPreferences are read fresh. Idling
 * the main looper lets posted UI work finish before a test asserts on it.
 */
package com.pellador.wordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
    private Application app;
    private DBManager db;
    private OpenCursors cursors;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = DBManager.getInstance(app);
        // This must follow getInstance, because watch reads the manager's database field. Every
        // query after this point is counted.
        cursors = OpenCursors.watch(db);
        // Both books are emptied so that row counts in each test start at zero, whatever earlier
        // tests stored.
        db.deleteAllWord("default");
        db.deleteAllWord("mine");
        // Preference keeps the first test's settings; each test reads its own.
        java.lang.reflect.Field f = Preference.class.getDeclaredField("mPreference");
        // Setting a static field through reflection takes null as its target. The next getInstance
        // then builds a fresh Preference.
        f.setAccessible(true);
        f.set(null, null);
    }

    private InputActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, so its views and listeners
        // are ready when this returns.
        return Robolectric.buildActivity(InputActivity.class, intent).setup().get();
    }

    private InputActivity openNew() {
        return open(new Intent(app, InputActivity.class).putExtra("isNew", true));
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Word onlyWord(String book) {
        // Order 1 is used, and the count check makes a test fail if more than one row was stored
        // in the book.
        Cursor c = db.loadWordList(book, 1, true);
        assertEquals(1, c.getCount());
        return new Word(c);
    }

    @Test
    public void addsNewWordToDefaultBook() {
        InputActivity a = openNew();
        type(a, R.id.et_word, "apple");
        type(a, R.id.et_mean, "a fruit");
        a.findViewById(R.id.fab).performClick();
        // Every cursor opened while the word was checked and saved must be closed by now.
        assertEquals(0, cursors.count());

        Word w = onlyWord("default");
        assertEquals("apple", w.getWord());
        assertEquals("a fruit", w.getMeaning());
        assertEquals(0, w.getDuplicated());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyWordShowsSnackbarAndStoresNothing() {
        InputActivity a = openNew();
        a.findViewById(R.id.fab).performClick();
        // This lets pending main-thread work run, so the snackbar view can be found before its
        // text is read.
        ShadowLooper.idleMainLooper();

        TextView bar = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(R.string.empty_word_error), bar.getText().toString());
        assertEquals(0, db.loadWordList("default", 0, true).getCount());
        assertFalse(a.isFinishing());
    }

    private AlertDialog tryToAddAgain(InputActivity a) {
        type(a, R.id.et_word, "apple");
        a.findViewById(R.id.fab).performClick();
        // getLatestDialog returns the dialog shown last. The cast expects it to be an androidx
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click lets the button's dismissal and any follow-up work run before the
        // test checks state.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void existingWordOffersCopyShowOrCancel() {
        Word first = new Word();
        first.setBook("default");
        first.setWord("apple");
        // insertWord returns a long row id. It is cast to int later, where getWordByID and the
        // "Word" extra take an int.
        long firstId = db.insertWord(first);

        InputActivity a = openNew();
        // The negative button stores a second "apple". Order 1 lists rows oldest first, so
        // moveToLast reaches that newer copy, which is expected to carry duplicated 1 and repeated
        // 1.
        press(tryToAddAgain(a), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(0, cursors.count());
        Cursor c = db.loadWordList("default", 1, true);
        assertEquals(2, c.getCount());
        c.moveToLast();
        Word copy = new Word(c);
        assertEquals(1, copy.getDuplicated());
        assertEquals(1, copy.getRepeated());

        a = openNew();
        AlertDialog dialog = tryToAddAgain(a);
        // The neutral button only closes the dialog: the activity stays open and the typed word is
        // kept, so the user can go on editing.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        assertEquals("apple", ((EditText) a.findViewById(R.id.et_word)).getText().toString());

        a = openNew();
        // The positive button finishes with RESULT_OK and the first row's id in "Word".
        // MainActivity.onActivityResult uses that id to open the stored word.
        press(tryToAddAgain(a), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(firstId, shadowOf(a).getResultIntent().getIntExtra("Word", -1));

        // Three attempts, three raises on every stored copy.
        assertEquals(3, db.getWordByID((int) firstId).getRepeated());
        // The copy gets the same raise as the first row. It was created at 1 and reached 3 after
        // the show and cancel attempts.
        assertEquals(3, db.getWordByID(copy.getId()).getRepeated());
        // Show and cancel add no rows, so the book still holds only the first word and its copy.
        assertEquals(2, db.loadWordList("default", 0, true).getCount());
    }

    @Test
    public void editsStoredWordKeepingBookAndDuplicated() {
        Word stored = new Word();
        stored.setBook("mine");
        stored.setWord("pear");
        stored.setMeaning("old");
        // A nonzero value lets the test confirm at the end that editing leaves duplicated as it
        // was.
        stored.setDuplicated(2);
        int id = (int) db.insertWord(stored);

        // With a "Word" extra and no "isNew", the activity loads that row into its fields. The
        // cursor check confirms the load closed its query.
        InputActivity a = open(new Intent(app, InputActivity.class).putExtra("Word", id));
        assertEquals(0, cursors.count());
        assertEquals("pear", ((EditText) a.findViewById(R.id.et_word)).getText().toString());
        assertEquals("old", ((EditText) a.findViewById(R.id.et_mean)).getText().toString());
        type(a, R.id.et_mean, "new");
        type(a, R.id.et_memo, "note");
        ((CheckBox) a.findViewById(R.id.cb_memorized)).setChecked(true);
        a.findViewById(R.id.fab).performClick();

        // The "mine" book still holds exactly one row, so saving updated the row in place rather
        // than inserting a new one or moving it to "default".
        Word w = onlyWord("mine");
        assertEquals("new", w.getMeaning());
        assertEquals("note", w.getMemo());
        assertTrue(w.getMemorized());
        assertEquals(2, w.getDuplicated());
        assertTrue(a.isFinishing());
    }

    private void setSearch(int engine, String userQuery, boolean use) {
        // commit() writes synchronously, so the activity created next reads these values through
        // the freshly reset Preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("search_engine", engine)
                .putString("user_query", userQuery).putBoolean("use_search_func", use).commit();
    }

    private Intent search(String word) {
        InputActivity a = openNew();
        type(a, R.id.et_word, word);
        a.findViewById(R.id.btn_search).performClick();
        // getNextStartedActivity returns null when nothing was started, which the empty-word and
        // toast cases rely on.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void looksWordUpInChosenDictionary() {
        // Indexed by the search_engine value 0 to 2, and each expected URL is prefix plus word.
        // For example, engine 1 with "apple" gives the Cambridge prefix followed by "apple".
        String[] prefixes = {"https://endic.naver.com/search.nhn?isOnlyViewEE=N&query=",
                "https://dictionary.cambridge.org/dictionary/english/",
                "https://www.oxfordlearnersdictionaries.com/us/definition/english/"};
        for (int engine = 0; engine < prefixes.length; engine++) {
            setSearch(engine, "", true);
            Intent i = search("apple");
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(prefixes[engine] + "apple", i.getDataString());
        }
        // With engine 99, the user_query string serves as the prefix instead.
        setSearch(99, "https://example.org/?q=", true);
        assertEquals("https://example.org/?q=apple", search("apple").getDataString());
        // An empty word starts no activity at all.
        assertNull(search(""));
    }

    @Test
    public void unhandledQueryShowsToast() {
        setSearch(99, "", true);
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent. An empty prefix leaves the data as just "apple", which
        // nothing handles, so a toast is expected instead.
        shadowOf(app).checkActivities(true);
        assertNull(search("apple"));
        assertEquals(app.getString(R.string.abnormal_query), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchButtonHiddenWhenSearchIsOff() {
        setSearch(0, "", false);
        // When search is off, the button is removed from the layout entirely (GONE), not just made
        // invisible.
        assertEquals(View.GONE, openNew().findViewById(R.id.btn_search).getVisibility());
    }
}
