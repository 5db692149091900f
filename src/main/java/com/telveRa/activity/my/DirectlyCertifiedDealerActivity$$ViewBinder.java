/*
 * Binds the certification screen's layout views to the activity's package-private fields and
 * forwards clicks on six of them to the activity's handlers. The binding runs once per layout
 * through bind, and unbind later clears every field that bind set.
 */
package com.telveRa.activity.my;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telveRa.R;

// DirectlyCertifiedDealerActivity$$ViewBinder
public class DirectlyCertifiedDealerActivity$$ViewBinder<T extends com.telveRa.activity.my.DirectlyCertifiedDealerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as a required view: if the id is not found, the lookup fails with the
   * quoted description instead of leaving a null field. castView converts it to the field's
   * declared widget type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Holds one step after another: the same local is reused for each lookup, so each listener
    // below attaches to the view found just before it.
    view = finder.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
    target.goBack = finder.castView(view, R.id.go_back, "field 'goBack'");
    // The debouncing listener filters rapid repeat taps before calling doClick, so a double tap on
    // back or certify reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fields from here on, except region and the clickable text views, are bound without
    // listeners. The activity reads their contents only when a button is pressed.
    view = finder.findRequiredView(source, R.id.dealerName, "field 'et_pre_name'");
    target.et_pre_name = finder.castView(view, R.id.dealerName, "field 'et_pre_name'");
    view = finder.findRequiredView(source, R.id.dealerPhone, "field 'et_pre_phone'");
    target.et_pre_phone = finder.castView(view, R.id.dealerPhone, "field 'et_pre_phone'");
    view = finder.findRequiredView(source, R.id.dealerWeChat, "field 'et_pre_weixin'");
    target.et_pre_weixin = finder.castView(view, R.id.dealerWeChat, "field 'et_pre_weixin'");
    view = finder.findRequiredView(source, R.id.level2, "field 'spn_level'");
    target.spn_level = finder.castView(view, R.id.level2, "field 'spn_level'");
    view = finder.findRequiredView(source, R.id.name, "field 'et_user_name'");
    target.et_user_name = finder.castView(view, R.id.name, "field 'et_user_name'");
    view = finder.findRequiredView(source, R.id.gender2, "field 'spn_sex'");
    target.spn_sex = finder.castView(view, R.id.gender2, "field 'spn_sex'");
    view = finder.findRequiredView(source, R.id.ID, "field 'et_id_card'");
    target.et_id_card = finder.castView(view, R.id.ID, "field 'et_id_card'");
    view = finder.findRequiredView(source, R.id.phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.weChat, "field 'et_weixin'");
    target.et_weixin = finder.castView(view, R.id.weChat, "field 'et_weixin'");
    // The region view is also stored in tv_region, which the activity fills with the chosen region
    // text.
    view = finder.findRequiredView(source, R.id.region, "field 'tv_region' and method 'onClick'");
    target.tv_region = finder.castView(view, R.id.region, "field 'tv_region'");
    // Unlike the other five listeners, this one calls the no-argument onClick overload, which
    // opens the region picker. The tapped view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.upload, "field 'tv_upload' and method 'onClick'");
    target.tv_upload = finder.castView(view, R.id.upload, "field 'tv_upload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The checkbox gets no click listener here; the activity attaches its own checked-change
    // listener after binding.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.protocal, "field 'tv_protocal' and method 'onClick'");
    target.tv_protocal = finder.castView(view, R.id.protocal, "field 'tv_protocal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Clicks on upload, protocol, certify and the verification-code text all reach the same
    // onClick(View), which switches on the view id.
    view = finder.findRequiredView(source, R.id.certifyButton, "field 'btn_certify' and method 'onClick'");
    target.btn_certify = finder.castView(view, R.id.certifyButton, "field 'btn_certify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.uploadTextView, "field 'uploadTextView'");
    target.uploadTextView = finder.castView(view, R.id.uploadTextView, "field 'uploadTextView'");
    // The verification-code text view is both a click target and the label that the activity's
    // countdown rewrites and disables.
    view = finder.findRequiredView(source, R.id.getVerifyCodeId, "field 'tv_getVerifyCodeId' and method 'onClick'");
    target.tv_getVerifyCodeId = finder.castView(view, R.id.getVerifyCodeId, "field 'tv_getVerifyCodeId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.VerifyCode, "field 'et_verifyCode'");
    target.et_verifyCode = finder.castView(view, R.id.VerifyCode, "field 'et_verifyCode'");
    view = finder.findRequiredView(source, R.id.inputPassword, "field 'et_inputPassword'");
    target.et_inputPassword = finder.castView(view, R.id.inputPassword, "field 'et_inputPassword'");
    view = finder.findRequiredView(source, R.id.inputPasswordAgain, "field 'et_inputPasswordAgain'");
    target.et_inputPasswordAgain = finder.castView(view, R.id.inputPasswordAgain, "field 'et_inputPasswordAgain'");
  }

  /**
   * Sets to null exactly the twenty fields that bind assigned, so the activity stops referring to
   * views after unbinding. Listeners already attached to the views are left as they are.
   */
  @Override public void unbind(T target) {
    target.goBack = null;
    target.et_pre_name = null;
    target.et_pre_phone = null;
    target.et_pre_weixin = null;
    target.spn_level = null;
    target.et_user_name = null;
    target.spn_sex = null;
    target.et_id_card = null;
    target.et_phone = null;
    target.et_weixin = null;
    target.tv_region = null;
    target.tv_upload = null;
    target.checkbox = null;
    target.tv_protocal = null;
    target.btn_certify = null;
    target.uploadTextView = null;
    target.tv_getVerifyCodeId = null;
    target.et_verifyCode = null;
    target.et_inputPassword = null;
    target.et_inputPasswordAgain = null;
  }
}
