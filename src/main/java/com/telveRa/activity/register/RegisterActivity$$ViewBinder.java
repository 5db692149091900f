/*
 * Finds each required view of the registration screen and stores it in the matching field of the
 * target activity. Four of the views (back, get-code, submit and the protocol link) get a
 * ButterKnife debouncing listener that forwards to the activity's onClick. The checkbox gets no
 * click listener here, because the activity attaches its own checked-change listener after
 * binding. unbind clears the same nine fields.
 */
package com.telveRa.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telveRa.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the string names the field,
    // plus the method when one exists, for that failure message.
    view = finder.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
    target.goBack = finder.castView(view, R.id.go_back, "field 'goBack'");
    // Every forwarded click reaches the same target.onClick, which switches on view id, so each
    // clickable view here needs a matching case there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.getVerifyCodeId, "field 'getVerifyCodeId' and method 'onClick'");
    target.getVerifyCodeId = finder.castView(view, R.id.getVerifyCodeId, "field 'getVerifyCodeId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.VerifyCode, "field 'verifyCode'");
    target.verifyCode = finder.castView(view, R.id.VerifyCode, "field 'verifyCode'");
    view = finder.findRequiredView(source, R.id.inputPassword, "field 'inputPassword'");
    target.inputPassword = finder.castView(view, R.id.inputPassword, "field 'inputPassword'");
    // The checkbox is only assigned; RegisterActivity.onCreate uses this field to enable or
    // disable the submit button.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.registerButton, "field 'registerButton' and method 'onClick'");
    target.registerButton = finder.castView(view, R.id.registerButton, "field 'registerButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The protocol text view is clickable, and its click opens the agreement page through onClick.
    view = finder.findRequiredView(source, R.id.protocal, "field 'protocal' and method 'onClick'");
    target.protocal = finder.castView(view, R.id.protocal, "field 'protocal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.inputPasswordAgain, "field 'inputPasswordAgain'");
    target.inputPasswordAgain = finder.castView(view, R.id.inputPasswordAgain, "field 'inputPasswordAgain'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is nulled so the activity releases its views; new bindings must be
    // added here as well.
    target.goBack = null;
    target.account = null;
    target.getVerifyCodeId = null;
    target.verifyCode = null;
    target.inputPassword = null;
    target.checkbox = null;
    target.registerButton = null;
    target.protocal = null;
    target.inputPasswordAgain = null;
  }
}
