/*
 * Thin wrapper over android.util.Log that tags every message with a fixed prefix plus the owning
 * class's simple name.
 */
package com.pellador.wordlist;

import android.content.Context;
import android.util.Log;

public class LogUtil {
    private String mTag;
    private Context mContext;

    public LogUtil(Context context, Class mCls) {
        this.mContext = context;

        // The tag must be set before the call to i below, which already logs under it.
        mTag = "[XYZ] " + mCls.getSimpleName();
        i("LogUtil Constructed!");
    }

    public void d(String s) {
        Log.d(mTag, s);
    }

    public void i(String s) {
        Log.i(mTag, s);
    }

    public void e(String s) {
        Log.e(mTag, s);
    }

    public void w(String s) {
        Log.w(mTag, s);
    }
}
