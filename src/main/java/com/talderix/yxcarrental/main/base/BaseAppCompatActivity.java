/*
 * Base activity that runs a fixed onCreate sequence: an early hook, the subclass layout,
 * ButterKnife binding, then the subclass bundle, view and data hooks, and finally the error page
 * setup. The error page is inflated once per onCreate but is attached to mContentView only when
 * shown. Its reload button hides it before calling onErrorReload. turnToFragment switches
 * fragments inside the container named by getFragmentContainerId. It finds fragments by their
 * class's simple name, hiding the current fragment and adding or showing the target in one
 * transaction.
 */
package com.talderix.yxcarrental.main.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talderix.yxcarrental.R;
import com.talderix.yxcarrental.app.YXCarLoanApp;
import com.talderix.yxcarrental.utils.ViewUtil;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Activity跟布局
     */
    @Bind(android.R.id.content)
    ViewGroup mContentView;
    /**
     * Null until initErrorView runs at the end of onCreate; showErrorView does nothing before
     * then.
     */
    private View mErrorView = null; // 错误界面
    /**
     * These paddings are converted from dp once, when the class is loaded, so the application
     * context must already be available at that point.
     */
    private final static int ERROR_PAGE_TOP_PADDING = (int) ViewUtil
            .dip2px(YXCarLoanApp.getAppContext(), 44);
    private final static int ERROR_PAGE_FAST_LOAN_TOP_PADDING = (int) ViewUtil
            .dip2px(YXCarLoanApp.getAppContext(), 64);
    private final static int ERROR_PAGE_BOTTOM_PADDING = (int) ViewUtil
            .dip2px(YXCarLoanApp.getAppContext(), 49);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so overrides see no bound views yet.
        onCreateStart();

        setContentView(getLayoutId());
        // Binding must follow setContentView so the bound views exist in the inflated hierarchy.
        ButterKnife.bind(this);

        onCreateBundle(savedInstanceState);
        initView();
        initData();
        // Runs after the subclass hooks, so an error page shown during initView or initData is
        // ignored because mErrorView is still null.
        initErrorView();
    }

    protected void onCreateStart() {

    }


    protected abstract int getLayoutId();

    protected abstract void onCreateBundle(Bundle savedInstanceState);


    protected abstract void initView();

    protected abstract void initData();

    /**
     * The cast is unchecked; a wrong target type fails with ClassCastException where the result is
     * assigned, not here.
     */
    protected <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding runs the generated binder's unbind, which nulls mContentView.
        ButterKnife.unbind(this);
    }

    /**
     * 获取应用全局的Context
     */
    @Override
    public YXCarLoanApp getApplicationContext() {
        // Narrows the return type to the application class and returns its singleton.
        return YXCarLoanApp.getInstance();
    }

    /**
     * 错误页面
     */
    public void initErrorView() {
        // Passing mContentView as the parent, without attaching, gives the view the parent's
        // layout params, which showErrorView later casts to FrameLayout.LayoutParams.
        mErrorView = LayoutInflater.from(YXCarLoanApp.getAppContext()).inflate(R.layout.layout_new_car_err, mContentView, false);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不让点击区域穿透到父view
            }
        });
    }

    /**
     * 显示错误页面
     */
    public void showErrorView() {
        // isShown is true only while the view is attached and visible, so repeated calls do not
        // re-add it.
        if (mErrorView == null || mErrorView.isShown()) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mErrorView.getLayoutParams();
        // Offsets the page 44dp from the top, so it leaves a 44dp strip at the top of the content
        // uncovered.
        lp.setMargins(0, ERROR_PAGE_TOP_PADDING, 0, 0);
        // The reload listener is set again on every show.
        initReloadView();
        if (null == mErrorView || null == mContentView) {
            return;
        }

        boolean hasAdded = false;
        // Scans only direct children; adding a view that already has a parent would throw.
        for (int i = 0; i < mContentView.getChildCount(); i++) {
            View childView = mContentView.getChildAt(i);
            if (childView == mErrorView) {
                hasAdded = true;
                break;
            }
        }
        if (!hasAdded) {
            mContentView.addView(mErrorView);
        }
    }

    protected void initReloadView() {
        if (mErrorView != null) {
            TextView reloadView = mErrorView.findViewById(R.id.reload);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding first lets onErrorReload call showErrorView again if the reload
                    // fails; otherwise the isShown check would return early.
                    hideErrorView();
                    onErrorReload();
                }
            });
        }
    }

    /**
     * 数据加载失败时，点击重新加载会重写这个方法
     */
    protected void onErrorReload() {

    }

    /**
     * 隐藏错误页面
     */
    public void hideErrorView() {
        if (mErrorView != null) {
            mContentView.removeView(mErrorView);
        }
    }

    /**
     * 在同一个activity里实现多个fragment的跳转。
     */
    public Fragment turnToFragment(Class<? extends Fragment> fromFragmentClass,
                                   Class<? extends Fragment> toFragmentClass, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        // Tags are simple class names, so two fragment classes with the same simple name share a
        // tag.
        String fromTag = fromFragmentClass.getSimpleName();
        String toTag = toFragmentClass.getSimpleName();
        Fragment fromFragment = fm.findFragmentByTag(fromTag);
        Fragment toFragment = fm.findFragmentByTag(toTag);

        if (toFragment == null) // 不存在
        {

            try {
                // Needs an accessible no-arg constructor; if creation fails, toFragment stays
                // null, nothing is added, and the method returns null.
                toFragment = toFragmentClass.newInstance();
                toFragment.setArguments(args);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

        // For a reused fragment, args are merged over its existing arguments, with matching keys
        // overwritten; if that fragment has no arguments bundle, args are dropped.
        if (args != null && !args.isEmpty() && toFragment != null) {
            Bundle bundle = toFragment.getArguments();
            if (bundle != null) {
                bundle.putAll(args);
            }
        }

        FragmentTransaction ft = fm.beginTransaction();
        // A new fragment is added whether or not fromFragment exists; fromFragment, if any, is
        // hidden.
        if (toFragment != null && !toFragment.isAdded()) { // 未曾加入到Activity
            // 对Fragment进行切换
            if (fromFragment != null) {
                ft.hide(fromFragment);
            }
            // Uses getFragmentContainerId, which returns 0 unless a subclass overrides it.
            ft.add(getFragmentContainerId(), toFragment, toTag);
        } else {
            // Reached when the target is already added, or when creating it failed.
            if (fromFragment != null && !fromFragment.isHidden()) {
                ft.hide(fromFragment);
            }

            if (toFragment != null && toFragment.isHidden()) {
                ft.show(toFragment);
            }
        }

        try {
            // Lets the commit go ahead even after the activity state is saved, at the cost of
            // losing it on restore.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return toFragment;
    }

    /**
     * {@link #turnToFragment(Class, Class, Bundle)}
     */
    protected int getFragmentContainerId() {
        // Subclasses that call turnToFragment override this with a real container id.
        return 0;
    }

    public void closeActivity() {
        finish();
    }
}
