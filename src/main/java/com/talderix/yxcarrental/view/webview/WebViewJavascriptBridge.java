/*
 * Lets code send data to the page, optionally with a reply callback.
 */
package com.talderix.yxcarrental.view.webview;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
