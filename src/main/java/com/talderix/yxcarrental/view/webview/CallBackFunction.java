/*
 * Receives a string reply; the bridge in CommonWebView gives its handlers no such callback.
 */
package com.talderix.yxcarrental.view.webview;

/**
 * Takes the response to a call across the bridge.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
