package com.pellador.wordlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. It lists the "default" book, newest first, and opens InputActivity to add a word
 * or to edit the tapped one.
 */
public class MainActivity extends AppCompatActivity {
    // DBHelper.ORDER_LATEST
    private static final int ORDER_LATEST = 0;

    private DBManager mDBManager;
    private DBAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDBManager = DBManager.getInstance(this);
        mAdapter = new DBAdapter(this, null);

        ListView lv_words = findViewById(R.id.lv_words);
        lv_words.setAdapter(mAdapter);
        lv_words.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openWord((int) id);
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mInt = new Intent(MainActivity.this, InputActivity.class);
                mInt.putExtra("isNew", true);
                startActivityForResult(mInt, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded here, at start and again when the user comes back, so that words
        // added or edited meanwhile show.
        mAdapter.changeCursor(mDBManager.loadWordList("default", ORDER_LATEST, true));
    }

    /**
     * RESULT_OK comes from InputActivity's "show exist" button with the stored word's _id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)
            openWord(data.getIntExtra("Word", 0));
    }

    private void openWord(int id) {
        Intent mInt = new Intent(this, InputActivity.class);
        mInt.putExtra("Word", id);
        startActivity(mInt);
    }
}
