/*
 * Configures each WebView the same way: JavaScript enabled, a chrome client that forwards progress
 * and file choosers, a private view client that reports errors, navigations and history resets,
 * and a JavaScript object through which page scripts call named handlers in BridgeHandlerManager.
 * The listener setters only store references or pass them on to the chrome client, so they can be
 * set at any time, and null listeners are skipped except the upload listener. Calls from page
 * scripts arrive off the main thread and are posted back to it before any handler runs.
 */
package com.talderix.yxcarrental.view.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebView: JavaScript on, the bridge that pages call as WebViewJavascriptBridge, and the
 * listeners of its fragment.
 */
public class CommonWebView extends WebView {

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    public interface ErrorDisplayListener {
        void showErrorPage();
    }

    public interface OpenNewPageListener {
        void openNewPage(String url);
    }

    /**
     * Final and created here, so the setters below can forward to it before or after the view is
     * attached.
     */
    private final BridgeWebChromeClient mChromeClient = new BridgeWebChromeClient();
    private ErrorDisplayListener mErrorDisplayListener;
    private OpenNewPageListener mOpenNewPageListener;
    /**
     * Only when true are navigations reported to the open-new-page listener.
     */
    private boolean mIsOpenNewPage;
    /**
     * Set by resetUrlState; the history is cleared once the next page has loaded, so that the
     * page loaded after the reset is the only one left.
     */
    private boolean mClearHistory;

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(mChromeClient);
        setWebViewClient(new CommonWebViewClient());
        // The object is created once per view and exposed under the name that pages call.
        addJavascriptInterface(new JavascriptBridge(), "WebViewJavascriptBridge");
    }

    public void setProgressListener(ProgressListener listener) {
        mChromeClient.setProgressListener(listener);
    }

    public void setErrorDisplayListener(ErrorDisplayListener listener) {
        mErrorDisplayListener = listener;
    }

    public void setOpenNewPageListener(OpenNewPageListener listener, boolean isOpenNewPage) {
        mOpenNewPageListener = listener;
        mIsOpenNewPage = isOpenNewPage;
    }

    public void setUploadMessageListener(BridgeWebChromeClient.UploadMessageListener listener) {
        mChromeClient.setUploadMessageListener(listener);
    }

    public void setParentActivity(Activity activity) {
        mChromeClient.setParentActivity(activity);
    }

    /**
     * Forgets the pages gone through, so that back does not return to them.
     */
    public void resetUrlState() {
        mClearHistory = true;
    }

    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    private class CommonWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both the flag and a listener are needed; otherwise navigations go on without a
            // report.
            if (mIsOpenNewPage && mOpenNewPageListener != null) {
                mOpenNewPageListener.openNewPage(url);
            }
            // false in every case, so the WebView still loads the URL itself even after the
            // listener has been told.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The flag is reset first, so only the first page to finish after resetUrlState clears
            // history and later pages build history again.
            if (mClearHistory) {
                mClearHistory = false;
                clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mErrorDisplayListener != null) {
                mErrorDisplayListener.showErrorPage();
            }
        }
    }

    /**
     * Added to the page as WebViewJavascriptBridge. The page calls it on its own thread; the
     * handler runs on the main thread.
     */
    public class JavascriptBridge {

        @JavascriptInterface
        public void callHandler(final String handlerName, final String data) {
            // post queues the lookup and the handler call on the view's main thread, because
            // JavaScript interface methods are called on a separate WebView thread.
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = BridgeHandlerManager.getInstance().getBridgeHandler(handlerName);
                    // An unregistered name is dropped without any answer to the page.
                    if (handler != null) {
                        // The page's call waits for no response.
                        handler.handler(data, null);
                    }
                }
            });
        }
    }
}
