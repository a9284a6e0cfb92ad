// Stand-in for Unity's helper that runs a task on the main (UI) thread.
package com.unity3d.splash.services.core.h;

import android.os.Handler;
import android.os.Looper;

public class b_2 {
    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
