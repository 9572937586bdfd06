/*
 * Binds MainActivity's tab views and click handlers to a layout source, after the base binder has
 * bound its own fields. bind looks up each required id, casts the view into the matching field,
 * and puts debouncing click listeners on the two tab containers that call onHomeClick and
 * onMyClick. unbind runs the base unbind and then sets the four view fields to null.
 */
package com.talderix.yxcarrental.home;

import android.view.View;

import butterknife.ButterKnife;

import com.talderix.yxcarrental.R;

public class MainActivity$$ViewBinder<T extends com.talderix.yxcarrental.home.MainActivity> extends com.talderix.yxcarrental.main.base.BaseAppCompatActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given description if the id is absent, so every id bound
    // here must exist in the source layout.
    view = finder.findRequiredView(source, R.id.home_img, "field 'homeImg'");
    target.homeImg = finder.castView(view, R.id.home_img, "field 'homeImg'");
    view = finder.findRequiredView(source, R.id.home_text, "field 'homeText'");
    target.homeText = finder.castView(view, R.id.home_text, "field 'homeText'");
    view = finder.findRequiredView(source, R.id.my_img, "field 'myImg'");
    target.myImg = finder.castView(view, R.id.my_img, "field 'myImg'");
    view = finder.findRequiredView(source, R.id.my_text, "field 'myText'");
    target.myText = finder.castView(view, R.id.my_text, "field 'myText'");
    view = finder.findRequiredView(source, R.id.home_layout, "method 'onHomeClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onHomeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.my_layout, "method 'onMyClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onMyClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the fields are cleared; the click listeners set in bind stay on their views.
    target.homeImg = null;
    target.homeText = null;
    target.myImg = null;
    target.myText = null;
  }
}
