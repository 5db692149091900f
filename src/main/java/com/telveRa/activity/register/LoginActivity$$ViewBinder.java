/*
 * Connects LoginActivity's six views by id into its fields. Clicks on four of them (back, register
 * link, forgot-password link and login button) go to the single target.onClick(View), which
 * receives the clicked view so the activity can switch on its id. unbind clears all six fields.
 */
package com.telveRa.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telveRa.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
    target.goBack = finder.castView(view, R.id.go_back, "field 'goBack'");
    // The debouncing wrapper suppresses rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.registerTextView, "field 'registerTextView' and method 'onClick'");
    target.registerTextView = finder.castView(view, R.id.registerTextView, "field 'registerTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two input fields get no listener; their text is read by the activity when login is
    // pressed.
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.forgetPassword, "field 'forgetPassword' and method 'onClick'");
    target.forgetPassword = finder.castView(view, R.id.forgetPassword, "field 'forgetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The login button uses the same shared handler; the activity tells it apart by its id.
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'onClick'");
    target.loginButton = finder.castView(view, R.id.loginButton, "field 'loginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field set in bind so the activity no longer refers to the views.
   */
  @Override public void unbind(T target) {
    target.goBack = null;
    target.registerTextView = null;
    target.account = null;
    target.password = null;
    target.forgetPassword = null;
    target.loginButton = null;
  }
}
