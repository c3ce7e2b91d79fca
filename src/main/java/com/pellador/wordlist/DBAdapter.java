/*
 * Binds rows of the word_list table to list_row_word rows. newView inflates a row and shows the
 * repeated, duplicated and memorized badges according to the cursor's flags, and bindView fills in
 * the text fields. getItemViewType gives each combination of flags its own view type, so a
 * recycled row always comes back with the right badges already showing.
 */
package com.pellador.wordlist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class DBAdapter extends CursorAdapter {

    public DBAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context mContext, Cursor mCursor) {
        TextView tvWord = view.findViewById(R.id.tv_word);
        TextView tvDuplicated = view.findViewById(R.id.tv_duplicated);
        TextView tvTimestamp = view.findViewById(R.id.tv_timestamp);
        TextView tvMean = view.findViewById(R.id.tv_mean);
        TextView tvRepeated = view.findViewById(R.id.tv_repeated);

        tvWord.setText(mCursor.getString(mCursor.getColumnIndex(DBHelper.WORD)));
        tvDuplicated.setText("" + mCursor.getInt(mCursor.getColumnIndex(DBHelper.DUPLICATED)));
        // SQLite's CURRENT_TIMESTAMP default is stored as "YYYY-MM-DD HH:MM:SS", so splitting on
        // the space keeps only the date part.
        tvTimestamp.setText(mCursor.getString(mCursor.getColumnIndex(DBHelper.TIMESTAMP)).split(" ")[0]);
        tvMean.setText(mCursor.getString(mCursor.getColumnIndex(DBHelper.MEANING)));

        tvRepeated.setText(mCursor.getString(mCursor.getColumnIndex(DBHelper.REPEATED)));
    }

    @Override
    public View newView(Context mContext, Cursor mCursor, ViewGroup parent) {
        // Badge visibility is set only here and never in bindView. That works because ListView
        // reuses a row only for items of the same view type, and the view type encodes these same
        // three flags.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_row_word, parent, false);

        if (mCursor.getInt(mCursor.getColumnIndex(DBHelper.REPEATED)) != 0) {
            view.findViewById(R.id.tv_repeated).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_repeated).setVisibility(View.VISIBLE);
        }
        if (mCursor.getInt(mCursor.getColumnIndex(DBHelper.DUPLICATED)) != 0) {
            view.findViewById(R.id.tv_duplicated).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_duplicated).setVisibility(View.VISIBLE);
        }
        if (mCursor.getInt(mCursor.getColumnIndex(DBHelper.MEMORIZED)) == 1)
            view.findViewById(R.id.iv_memorized).setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Three flags give 2^3 = 8 types, which matches the 0..7 range that getItemViewType
        // returns.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor mCursor = (Cursor) getItem(position);
        String bitStr;

        // Three flag bits (repeated, duplicated, memorized) form the view type.
        bitStr = (mCursor.getInt(mCursor.getColumnIndex(DBHelper.REPEATED)) == 0) ? "0" : "1";
        bitStr = (mCursor.getInt(mCursor.getColumnIndex(DBHelper.DUPLICATED)) == 0) ? bitStr + "0" : bitStr + "1";
        bitStr = (mCursor.getInt(mCursor.getColumnIndex(DBHelper.MEMORIZED)) == 0) ? bitStr + "0" : bitStr + "1";

        // The bits read repeated, duplicated and memorized from high to low. For example, repeated
        // 3, duplicated 0 and memorized 1 give "101", which parses to type 5.
        return Integer.parseInt(bitStr, 2);
    }
}
