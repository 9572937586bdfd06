/*
 * Robolectric tests of the web page fragment inside MainActivity: progress display, the error
 * layer and its reload, the reload event of a page without a URL, photo upload through
 * BridgeWebChromeClient and the activity's result, history reset, token and logout reloads,
 * cookies and script loading, and a token answer that arrives after the fragment's view is gone.
 * Setup registers MediaProvider before the activity starts and takes the first fragment's WebView;
 * the tests then drive the chrome and view clients directly through Robolectric's shadows.
 */
package com.talderix.yxcarrental.view.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talderix.yxcarrental.R;
import com.talderix.yxcarrental.baseframework.BaseResponseEvent;
import com.talderix.yxcarrental.home.MainActivity;
import com.talderix.yxcarrental.home.UploadImgDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private static final String HOME_URL = "http://m.rental-portal.example/Lease/beijing/?from=1038";

    private MainActivity main;
    private WebViewFragment home;
    private WebView webView;
    /**
     * Event names collected by onEvent while this test is registered on EventBus.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The host's part: Android asks its media provider to scan the camera's output file (handed over
     * as a file Uri by an app that targets SDK 23) and gives the camera the content Uri it answers.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * The last arg passed to call, kept static because the framework, not the test, creates
         * the provider instance.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            // Answers the scan with a content Uri under the Intent.EXTRA_STREAM key.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Only call matters here; the other overrides return empty results.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startMain() {
        // Registered under MediaStore.AUTHORITY before the activity starts, so the camera path's
        // media scan resolves to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (WebViewFragment) main.getSupportFragmentManager().getFragments().get(0);
        webView = home.getView().findViewById(R.id.webView);
    }

    @Subscribe
    public void onEvent(BaseResponseEvent<?> event) {
        events.add(event.getEventName());
    }

    @Test
    public void progressAndTheErrorLayer() {
        ProgressBar progress = home.getView().findViewById(R.id.data_load_progress);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // At 50 the bar is visible and shows the value; at 85 it is hidden, so the hiding
        // threshold lies above 50 and at or below 85.
        chrome.onProgressChanged(webView, 50);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(50, progress.getProgress());
        chrome.onProgressChanged(webView, 85);
        assertEquals(View.GONE, progress.getVisibility());

        ViewGroup frame = home.getView().findViewById(R.id.webview_framelayout);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", HOME_URL);
        // Two errors still give a single layer over the WebView.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", HOME_URL);
        assertEquals(2, frame.getChildCount());
        View error = frame.getChildAt(1);
        error.findViewById(R.id.reload).performClick();
        assertEquals(1, frame.getChildCount());
        // The reload button removes the layer and reloads the page once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", HOME_URL);
        // The blank load lets the next check show that tapping the layer itself loads the
        // fragment's URL again instead of reloading.
        webView.loadUrl("about:blank");
        error.performClick();
        assertEquals(HOME_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theErrorLayerOfAPageWithoutUrlPostsTheReloadEvent() {
        WebViewFragment page = new WebViewFragment();
        // This fragment gets no URL; the test expects its error layer tap to post the reload event
        // instead.
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame, page).commitNow();
        WebView pageView = page.getView().findViewById(R.id.webView);
        shadowOf(pageView).getWebViewClient().onReceivedError(pageView, WebViewClient.ERROR_CONNECT, "refused", "");
        ViewGroup frame = page.getView().findViewById(R.id.webview_framelayout);
        // Registered only around the click and unregistered in finally, so this object does not
        // stay on the shared default bus for other tests.
        EventBus.getDefault().register(this);
        try {
            frame.getChildAt(1).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("event_reload_web_fragment", events.get(0));
    }

    @Test
    public void photoUploadFromTheAlbumTheCameraOrNone() {
        final List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Album choice: request code 8 | 1 = 9, and the picked content Uri comes back as a
        // one-element array.
        ShadowActivity.IntentForResult album = choose(chrome, page, R.id.album);
        assertEquals(9, album.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answers.get(0));

        ShadowActivity.IntentForResult camera = choose(chrome, page, R.id.photograph);
        // Camera choice: request code 8 | 2 = 10.
        assertEquals(10, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photoFile = new File(BridgeWebChromeClient.CAMERA_TEMP_DIR, "H5_temp_camera.jpg");
        // The output file handed to the camera has been scanned through MediaProvider by the time
        // the camera activity starts.
        assertEquals(photoFile.getAbsolutePath(), MediaProvider.scanned);
        Uri photo = Uri.fromFile(photoFile);
        // The camera returns no data; the answer is the file Uri of the fixed temp file.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, answers.get(1));

        // Cancelled album and camera results each answer null.
        shadowOf(main).receiveResult(choose(chrome, page, R.id.album).intent, Activity.RESULT_CANCELED, null);
        shadowOf(main).receiveResult(choose(chrome, page, R.id.photograph).intent, Activity.RESULT_CANCELED, null);
        // Cancel starts no activity and is answered with null by the dialog handler itself, so
        // there are five answers in all.
        assertNull(choose(chrome, page, R.id.cancel));
        assertEquals(5, answers.size());
        assertNull(answers.get(2));
        assertNull(answers.get(3));
        assertNull(answers.get(4));
    }

    /** Opens the page's file chooser, taps a choice, and gives the activity it started, if any. */
    private ShadowActivity.IntentForResult choose(WebChromeClient chrome, ValueCallback<Uri[]> page, int choice) {
        // true means the client keeps the callback; the dialog it shows is the latest one.
        assertTrue(chrome.onShowFileChooser(webView, page, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UploadImgDialog);
        dialog.findViewById(choice).performClick();
        // Idling runs the dialog's message on the main looper, which dismisses the dialog and
        // starts the chosen activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void pageCalls() {
        shadowOf(webView).pushEntryToHistory(HOME_URL);
        shadowOf(webView).pushEntryToHistory("http://m.rental-portal.example/car/1");
        assertTrue(webView.canGoBack());
        // After the reset, the next finished page clears history, so back has nothing left.
        home.resetUrlState();
        shadowOf(webView).pushEntryToHistory(HOME_URL);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, HOME_URL);
        assertFalse(webView.canGoBack());

        webView.loadUrl("about:blank");
        // false must not load anything, while true loads the fragment's URL once the looper runs.
        home.getTokenState(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        home.getTokenState(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HOME_URL, shadowOf(webView).getLastLoadedUrl());

        home.setUrl("http://m.rental-portal.example/user?from=1&LoanUserID=42");
        home.loginOutUpdate();
        // loginOutUpdate reloads the URL without its LoanUserID parameter, keeping from=1.
        assertEquals("http://m.rental-portal.example/user?from=1", shadowOf(webView).getLastLoadedUrl());

        CookieManager.getInstance().setCookie("http://m.rental-portal.example", "token=1");
        home.clearCookies();
        // The fragment's clearCookies empties the shared CookieManager.
        assertNull(CookieManager.getInstance().getCookie("http://m.rental-portal.example"));

        home.loadJavaScript("javascript:refresh()");
        // Script URLs go through loadUrl unchanged.
        assertEquals("javascript:refresh()", shadowOf(webView).getLastLoadedUrl());
        home.reload();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void aLateTokenAnswerAndANewViewOfTheSamePage() {
        // Detaching destroys the fragment's view, so the token answer arrives while there is no
        // WebView.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        home.getTokenState(true);
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        WebView again = home.getView().findViewById(R.id.webView);
        // After attach, the new WebView is not destroyed and has loaded the home URL.
        assertFalse(shadowOf(again).wasDestroyCalled());
        assertEquals(HOME_URL, shadowOf(again).getLastLoadedUrl());

        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // After removal, a late answer must be handled without an exception once the looper runs.
        home.getTokenState(true);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
