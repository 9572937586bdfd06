package com.talderix.yxcarrental.view.webview;

/**
 * Handles a page's call by name; see BridgeHanlderManger.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
