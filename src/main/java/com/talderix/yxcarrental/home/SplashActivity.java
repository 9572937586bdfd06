/*
 * Shows a splash layout, asks for the phone-state permission, and once it is answered sets up the
 * device id and opens MainActivity one second later. A SplashHandler created in onCreate carries
 * the delayed message, and when it arrives the handler opens MainActivity and finishes the splash.
 * If this activity is not the task root it finishes at once, and onDestroy drops pending messages
 * so no jump follows destruction.
 */
package com.talderix.yxcarrental.home;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.talderix.yxcarrental.R;
import com.talderix.yxcarrental.utils.DeviceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

/**
 * 过渡页
 */

public class SplashActivity extends Activity {

    /**
     * The what value of the delayed message that triggers the jump.
     */
    private static final int LOAD_IMAGE_EVENT = 0;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_DEVICES_ID_CODE = 64;

    /**
     * Delay in milliseconds between the permission answer and the jump.
     */
    private static final int SPLASH_DELAY = 1000;
    private SimpleDraweeView mSplashImageView;

    private SplashHandler mSplashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // When this is not the root of its task it only finishes: no permission request, no
        // handler, no jump.
        if (!this.isTaskRoot()) {
            finish();
        } else {
            mSplashImageView = findViewById(R.id.splash_img);
            if (mSplashHandler == null) {
                mSplashHandler = new SplashHandler(this);
            }
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_DEVICES_ID_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_DEVICES_ID_CODE == requestCode) {
            // Counts as granted only when at least one result came back and the first one is
            // granted; an empty result array counts as denied.
            DeviceUtil.generDeviceId(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            requestConfigInfo();
        }
    }

    public void requestConfigInfo() {
        if (mSplashHandler != null) {
            // Does nothing when the handler was never created, which is the case when onCreate
            // took the early finish path.
            mSplashHandler.sendEmptyMessageDelayed(LOAD_IMAGE_EVENT, SPLASH_DELAY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public SimpleDraweeView getSplashImage() {
        return mSplashImageView;
    }


    public Handler getHandler() {
        return mSplashHandler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSplashHandler != null) {
            // A null token removes every pending callback and message, so a destroyed splash never
            // jumps.
            mSplashHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does not call the superclass and reports every key as not handled.
        return false;
    }

    private static class SplashHandler extends Handler {
        private final WeakReference<SplashActivity> mReference;
        private SplashActivity mSplashActivity;

        public SplashHandler(SplashActivity splashActivity) {
            mReference = new WeakReference<>(splashActivity);
            // jump works through this field, which is taken from the reference once, here.
            mSplashActivity = mReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // LOAD_IMAGE_EVENT is the only message acted on; others are ignored.
                case LOAD_IMAGE_EVENT:
                    jump();
                    break;
            }
        }


        public void jump() {
            // Opens MainActivity and then finishes the splash, so back from MainActivity does not
            // return here.
            MainActivity.openActivity(mSplashActivity);
            mSplashActivity.finish();
        }
    }

}
