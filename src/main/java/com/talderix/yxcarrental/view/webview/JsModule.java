package com.talderix.yxcarrental.view.webview;

/**
 * JavaScript 模块接口
 */
public interface JsModule {
    /**
     * 获取模块名
     */
    String getModuleName();

}
