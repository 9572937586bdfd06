/*
 * Robolectric tests of the main screen: its two tab pages and how tapping the tab bar shows, hides
 * and recolours them, the back key's choice between page history and an exit dialog, bridge calls
 * from pages that change tabs, set titles or start a new screen, and the base activity's error
 * layer and fragment switching. Each test starts a fresh MainActivity through setup, so the home
 * tab is loaded and shown before any step runs.
 */
package com.talderix.yxcarrental.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderix.yxcarrental.R;
import com.talderix.yxcarrental.app.YXCarLoanApp;
import com.talderix.yxcarrental.view.webview.CommonWebView;
import com.talderix.yxcarrental.view.webview.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The first tab's page is expected to load exactly this URL.
     */
    private static final String HOME_URL = "http://m.rental-portal.example/Lease/beijing/?from=1038";
    private static final String MY_URL = "http://i.m.rental-portal.example/user/index?paramFlag=isLease";

    private MainActivity main;

    /**
     * Two empty fragment classes give turnToFragment distinct types, whose simple names become
     * their tags.
     */
    public static class FromFragment extends Fragment {
    }

    public static class ToFragment extends Fragment {
    }

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Relies on the fragment manager's list order: index 0 is the home page, and index 1 is the My
     * page once it has been opened.
     */
    private WebViewFragment tab(int index) {
        return (WebViewFragment) main.getSupportFragmentManager().getFragments().get(index);
    }

    private static WebView webViewOf(Fragment fragment) {
        return fragment.getView().findViewById(R.id.webView);
    }

    /** Calls the bridge from a thread of its own, as page script does, then lets the main thread run. */
    private static void callFromPage(WebView webView, final String handler, final String data) throws Exception {
        // Robolectric's shadow keeps each object added with addJavascriptInterface, so the test
        // gets the same bridge object the page would call.
        final CommonWebView.JavascriptBridge bridge =
                (CommonWebView.JavascriptBridge) shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge");
        Thread page = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.callHandler(handler, data);
            }
        });
        page.start();
        // join waits until callHandler has posted its work; idle then runs that work on the main
        // looper, where the handler executes.
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertTab(int pressedHome, int pressedMy, int homeColor, int myColor) {
        // The drawable's resource id tells which icon state is shown, since the pressed and normal
        // icons are separate resources.
        assertEquals(pressedHome, shadowOf(((ImageView) main.findViewById(R.id.home_img)).getDrawable()).getCreatedFromResId());
        assertEquals(pressedMy, shadowOf(((ImageView) main.findViewById(R.id.my_img)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getResources().getColor(homeColor), ((TextView) main.findViewById(R.id.home_text)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(myColor), ((TextView) main.findViewById(R.id.my_text)).getCurrentTextColor());
    }

    private void assertHomeTab() {
        assertTab(R.mipmap.bottom_home_pressed, R.mipmap.bottom_my_normal, R.color.color_font_red, R.color.color_font_main_bottom_normal);
    }

    private void assertMyTab() {
        assertTab(R.mipmap.bottom_home_normal, R.mipmap.bottom_my_pressed, R.color.color_font_main_bottom_normal, R.color.color_font_red);
    }

    @Test
    public void tabsSwitchBetweenTheKeptPages() {
        // The home tab is selected and its page loaded as soon as the activity is set up.
        assertHomeTab();
        WebViewFragment home = tab(0);
        assertEquals(HOME_URL, shadowOf(webViewOf(home)).getLastLoadedUrl());

        main.findViewById(R.id.my_layout).performClick();
        // Idling runs the pending fragment transaction before the new tab is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertMyTab();
        WebViewFragment my = tab(1);
        assertEquals(MY_URL, shadowOf(webViewOf(my)).getLastLoadedUrl());
        // The home page is hidden, not removed, so its WebView keeps its state.
        assertTrue(home.isHidden());

        // A blank load here lets the last assertion show that returning to the tab loads the home
        // URL again in the same kept fragment.
        webViewOf(home).loadUrl("about:blank");
        main.findViewById(R.id.home_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertHomeTab();
        assertSame(home, tab(0));
        assertFalse(home.isHidden());
        assertTrue(my.isHidden());
        assertEquals(HOME_URL, shadowOf(webViewOf(home)).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageElseAsksToExit() {
        WebView home = webViewOf(tab(0));
        // Two history entries make canGoBack true, so the first back press goes back in the page
        // instead of asking to exit.
        shadowOf(home).pushEntryToHistory(HOME_URL);
        shadowOf(home).pushEntryToHistory("http://m.rental-portal.example/car/1");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        assertNull(ShadowDialog.getLatestDialog());

        // After one goBack the shadow history has no earlier entry, so this press shows the exit
        // dialog and goBack is not called again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.hint_sign_out_title), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(main.getString(R.string.hint_sign_out), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(main.getString(R.string.hint_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button only closes the dialog; the activity must keep running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pageCallsReachTheirHandlersOnTheMainThread() throws Exception {
        WebView home = webViewOf(tab(0));
        // Called through the home page's bridge; handlers are looked up in one global registry, so
        // the calling page does not change which handler runs.
        callFromPage(home, "payResultAction", "paid");
        // paid is expected to switch to the My tab and open its page, and goHome to switch back.
        assertMyTab();
        WebViewFragment my = tab(1);
        assertFalse(my.isHidden());
        callFromPage(home, "payResultAction", "goHome");
        assertHomeTab();
        assertTrue(my.isHidden());

        // An unknown handler name must change nothing.
        callFromPage(home, "noSuchHandler", "goHome");
        assertHomeTab();

        callFromPage(home, "getTitle", "订单");
        // mTitle is private, so reflection reads it; the title sent from the home page is expected
        // to land on the My page's fragment.
        Field title = WebViewFragment.class.getDeclaredField("mTitle");
        title.setAccessible(true);
        assertEquals("订单", title.get(my));

        WebViewFragment page = new WebViewFragment();
        // A page that opens new pages, added beside the tabs so that its WebView client reports
        // navigations.
        page.setIsOpenNewPage(true);
        page.setUrl("http://m.rental-portal.example/order/list");
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame, page).commitNow();
        WebView pageView = webViewOf(page);
        // The navigation is reported first; the next started activity checked below is expected to
        // be the main screen after backCZDHome.
        shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "http://m.rental-portal.example/order/1");
        callFromPage(pageView, "backCZDHome", "");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void baseActivityShowsTheErrorLayerAndSwitchesFragments() {
        ViewGroup content = main.findViewById(android.R.id.content);
        // Shown twice to check that a second call adds no second layer.
        main.showErrorView();
        main.showErrorView();
        assertEquals(2, content.getChildCount());
        View error = content.getChildAt(1);
        // 44 dp to pixels with the same +0.5 as ViewUtil.dip2px, truncated by the cast; at density
        // 2 that is (int) 88.5 = 88.
        int top = (int) (44 * main.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(top, ((FrameLayout.LayoutParams) error.getLayoutParams()).topMargin);
        // The reload button removes the layer.
        error.findViewById(R.id.reload).performClick();
        assertEquals(1, content.getChildCount());
        main.showErrorView();
        // hideErrorView removes it as well.
        main.hideErrorView();
        assertEquals(1, content.getChildCount());

        FragmentManager fm = main.getSupportFragmentManager();
        // The from fragment is not there yet, so only the target is added, tagged with its simple
        // class name.
        Fragment from = main.turnToFragment(ToFragment.class, FromFragment.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(from, fm.findFragmentByTag("FromFragment"));
        Bundle first = new Bundle();
        first.putString("a", "1");
        // The earlier target is now the source and is hidden as ToFragment is added.
        Fragment to = main.turnToFragment(FromFragment.class, ToFragment.class, first);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(to, fm.findFragmentByTag("ToFragment"));
        assertTrue(from.isHidden());
        Bundle second = new Bundle();
        second.putString("b", "2");
        // Switching to an existing fragment returns the same instance and adds the new arguments
        // to those it already has, so both keys are present.
        assertSame(to, main.turnToFragment(FromFragment.class, ToFragment.class, second));
        assertEquals("1", to.getArguments().getString("a"));
        assertEquals("2", to.getArguments().getString("b"));

        // The application the tests run under must still be a YXCarLoanApp, which TestYXCarLoanApp
        // extends.
        assertTrue(main.getApplicationContext() instanceof YXCarLoanApp);
        // closeActivity is expected to finish the activity.
        main.closeActivity();
        assertTrue(main.isFinishing());
    }
}
