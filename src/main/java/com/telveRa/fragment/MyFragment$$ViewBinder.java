/*
 * Wires the views of a MyFragment layout into the fragment's fields and its click handler, and
 * clears those fields again. bind looks up each required id in source, casts the view to the
 * field's declared type and stores it on target. For the nine clickable ids it also attaches a
 * listener that forwards to target.onClick, which then switches on the view id. unbind undoes the
 * field side, setting every bound field back to null. bind must run before the fragment touches
 * any bound field, and after unbind those fields stay null until the next bind.
 */
package com.telveRa.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telveRa.R;

/**
 * The class is typed on T, so it serves MyFragment or any subclass of it. The fields it writes are
 * package-visible on MyFragment, which is why this class lives in the same package.
 */
public class MyFragment$$ViewBinder<T extends com.telveRa.fragment.MyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * finder decides where views are searched; source is the inflated root View handed to
   * ButterKnife.bind. A missing id makes findRequiredView throw with the quoted description, so a
   * layout that lacks any of these ids fails here and not later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each click listener has to be attached right after
    // its own lookup, before view is reassigned to the next id.
    View view;
    // The string argument only feeds the error message; it names the field the view was meant for.
    view = finder.findRequiredView(source, R.id.ll_tourist, "field 'llTourist'");
    // castView checks the found view against the field type (here LinearLayout) and reports a
    // mismatch with the same description.
    target.llTourist = finder.castView(view, R.id.ll_tourist, "field 'llTourist'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.ll_level, "field 'llLevel'");
    target.llLevel = finder.castView(view, R.id.ll_level, "field 'llLevel'");
    view = finder.findRequiredView(source, R.id.tv_level, "field 'tvLevel'");
    target.tvLevel = finder.castView(view, R.id.tv_level, "field 'tvLevel'");
    view = finder.findRequiredView(source, R.id.iv_message, "field 'ivMessage'");
    target.ivMessage = finder.castView(view, R.id.iv_message, "field 'ivMessage'");
    view = finder.findRequiredView(source, R.id.msgTextView, "field 'msgTextView'");
    target.msgTextView = finder.castView(view, R.id.msgTextView, "field 'msgTextView'");
    view = finder.findRequiredView(source, R.id.btn_message, "field 'btnMessage'");
    target.btnMessage = finder.castView(view, R.id.btn_message, "field 'btnMessage'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tv_message, "field 'tvMessage'");
    // The description names both the field and 'onClick' because this id is stored and also made
    // clickable.
    view = finder.findRequiredView(source, R.id.rl_message, "field 'rlMessage' and method 'onClick'");
    target.rlMessage = finder.castView(view, R.id.rl_message, "field 'rlMessage'");
    // The debouncing base ignores further clicks on any view that uses it until a runnable it
    // posts to the main thread has run. A fast double tap therefore reaches doClick once and opens
    // one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // Passing the clicked view lets the single target.onClick tell the rows apart by their id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_point, "field 'ivPoint'");
    target.ivPoint = finder.castView(view, R.id.iv_point, "field 'ivPoint'");
    view = finder.findRequiredView(source, R.id.pointTextView, "field 'pointTextView'");
    target.pointTextView = finder.castView(view, R.id.pointTextView, "field 'pointTextView'");
    view = finder.findRequiredView(source, R.id.btn_point, "field 'btnPoint'");
    target.btnPoint = finder.castView(view, R.id.btn_point, "field 'btnPoint'");
    view = finder.findRequiredView(source, R.id.tv_point, "field 'tvPoint'");
    target.tvPoint = finder.castView(view, R.id.tv_point, "field 'tvPoint'");
    view = finder.findRequiredView(source, R.id.rl_point, "field 'rlPoint' and method 'onClick'");
    target.rlPoint = finder.castView(view, R.id.rl_point, "field 'rlPoint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting'");
    target.ivSetting = finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
    view = finder.findRequiredView(source, R.id.settingTextView, "field 'settingTextView'");
    target.settingTextView = finder.castView(view, R.id.settingTextView, "field 'settingTextView'");
    view = finder.findRequiredView(source, R.id.btn_setting, "field 'btnSetting'");
    target.btnSetting = finder.castView(view, R.id.btn_setting, "field 'btnSetting'");
    view = finder.findRequiredView(source, R.id.rl_setting, "field 'rlSetting' and method 'onClick'");
    target.rlSetting = finder.castView(view, R.id.rl_setting, "field 'rlSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'ivClear'");
    target.ivClear = finder.castView(view, R.id.iv_clear, "field 'ivClear'");
    view = finder.findRequiredView(source, R.id.clearTextView, "field 'clearTextView'");
    target.clearTextView = finder.castView(view, R.id.clearTextView, "field 'clearTextView'");
    view = finder.findRequiredView(source, R.id.btn_clear, "field 'btnClear'");
    target.btnClear = finder.castView(view, R.id.btn_clear, "field 'btnClear'");
    view = finder.findRequiredView(source, R.id.rl_clear, "field 'rlClear' and method 'onClick'");
    target.rlClear = finder.castView(view, R.id.rl_clear, "field 'rlClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_contact, "field 'ivContact'");
    target.ivContact = finder.castView(view, R.id.iv_contact, "field 'ivContact'");
    view = finder.findRequiredView(source, R.id.contactTextView, "field 'contactTextView'");
    target.contactTextView = finder.castView(view, R.id.contactTextView, "field 'contactTextView'");
    view = finder.findRequiredView(source, R.id.btn_contact, "field 'btnContact'");
    target.btnContact = finder.castView(view, R.id.btn_contact, "field 'btnContact'");
    view = finder.findRequiredView(source, R.id.rl_contact, "field 'rlContact' and method 'onClick'");
    target.rlContact = finder.castView(view, R.id.rl_contact, "field 'rlContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // R.id.btn_release is stored in btnExit, so the field name and the id differ; search by the id
    // when tracing the logout button.
    view = finder.findRequiredView(source, R.id.btn_release, "field 'btnExit' and method 'onClick'");
    target.btnExit = finder.castView(view, R.id.btn_release, "field 'btnExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_validation, "field 'llValidation'");
    target.llValidation = finder.castView(view, R.id.ll_validation, "field 'llValidation'");
    // tv_login is both bound and clickable. tv_signup below is only bound here; MyFragment
    // attaches its listener at run time.
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_signup, "field 'tvSignup'");
    target.tvSignup = finder.castView(view, R.id.tv_signup, "field 'tvSignup'");
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear'");
    target.tvClear = finder.castView(view, R.id.tv_clear, "field 'tvClear'");
    view = finder.findRequiredView(source, R.id.iv_scan_code, "field 'ivScanCode' and method 'onClick'");
    target.ivScanCode = finder.castView(view, R.id.iv_scan_code, "field 'ivScanCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_infor, "field 'rlInfor'");
    target.rlInfor = finder.castView(view, R.id.rl_infor, "field 'rlInfor'");
    // This is the last clickable id; together the nine listeners match the ids in MyFragment's
    // @OnClick list.
    view = finder.findRequiredView(source, R.id.rl_proxy, "field 'rlProxy' and method 'onClick'");
    target.rlProxy = finder.castView(view, R.id.rl_proxy, "field 'rlProxy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Called through ButterKnife.unbind from MyFragment.onDestroyView. Only the fields are cleared;
   * the click listeners set in bind are not removed. After this call, asynchronous callbacks in
   * MyFragment see null fields, which its null check on tvMessage relies on.
   */
  @Override public void unbind(T target) {
    target.llTourist = null;
    target.ivHead = null;
    target.tvName = null;
    target.llLevel = null;
    target.tvLevel = null;
    target.ivMessage = null;
    target.msgTextView = null;
    target.btnMessage = null;
    target.tvMessage = null;
    target.rlMessage = null;
    target.ivPoint = null;
    target.pointTextView = null;
    target.btnPoint = null;
    target.tvPoint = null;
    target.rlPoint = null;
    target.ivSetting = null;
    target.settingTextView = null;
    target.btnSetting = null;
    target.rlSetting = null;
    target.ivClear = null;
    target.clearTextView = null;
    target.btnClear = null;
    target.rlClear = null;
    target.ivContact = null;
    target.contactTextView = null;
    target.btnContact = null;
    target.rlContact = null;
    target.btnExit = null;
    target.llValidation = null;
    target.tvLogin = null;
    target.tvSignup = null;
    target.tvClear = null;
    target.ivScanCode = null;
    target.rlInfor = null;
    target.rlProxy = null;
  }
}
