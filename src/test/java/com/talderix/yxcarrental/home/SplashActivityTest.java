/*
 * Robolectric tests of the splash screen's launch path: as task root it shows its image, requests
 * the phone state permission, and after the answer waits before starting the main screen and
 * finishing; launched into an existing task it finishes in onCreate without doing either.
 */
package com.talderix.yxcarrental.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.talderix.yxcarrental.R;
import com.talderix.yxcarrental.utils.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launchAsksForThePhoneStateThenOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        assertNotNull(splash.findViewById(R.id.splash_img));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(64, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        // A denial still leads on to the main screen, and the device id then falls back to a
        // generated UUID of 32 hex digits.
        splash.onRequestPermissionsResult(64, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Not finished after 900 ms but finished after 1000 ms, which pins the delay to that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        assertTrue(DeviceUtil.getDeviceId().matches("[0-9a-f]{32}"));

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is fed to a new MainActivity to check that the launch reaches the
        // home page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        WebView webView = main.findViewById(R.id.webView);
        assertEquals("http://m.rental-portal.example/Lease/beijing/?from=1038", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLaunchIntoAnExistingTaskClosesAtOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent());
        // Marked as not the task root before create, since the check happens in onCreate.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.create().get();
        assertTrue(splash.isFinishing());
        // Neither a permission request nor a handler is made on this path.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertNull(splash.getHandler());
    }
}
