/*
 * Hosts two web-view tabs, home and my, in one frame and switches between them from a bottom bar.
 * initView takes the fragment manager and shows the home tab. Each show method records showType,
 * resets both tab styles, hides whichever fragments exist, highlights its own tab, then adds its
 * fragment on first use or shows it and calls loadUrl later. showType then decides which fragment
 * gets activity results and the back key, and a bridge handler registered before each first add
 * lets page actions switch tabs.
 */
package com.talderix.yxcarrental.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talderix.yxcarrental.R;
import com.talderix.yxcarrental.main.base.BaseAppCompatActivity;
import com.talderix.yxcarrental.view.webview.BridgeHandler;
import com.talderix.yxcarrental.view.webview.BridgeHandlerManager;
import com.talderix.yxcarrental.view.webview.CallBackFunction;
import com.talderix.yxcarrental.view.webview.WebViewFragment;

public class MainActivity extends BaseAppCompatActivity {

    /**
     * Tab ids stored in showType; only SHOW_HOME_FRAGMENT and SHOW_MY_FRAGMENT are acted on in
     * this class.
     */
    public static final int SHOW_HOME_FRAGMENT = 1000;
    public static final int SHOW_RELATIVE_PRICE_FRAGMENT = 1001;
    public static final int SHOW_MY_FRAGMENT = 1002;
    public static final int SHOW_NUGGETS_FRAGMENT = 1003;
    @Bind(R.id.home_img)
    ImageView homeImg;
    @Bind(R.id.home_text)
    TextView homeText;
    @Bind(R.id.my_img)
    ImageView myImg;
    @Bind(R.id.my_text)
    TextView myText;

    /**
     * Set in initView, so no show method may run before it.
     */
    private FragmentManager fManager;
    private WebViewFragment mHomeFragment;
    private WebViewFragment mMyFragment;
    /**
     * Starts on the home tab, which initView also shows first.
     */
    private int showType = SHOW_HOME_FRAGMENT;

    /**
     * Starts this activity from the given one with no extras.
     */
    public static void openActivity(Activity fromAc) {
        Intent intent = new Intent(fromAc, MainActivity.class);
        fromAc.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreateBundle(Bundle bundle) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Must come before showHomeFragment, which begins a transaction on fManager.
        fManager = getSupportFragmentManager();
        showHomeFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result only to the fragment of the tab now shown; if that fragment does not
        // exist yet, the result goes nowhere.
        if (showType == SHOW_HOME_FRAGMENT && mHomeFragment != null) {
            mHomeFragment.onActivityResult(requestCode, resultCode, data);
        } else if (showType == SHOW_MY_FRAGMENT && mMyFragment != null) {
            mMyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示首页
     **/
    public void showHomeFragment() {
        showType = SHOW_HOME_FRAGMENT;
        FragmentTransaction transaction = fManager.beginTransaction();
        // Resetting both tabs first leaves exactly one tab highlighted after the next two lines.
        clearChoice();
        hideFragments(transaction);
        homeImg.setImageResource(R.mipmap.bottom_home_pressed);
        homeText.setTextColor(getResources().getColor(R.color.color_font_red));
        // On the first visit the fragment is created with its start URL and added to the frame; on
        // later visits it is shown again and loadUrl is called on it.
        if (mHomeFragment == null) {
            // Registers the tab-switch handler under "payResultAction"; this runs again on each
            // tab's first creation.
            addLoanManagerBridgeHandler(this);
            mHomeFragment = new WebViewFragment();
            mHomeFragment.setUrl("http://m.rental-portal.example/Lease/beijing/?from=1038");
            transaction.add(R.id.frame, mHomeFragment);
        } else {
            transaction.show(mHomeFragment);
            mHomeFragment.loadUrl();
        }
        // Commits even if the activity state has already been saved, at the cost that this tab
        // change may be missing if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 显示我的
     **/
    public void showMyFragment() {
        showType = SHOW_MY_FRAGMENT;
        FragmentTransaction transaction = fManager.beginTransaction();
        clearChoice();
        hideFragments(transaction);
        myImg.setImageResource(R.mipmap.bottom_my_pressed);
        myText.setTextColor(getResources().getColor(R.color.color_font_red));
        // Same first-visit and later-visit handling as the home tab, with the my fragment.
        if (mMyFragment == null) {
            addLoanManagerBridgeHandler(this);
            mMyFragment = new WebViewFragment();
            mMyFragment.setUrl("http://i.m.rental-portal.example/user/index?paramFlag=isLease");
            transaction.add(R.id.frame, mMyFragment);
        } else {
            transaction.show(mMyFragment);
            mMyFragment.loadUrl();
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化tab
     **/
    public void clearChoice() {
        // Sets both tabs to their normal icon and font color; callers then highlight one of them.
        homeImg.setImageResource(R.mipmap.bottom_home_normal);
        homeText.setTextColor(getResources().getColor(R.color.color_font_main_bottom_normal));
        myImg.setImageResource(R.mipmap.bottom_my_normal);
        myText.setTextColor(getResources().getColor(R.color.color_font_main_bottom_normal));
    }

    /**
     * 首页
     **/
    @OnClick(R.id.home_layout)
    void onHomeClick() {
        showHomeFragment();
    }

    /**
     * 我的
     **/
    @OnClick(R.id.my_layout)
    void onMyClick() {
        showMyFragment();
    }

    /**
     * 隐藏所有的Fragment
     **/
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden, so the first switch works while the other
        // fragment is still null.
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mMyFragment != null) {
            transaction.hide(mMyFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes first to the shown fragment's onKeyDown; if that reports it as not
        // handled, the exit dialog opens. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isHandled = false;
            switch (showType) {
                case SHOW_HOME_FRAGMENT:
                    isHandled = mHomeFragment.onKeyDown(keyCode, event);
                    break;
                case SHOW_MY_FRAGMENT:
                    isHandled = mMyFragment.onKeyDown(keyCode, event);
                    break;
            }
            if (!isHandled) {
                alertExitDialog();
            }
        }
        return false;
    }

    /**
     * 退出按钮dialog
     **/
    private void alertExitDialog() {
        // Confirming closes the dialog, finishes the activity and ends the process with
        // System.exit(0); cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.hint_sign_out));
        builder.setTitle(getString(R.string.hint_sign_out_title));
        builder.setPositiveButton(getString(R.string.hint_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        System.exit(0);
                    }
                });
        builder.setNegativeButton(getString(R.string.hint_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 回调事件
     **/
    public void addLoanManagerBridgeHandler(final Context context) {
        // The handler checks the action string: "goHome" shows the home tab, and any other value
        // shows the my tab. The callback function is not used.
        BridgeHandlerManager.getInstance().addBridgeHandler("payResultAction", new BridgeHandler() {
            @Override
            public void handler(String action, CallBackFunction function) {
                if (context != null) {
                    if (action.equals("goHome")) {
                        showHomeFragment();
                    } else {
                        showMyFragment();
                    }
                }
            }
        });
    }
}
