/*
 * Connects each widget field of CertifiedDealerActivity to its view in the inflated layout and
 * wires up five click handlers. bind looks up every field by resource id through the Finder, casts
 * the view to the field's type and stores it on the target. Four of the clickable views route to
 * onClick(View), which switches on the view id, and the region view routes to the no-argument
 * onClick(). unbind clears the same 27 fields, so bind must run before any field is read.
 */
package com.telveRa.activity.my;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telveRa.R;

/**
 * Typed on T extending the activity so that bind and unbind can write its package-private fields
 * directly, because both classes sit in the same package.
 */
public class CertifiedDealerActivity$$ViewBinder<T extends com.telveRa.activity.my.CertifiedDealerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws an exception naming the quoted field if its id is missing
   * from source, so binding stops at the first missing id and fields bound before it stay set. The
   * local view is reused for every lookup, so each listener must be attached before the next
   * lookup overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onClick'");
    target.goBack = finder.castView(view, R.id.go_back, "field 'goBack'");
    // DebouncingOnClickListener suppresses rapid repeat clicks and passes the click to doClick.
    // The back button forwards the clicked view so onClick(View) can match R.id.go_back.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dealerName, "field 'et_pre_name'");
    target.et_pre_name = finder.castView(view, R.id.dealerName, "field 'et_pre_name'");
    view = finder.findRequiredView(source, R.id.dealerPhone, "field 'et_pre_phone'");
    target.et_pre_phone = finder.castView(view, R.id.dealerPhone, "field 'et_pre_phone'");
    view = finder.findRequiredView(source, R.id.dealerWeChat, "field 'et_pre_weixin'");
    target.et_pre_weixin = finder.castView(view, R.id.dealerWeChat, "field 'et_pre_weixin'");
    view = finder.findRequiredView(source, R.id.level, "field 'spn_level'");
    target.spn_level = finder.castView(view, R.id.level, "field 'spn_level'");
    view = finder.findRequiredView(source, R.id.name, "field 'et_user_name'");
    target.et_user_name = finder.castView(view, R.id.name, "field 'et_user_name'");
    view = finder.findRequiredView(source, R.id.gender, "field 'spn_sex'");
    target.spn_sex = finder.castView(view, R.id.gender, "field 'spn_sex'");
    view = finder.findRequiredView(source, R.id.ID, "field 'et_id_card'");
    target.et_id_card = finder.castView(view, R.id.ID, "field 'et_id_card'");
    view = finder.findRequiredView(source, R.id.phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.weChat, "field 'et_weixin'");
    target.et_weixin = finder.castView(view, R.id.weChat, "field 'et_weixin'");
    // The region view is the only binding here that calls the no-argument onClick(), which opens
    // the region dialog, even though its description also names 'onClick'.
    view = finder.findRequiredView(source, R.id.region, "field 'tv_region' and method 'onClick'");
    target.tv_region = finder.castView(view, R.id.region, "field 'tv_region'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // p0 is dropped because the region handler takes no view.
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.upload, "field 'tv_upload' and method 'onClick'");
    target.tv_upload = finder.castView(view, R.id.upload, "field 'tv_upload'");
    // Upload, protocol and certify clicks all go to onClick(View), whose switch on the view id
    // picks the action. These ids must match its case labels, or a click falls through the switch
    // and does nothing.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The checkbox gets no click binding here; the activity attaches its own checked-change
    // listener after binding.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = finder.castView(view, R.id.checkbox, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.protocal, "field 'tv_protocal' and method 'onClick'");
    target.tv_protocal = finder.castView(view, R.id.protocal, "field 'tv_protocal'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.certifyButton, "field 'btn_certify' and method 'onClick'");
    target.btn_certify = finder.castView(view, R.id.certifyButton, "field 'btn_certify'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // From here on only plain views are bound, with no listeners: the menu layout and the label
    // TextViews that sit beside each input.
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = finder.castView(view, R.id.menu, "field 'menu'");
    view = finder.findRequiredView(source, R.id.dealerNameTextView, "field 'dealerNameTextView'");
    target.dealerNameTextView = finder.castView(view, R.id.dealerNameTextView, "field 'dealerNameTextView'");
    view = finder.findRequiredView(source, R.id.dealerPhoneTextView, "field 'dealerPhoneTextView'");
    target.dealerPhoneTextView = finder.castView(view, R.id.dealerPhoneTextView, "field 'dealerPhoneTextView'");
    view = finder.findRequiredView(source, R.id.dealerWeChatTextView, "field 'dealerWeChatTextView'");
    target.dealerWeChatTextView = finder.castView(view, R.id.dealerWeChatTextView, "field 'dealerWeChatTextView'");
    view = finder.findRequiredView(source, R.id.levelTextView, "field 'levelTextView'");
    target.levelTextView = finder.castView(view, R.id.levelTextView, "field 'levelTextView'");
    view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.genderTextView, "field 'genderTextView'");
    target.genderTextView = finder.castView(view, R.id.genderTextView, "field 'genderTextView'");
    view = finder.findRequiredView(source, R.id.IDTextView, "field 'IDTextView'");
    target.IDTextView = finder.castView(view, R.id.IDTextView, "field 'IDTextView'");
    view = finder.findRequiredView(source, R.id.phoneTextView, "field 'phoneTextView'");
    target.phoneTextView = finder.castView(view, R.id.phoneTextView, "field 'phoneTextView'");
    view = finder.findRequiredView(source, R.id.weChatTextView, "field 'weChatTextView'");
    target.weChatTextView = finder.castView(view, R.id.weChatTextView, "field 'weChatTextView'");
    view = finder.findRequiredView(source, R.id.regionTextView, "field 'regionTextView'");
    target.regionTextView = finder.castView(view, R.id.regionTextView, "field 'regionTextView'");
    view = finder.findRequiredView(source, R.id.uploadTextView, "field 'uploadTextView'");
    target.uploadTextView = finder.castView(view, R.id.uploadTextView, "field 'uploadTextView'");
  }

  /**
   * Nulls each of the 27 references set in bind, in the same order. Only the field references are
   * cleared; nothing here detaches the listeners that bind set on the views.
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
    target.menu = null;
    target.dealerNameTextView = null;
    target.dealerPhoneTextView = null;
    target.dealerWeChatTextView = null;
    target.levelTextView = null;
    target.nameTextView = null;
    target.genderTextView = null;
    target.IDTextView = null;
    target.phoneTextView = null;
    target.weChatTextView = null;
    target.regionTextView = null;
    target.uploadTextView = null;
  }
}
