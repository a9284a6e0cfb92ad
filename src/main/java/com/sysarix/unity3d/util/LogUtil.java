/*
 * Writes debug lines to Android's log under the fixed tag AdSdk.
 */
package com.sysarix.unity3d.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "AdSdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
