/*
 * Connects the splash screen's image view to its field: bind finds the required view by id in
 * source and casts it into the target's ivSplash, and unbind clears that field again.
 */
package com.telveRa.activity.register;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telveRa.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_splash, "field 'ivSplash'");
    target.ivSplash = finder.castView(view, R.id.iv_splash, "field 'ivSplash'");
  }

  @Override public void unbind(T target) {
    target.ivSplash = null;
  }
}
