/*
 * Screen for adding a new word or editing a stored one, chosen by the "isNew" intent extra; in
 * edit mode, the "Word" extra holds the id of the row to load. The search button opens a
 * dictionary page for the typed word, and the floating button saves. Saving a new word first calls
 * DBManager.findExistWord, which already raises the repeated count of any existing copies. If
 * copies exist, a dialog lets the user add another copy, go back with the existing word's id as
 * the result, or cancel and keep editing.
 */
package com.pellador.wordlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

public class InputActivity extends AppCompatActivity {

    private Context mContext;
    private LogUtil mLog;
    private DBManager mDBManager;
    private Preference mPreference;

    private boolean isNewWord;
    private Word word;
    private EditText et_word;
    private ImageButton btn_search;
    private EditText et_mean;
    private EditText et_example;
    private EditText et_memo;
    private CheckBox cb_memorized;
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mContext = this;
        mLog = new LogUtil(mContext, InputActivity.class);
        mDBManager = DBManager.getInstance(mContext);
        mPreference = Preference.getInstance(mContext);

        Intent mInt = getIntent();
        // A missing extra means edit mode.
        isNewWord = mInt.getBooleanExtra("isNew", false);

        et_word = findViewById(R.id.et_word);
        btn_search = findViewById(R.id.btn_search);
        et_mean = findViewById(R.id.et_mean);
        et_example = findViewById(R.id.et_example);
        et_memo = findViewById(R.id.et_memo);
        cb_memorized = findViewById(R.id.cb_memorized);
        fab = findViewById(R.id.fab);

        if(isNewWord) {
            setTitle(getString(R.string.add_new_word));
            // Only the edit path reads this checkbox, so it is hidden for new words.
            cb_memorized.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.edit_word));
            word = mDBManager.getWordByID(mInt.getIntExtra("Word", 0));
            et_word.setText(word.getWord());
            et_mean.setText(word.getMeaning());
            et_example.setText(word.getExample());
            et_memo.setText(word.getMemo());
            cb_memorized.setChecked(word.getMemorized());
        }

        // Builds the URL from a fixed prefix chosen by the search-engine setting, with the typed
        // word appended unchanged. Codes 0 to 2 pick built-in dictionary sites, and 99 uses the
        // user's own prefix from Preference. Any other code leaves the prefix empty, so the word
        // alone is parsed as the URI.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(et_word.getText().toString().length() == 0)
                    return;

                String query = "";

                switch (mPreference.getSearchEngine()) {
                    case 0:
                        query = "https://endic.naver.com/search.nhn?isOnlyViewEE=N&query=";
                        break;
                    case 1:
                        query = "https://dictionary.cambridge.org/dictionary/english/";
                        break;
                    case 2:
                        query = "https://www.oxfordlearnersdictionaries.com/us/definition/english/";
                        break;
                    case 99:
                        query = mPreference.getUserQuery();
                        break;

                }
                query += et_word.getText().toString();

                mLog.d("Query = " + query);
                
                // If no app can handle the URI, startActivity throws, and the user gets a toast
                // instead of a crash.
                try{
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(query));
                    startActivity(mIntent);
                } catch (Exception e) {
                    Toast.makeText(mContext, mContext.getString(R.string.abnormal_query), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        if(!mPreference.isUseSearchFunc())
            btn_search.setVisibility(View.GONE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved without a word. The other fields may be empty strings, which
                // still satisfy the NOT NULL columns.
                if(et_word.getText().toString().length() == 0) {
                    Snackbar.make(v, getString(R.string.empty_word_error), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }


                if(isNewWord) {
                    Word newWord = new Word();
                    // Every word from this screen goes into the "default" book, which is also the
                    // key used to find existing copies.
                    newWord.setBook("default");
                    newWord.setWord(et_word.getText().toString());
                    newWord.setMeaning(et_mean.getText().toString());
                    newWord.setExample(et_example.getText().toString());
                    newWord.setMemo(et_memo.getText().toString());

                    mLog.d(newWord.toString());

                    // This runs before the dialog, so the repeated counts of existing copies go up
                    // even if the user then cancels.
                    Word exist = mDBManager.findExistWord(newWord);
                    if(exist == null) {
                        mDBManager.insertWord(newWord);
                        finish();
                    } else {
                        workWithExistWord(newWord, exist);
                    }
                } else {
                    word.setWord(et_word.getText().toString());
                    word.setMeaning(et_mean.getText().toString());
                    word.setExample(et_example.getText().toString());
                    word.setMemo(et_memo.getText().toString());
                    // The edited row keeps its book, duplicated and repeated values, since
                    // updateWord writes back the loaded Word.
                    word.setMemorized(cb_memorized.isChecked());

                    mDBManager.updateWord(word);
                    finish();
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts the Mobile Ads SDK; the completion callback ignores the status it receives.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Shows the three-way choice for a word that already exists in the book.
     */
    private void workWithExistWord(Word newWord, Word exist) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(InputActivity.this);

        mBuilder.setTitle(newWord.getWord());
        mBuilder.setMessage(getString(R.string.already_exist));

        mBuilder.setNegativeButton(getString(R.string.add_anyway), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores newWord as another copy, with the next duplicated index and the existing
                // repeated count.
                mDBManager.addDuplicateWord(newWord);

                dialog.dismiss();
                finish();
            }
        });

        mBuilder.setPositiveButton(getString(R.string.show_exist), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Hands the existing word's id back to the calling activity with RESULT_OK, under
                // the same "Word" key this activity reads in edit mode.
                Intent mInt = new Intent();
                mInt.putExtra("Word", exist.getId());
                setResult(RESULT_OK, mInt);

                finish();
            }
        });

        mBuilder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog, leaving the activity open with the typed fields intact.
                dialog.dismiss();
            }
        });

        mBuilder.create().show();
    }
}
