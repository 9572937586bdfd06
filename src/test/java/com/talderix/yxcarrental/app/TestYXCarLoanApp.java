/*
 * Switches SoLoader to test mode before the parent's onCreate, whose Fresco setup is what reaches
 * SoLoader.
 */
package com.talderix.yxcarrental.app;

import com.facebook.soloader.SoLoader;

/**
 * The host's part: Robolectric runs this in place of YXCarLoanApp. It leaves the native library
 * folder unset, which SoLoader needs outside its test mode.
 */
public class TestYXCarLoanApp extends YXCarLoanApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
