/*
 * Hosts a CommonWebView in a fragment. onCreateView inflates the layout once, registers the
 * fragment as the WebView's progress, error, new-page and upload listener, adds a "getTitle"
 * bridge handler, and loads the URL given earlier to setUrl. Progress updates drive a bar that
 * hides above 80. Load errors put a lazily built error view over the WebView frame; its reload
 * button removes the view and reloads. Picked files come back through onActivityResult, which
 * reads bit flags in the request code, hands gallery or camera Uris to the pending ValueCallback,
 * then clears it. setUrl and setIsOpenNewPage must be called before onCreateView to take effect
 * there.
 */
package com.talderix.yxcarrental.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talderix.yxcarrental.R;
import com.talderix.yxcarrental.app.YXCarLoanApp;
import com.talderix.yxcarrental.baseframework.BaseResponseEvent;
import com.talderix.yxcarrental.home.MainActivity;
import com.talderix.yxcarrental.home.UploadImgDialog;
import com.talderix.yxcarrental.utils.StrUtil;
import com.talderix.yxcarrental.view.TitleView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * WebView Fragment
 */
public class WebViewFragment extends Fragment implements CommonWebView.ProgressListener, CommonWebView.ErrorDisplayListener,
        CommonWebView.OpenNewPageListener, BridgeWebChromeClient.UploadMessageListener,TokenResponseCallBack {

    /**
     * 进度条
     */
    private ProgressBar mDataLoadProgress;

    /**
     * WebView框架
     */
    private FrameLayout mWebViewContainerView;

    /**
     * WebView
     */
    private CommonWebView mCommonWebView;

    /**
     * Header View
     */
    private TitleView mTitleView;

    /**
     * 当前页面Title
     */
    private String mTitle;

    /**
     * 当前页面URL
     */
    private String mUrl;

    /**
     * 是否打开新页面
     */
    private boolean mIsOpenNewPage = false;

    /**
     * 错误页面
     */
    private View mErrorView = null;

    /**
     * 容器视图
     */
    private LinearLayout mContainerView;

    /**
     * Pending single-Uri file chooser callback, used below API 21; onActivityResult delivers a
     * result to it and then sets it to null.
     */
    private ValueCallback<Uri> mUploadMessage = null;

    /**
     * Pending Uri-array file chooser callback, used on API 21 and up; it is delivered and cleared
     * the same way.
     */
    private ValueCallback<Uri[]> mUploadMessages = null;

    /**
     * Registers "getTitle" with the shared BridgeHandlerManager instance, so the page can send its
     * title; this runs on every onCreateView.
     */
    private void addGetTitleBridgeHandler() {
        BridgeHandlerManager.getInstance().addBridgeHandler("getTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only stores the title; the title view reads mTitle only in initTitleView and is
                // hidden anyway.
                setTitle(data);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout and its views are kept in fields until onDestroyView, so a later
        // onCreateView before then returns the same layout instead of inflating again.
        if (null == mContainerView) {
            mContainerView = (LinearLayout) inflater.inflate(R.layout.fragment_webview, container, false);
        }

        if (mWebViewContainerView == null) {
            mWebViewContainerView = mContainerView.findViewById(R.id.webview_framelayout);
        }

        if (null == mDataLoadProgress) {
            mDataLoadProgress = mContainerView.findViewById(R.id.data_load_progress);
        }

        if (null == mCommonWebView) {
            mCommonWebView = mContainerView.findViewById(R.id.webView);
        }

        // Must come after inflation, since initTitleView looks up the title view in
        // mContainerView.
        initTitleView();

        if (mCommonWebView != null) {
            mCommonWebView.setProgressListener(this);
            mCommonWebView.setErrorDisplayListener(this);
            // The fragment is passed as new-page listener only when mIsOpenNewPage is true, so
            // setIsOpenNewPage has to be called before the view is created.
            mCommonWebView.setOpenNewPageListener(mIsOpenNewPage ? this : null, mIsOpenNewPage);
            mCommonWebView.setUploadMessageListener(this);

            mCommonWebView.setParentActivity(getActivity());
        }
        addGetTitleBridgeHandler();

        // mCommonWebView is not null-checked here, so the layout must contain R.id.webView.
        if (!StrUtil.isEmpty(mUrl)) {
            mCommonWebView.loadUrl(mUrl);
        }

        return mContainerView;
    }

    /**
     * 设置页面URL
     *
     * @param url 页面URL
     */
    public void setUrl(final String url) {
        // Only stores the URL; onCreateView loads it, or call loadUrl() once the view exists.
        mUrl = url;
    }

    /**
     * 加载App动态注入的JavaScript代码
     *
     * @param url JavaScript url
     */
    public void loadJavaScript(final String url) {
        // No null check, so this is valid only between onCreateView and onDestroyView.
        mCommonWebView.loadUrl(url);
    }

    /**
     * 设置页面Title
     *
     * @param title 页面Title
     */
    public void setTitle(final String title) {
        mTitle = title;
    }

    /**
     * 设置是否打开新页面
     *
     * @param isOpenNewPage true/false
     */
    public void setIsOpenNewPage(final boolean isOpenNewPage) {
        mIsOpenNewPage = isOpenNewPage;
    }

    /**
     * 初始化标题头
     */
    private void initTitleView() {
        if (null == mTitleView) {
            mTitleView = mContainerView.findViewById(R.id.title_view);
        }
        // The title view is hidden whether or not a title was set.
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
        if (!StrUtil.isEmpty(mTitle)) {
            mTitleView.setCenterTitleText(mTitle);
        }
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the WebView existing, i.e. the view has been created and not yet destroyed.
        mCommonWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCommonWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mCommonWebView != null) {
            // Setting the field to null after destroy makes reload, loadUrl, clearCookies and
            // resetUrlState no-ops until a new view is created.
            mCommonWebView.destroy();
            mCommonWebView = null;
        }
        // The layout holds the destroyed WebView, so the next onCreateView inflates a new one.
        mContainerView = null;
        mWebViewContainerView = null;
        mDataLoadProgress = null;
        mTitleView = null;
        mErrorView = null;
        super.onDestroyView();
    }

    /**
     * 重新加载
     */
    public void reload() {
        if (mCommonWebView != null) {
            mCommonWebView.reload();
        }
    }

    /**
     * 加载页面
     */
    public void loadUrl() {
        // Reloads the stored mUrl, not the WebView's current page; it does nothing if no URL was
        // set.
        if (mCommonWebView != null && !TextUtils.isEmpty(mUrl)) {
            mCommonWebView.loadUrl(mUrl);
        }
    }

    /**
     * 清除当前网页的所有Cookie
     */
    public void clearCookies() {
        if (mCommonWebView != null) {
            mCommonWebView.clearCookies();
        }
    }

    @Override
    public void onProgressChanged(final int progress) {
        if (mDataLoadProgress != null) {
            mDataLoadProgress.setVisibility(View.VISIBLE);
            // The bar is shown on each update and hidden once progress passes 80. For example, 50
            // leaves it visible at 50, while 81 sets it and then hides it at once.
            mDataLoadProgress.setProgress(progress);

            if (progress > 80) {
                mDataLoadProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showErrorPage() {
        showErrorView();
    }

    public void initErrorView() {
        // The error view is inflated with the container only for layout params (not attached);
        // showErrorView adds it to the WebView frame later.
        mErrorView = LayoutInflater.from(YXCarLoanApp.getAppContext()).inflate(R.layout.layout_new_car_err, mContainerView, false);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no URL known, a reload request is posted on the default EventBus for any
                // subscriber; otherwise mUrl is loaded again.
                if (StrUtil.isEmpty(mUrl)) {
                    EventBus.getDefault().post(new BaseResponseEvent<>("event_reload_web_fragment"));

                } else {
                    loadUrl();
                }

            }
        });
    }

    public void showErrorView() {
        if (null == mErrorView) {
            initErrorView();
        }
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // displayed error view is left alone.
        if (null == mErrorView || mErrorView.isShown()) {
            return;
        }
        // The reload button listener is set again each time the error view is shown.
        initReloadView();
        boolean isBeenAdded = false;

        // The children are scanned so the same view is never added twice; addView throws if the
        // child already has a parent.
        for (int i = 0; i < mWebViewContainerView.getChildCount(); i++) {
            View view = mWebViewContainerView.getChildAt(i);

            if (view == mErrorView) {
                isBeenAdded = true;
                break;
            }
        }

        if (!isBeenAdded) {
            // Added as the last child of the FrameLayout, so it is drawn on top of the WebView.
            mWebViewContainerView.addView(mErrorView);
        }
    }

    protected void initReloadView() {
        if (mErrorView != null) {
            // Assumes the error layout contains R.id.reload.
            TextView reloadBtn = mErrorView.findViewById(R.id.reload);
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The error view is removed first, then the WebView reloads its current page.
                    hideErrorView();
                    reload();
                }
            });
        }
    }

    public void hideErrorView() {
        if (mWebViewContainerView != null) {
            // removeView has no effect if the error view is not a child of the frame.
            mWebViewContainerView.removeView(mErrorView);
        }
    }

    @Override
    public void openNewPage(String url) {
        // The URL is ignored; the call only registers the "backCZDHome" handler, which starts
        // MainActivity.
        addCallBackHomeBridgeHandler();
    }

    private void addCallBackHomeBridgeHandler() {
        BridgeHandlerManager.getInstance().addBridgeHandler("backCZDHome", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // getContext is null once the fragment is detached, so no activity is started
                // then.
                if (getContext() != null) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Android Version >= 21 处理
            if ((requestCode & BridgeWebChromeClient.REQUEST_CODE_FLAG) > 0 && mUploadMessages != null) {
                Uri[] results = null;
                if ((requestCode & UploadImgDialog.OPEN_GALLERY_CODE) > 0) {
                    try {
                        // If data or its data string is null, the exception is caught and results
                        // stays null.
                        results = new Uri[]{Uri.parse(data.getDataString())};
                    } catch (Exception e) {

                    }
                } else if ((requestCode & UploadImgDialog.OPEN_CAMERA_CODE) > 0) //Take pic form Camera
                {
                    // The camera photo is read from a fixed file name inside the temp directory;
                    // only RESULT_OK and the directory's existence are checked.
                    File cameraFile = new File(BridgeWebChromeClient.CAMERA_TEMP_DIR);
                    if (resultCode == Activity.RESULT_OK && cameraFile.exists()) {
                        File currentPhotoFile = new File(cameraFile, BridgeWebChromeClient.CAMERA_TEMP_FILE_NAME);
                        results = new Uri[]{Uri.fromFile(currentPhotoFile)};
                    }
                }

                // WebView needs onReceiveValue on every chooser, so null is sent to report a
                // cancel. The callback is then cleared so a later result cannot reach it.
                mUploadMessages.onReceiveValue(results);
                mUploadMessages = null;
            }

        } else {
            // Android Version < 21 处理
            if ((requestCode & 4) > 0) {
                if (mUploadMessage == null) {
                    return;
                }

                Uri result = null;

                if ((requestCode & UploadImgDialog.OPEN_GALLERY_CODE) > 0) {
                    try {
                        if (data != null && resultCode == Activity.RESULT_OK) {
                            // getData is read only on RESULT_OK with non-null data, so a cancel
                            // sends null.
                            result = data.getData();
                        }
                    } catch (Exception e) {

                    }
                } else if ((requestCode & UploadImgDialog.OPEN_CAMERA_CODE) > 0) //Take pic form Camera
                {
                    File cameraFile = new File(BridgeWebChromeClient.CAMERA_TEMP_DIR);
                    if (resultCode == Activity.RESULT_OK && cameraFile.exists()) {
                        File currentPhotoFile = new File(cameraFile, BridgeWebChromeClient.CAMERA_TEMP_FILE_NAME);
                        result = Uri.fromFile(currentPhotoFile);
                    }
                }
                // Delivered even when result is null, then cleared, matching the API 21+ path.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;

            } else {
                Toast.makeText(YXCarLoanApp.getAppContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * These accessors hold the pending chooser callbacks until onActivityResult delivers and
     * clears them.
     */
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    public void setUploadMessages(ValueCallback<Uri[]> uploadMessages) {
        mUploadMessages = uploadMessages;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessages() {
        return mUploadMessages;
    }

    @Override
    public void getTokenState(final boolean isSucc) {
        // May be called off the UI thread, so the WebView is used only inside runOnUiThread. If
        // the token fetch failed, or the fragment or its view is gone, nothing is done.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL state is reset before mUrl is reloaded, so the stored URL is loaded
                // again rather than the current page.
                if (isSucc && mCommonWebView != null) {
                    mCommonWebView.resetUrlState();
                    mCommonWebView.loadUrl(mUrl);
                }
            }
        });

    }

    /**
     * Requires mUrl to be non-null and the view to exist. Everything from the character before
     * "LoanUserID" onward is dropped, e.g. "/page?a=1&LoanUserID=9" becomes "/page?a=1". If the
     * URL starts with "LoanUserID", substring(0, -1) throws.
     */
    public void loginOutUpdate() {
        //如果页面URL中有LoanUserID参数，进行过滤来清除
        int index = mUrl.indexOf("LoanUserID");
        if (index != -1) {
            mUrl = mUrl.substring(0, index - 1);
            mCommonWebView.resetUrlState();
            mCommonWebView.loadUrl(mUrl);
        }
    }

    public void resetUrlState() {
        if (mCommonWebView != null) {
            mCommonWebView.resetUrlState();
        }
    }

    /**
     * Must be forwarded by the host activity. It returns true, consuming the key, when the WebView
     * has history to go back to; otherwise it returns false so the caller can handle back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && mCommonWebView.canGoBack()) {
            mCommonWebView.goBack();
            return true;
        }
        return false;
    }
}
