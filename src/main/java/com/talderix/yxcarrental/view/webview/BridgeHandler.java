/*
 * Contract for answering a named page call with string data; the callback may be null, as
 * CommonWebView passes it.
 */
package com.talderix.yxcarrental.view.webview;

/**
 * Handles a page's call by name; see BridgeHandlerManager.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
