/*
 * Callback that reports whether a token request succeeded.
 */
package com.talderix.yxcarrental.view.webview;

public interface TokenResponseCallBack {
    void getTokenState(boolean isSucc);
}
