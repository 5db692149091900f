/*
 * Fills the five view fields of a MyInforActivity.ViewHolder from a given view, looking up each id
 * as required and casting it to its field's type. unbind sets the same fields back to null. No
 * listeners are attached here; the activity sets tvLevel's click handling itself. Every id must
 * exist in the view passed in, which is the inflated list header.
 */
package com.telveRa.activity.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telveRa.R;

public class MyInforActivity$ViewHolder$$ViewBinder<T extends com.telveRa.activity.my.MyInforActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    // llLevel is only a container here; the activity later adds level icons to it.
    view = finder.findRequiredView(source, R.id.ll_level, "field 'llLevel'");
    target.llLevel = finder.castView(view, R.id.ll_level, "field 'llLevel'");
    view = finder.findRequiredView(source, R.id.tv_level, "field 'tvLevel'");
    target.tvLevel = finder.castView(view, R.id.tv_level, "field 'tvLevel'");
    view = finder.findRequiredView(source, R.id.ll_validation, "field 'llValidation'");
    target.llValidation = finder.castView(view, R.id.ll_validation, "field 'llValidation'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvName = null;
    target.llLevel = null;
    target.tvLevel = null;
    target.llValidation = null;
  }

}
