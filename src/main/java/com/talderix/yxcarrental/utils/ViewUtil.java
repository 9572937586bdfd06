/*
 * Converts dp to pixels: 44 dp at density 2 gives 88 + 0.5 = 88.5, and the result is not rounded
 * here.
 */
package com.talderix.yxcarrental.utils;

import android.content.Context;

public class ViewUtil {

    /**
     * dp转px
     */
    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
