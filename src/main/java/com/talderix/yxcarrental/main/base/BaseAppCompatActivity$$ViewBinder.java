/*
 * Binds the activity's android.R.id.content root into its mContentView field when ButterKnife
 * binds the activity, and sets that field back to null on unbind.
 */
package com.talderix.yxcarrental.main.base;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * ButterKnife ViewBinder for BaseAppCompatActivity
 */
public class BaseAppCompatActivity$$ViewBinder<T extends com.talderix.yxcarrental.main.base.BaseAppCompatActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description if no view has this id, so
        // mContentView is never left null after bind.
        view = finder.findRequiredView(source, android.R.id.content, "field 'mContentView'");
        target.mContentView = finder.castView(view, android.R.id.content, "field 'mContentView'");
    }

    @Override
    public void unbind(T target) {
        target.mContentView = null;
    }
}
