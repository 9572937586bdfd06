/*
 * A JsModule implementation whose only behaviour is reporting its module name.
 */
package com.talderix.yxcarrental.view.webview;

/**
 * YXCarLoan Js模块
 */
public class YXCarLoanJsModule implements JsModule {
    @Override
    public String getModuleName() {
        // This module always reports the empty string as its name.
        return "";
    }
}
