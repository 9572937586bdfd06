/*
 * Keeps the running application in a static field once onCreate runs, so code without a Context
 * can reach it, and sets up Fresco before any image view is used.
 */
package com.talderix.yxcarrental.app;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application; keeps itself for the app-wide context and sets up Fresco for SimpleDraweeView.
 */
public class YXCarLoanApp extends Application {

    /**
     * Null until onCreate has run; getInstance and getAppContext both return it.
     */
    private static YXCarLoanApp sInstance;

    public static YXCarLoanApp getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Fresco.initialize(this);
    }
}
