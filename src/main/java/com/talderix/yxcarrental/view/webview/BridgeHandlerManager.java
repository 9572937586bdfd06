/*
 * A single process-wide registry mapping handler names to handlers; CommonWebView's bridge looks
 * names up here on the main thread, and an unknown name yields null, so that call is dropped.
 */
package com.talderix.yxcarrental.view.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * The handlers that pages call by name, one for each name; a later one replaces the earlier.
 */
public class BridgeHandlerManager {
    private static final BridgeHandlerManager INSTANCE = new BridgeHandlerManager();

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    public static BridgeHandlerManager getInstance() {
        return INSTANCE;
    }

    public void addBridgeHandler(String name, BridgeHandler handler) {
        mHandlers.put(name, handler);
    }

    public BridgeHandler getBridgeHandler(String name) {
        return mHandlers.get(name);
    }
}
