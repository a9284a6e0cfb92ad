package com.sysarix.unity3d;

import android.app.Application;

/**
 * The application named in the manifest; it starts the app-open ad.
 */
public class SysarixApplication extends Application {
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
