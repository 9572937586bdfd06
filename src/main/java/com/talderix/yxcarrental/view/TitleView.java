/*
 * A title bar holding one centred text view, added in the constructor; the layout flag shows that
 * view only for style 4 and hides it for any other value.
 */
package com.talderix.yxcarrental.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 标题栏; style 4 is a title in the centre.
 */
public class TitleView extends FrameLayout {
    public static final int TITLE_STYLE4 = 4;

    private TextView mCenterTitle;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterTitle = new TextView(context);
        addView(mCenterTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLayoutFlag(int flag) {
        // Any other flag uses GONE, so the hidden title takes no space.
        mCenterTitle.setVisibility(flag == TITLE_STYLE4 ? VISIBLE : GONE);
    }

    public void setCenterTitleText(String title) {
        mCenterTitle.setText(title);
    }
}
