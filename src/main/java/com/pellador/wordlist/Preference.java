package com.pellador.wordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, read from its default SharedPreferences. Like DBManager, there is one shared
 * instance for the whole process, built with the first call's context.
 */
public class Preference {
    private static Preference mPreference = null;

    private SharedPreferences mPrefs;

    private Preference(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Preference getInstance(Context context) {
        if(mPreference == null)
            mPreference = new Preference(context);
        return mPreference;
    }

    /**
     * 0, 1 and 2 pick InputActivity's dictionaries, 99 the user's own prefix from getUserQuery.
     */
    public int getSearchEngine() {
        return mPrefs.getInt("search_engine", 0);
    }

    public String getUserQuery() {
        return mPrefs.getString("user_query", "");
    }

    public boolean isUseSearchFunc() {
        return mPrefs.getBoolean("use_search_func", true);
    }
}
