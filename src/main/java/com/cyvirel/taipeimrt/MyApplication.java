/*
 * Creates one AppOpenManager per process at startup and keeps it in a public field of the
 * Application.
 */
package com.cyvirel.taipeimrt;

import android.app.Application;

import com.cyvirel.taipeimrt.func.AppOpenManager;

/**
 * The Application class the manifest names: it starts the app-open ad manager, which shows an ad
 * when the process comes to the foreground.
 */
public class MyApplication extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per process, so this is the only manager built, and it lives as long
        // as the process.
        appOpenManager = new AppOpenManager(this);
    }
}
