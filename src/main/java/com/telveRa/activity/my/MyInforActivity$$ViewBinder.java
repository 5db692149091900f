/*
 * Connects a MyInforActivity to its views. bind looks up each required view by id in the source
 * and casts it into the matching field. It also gives the release button and the back arrow a
 * debouncing click listener that forwards to the activity's onClick. unbind sets the same four
 * fields back to null, so they are usable only between bind and unbind.
 */
package com.telveRa.activity.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telveRa.R;

public class MyInforActivity$$ViewBinder<T extends com.telveRa.activity.my.MyInforActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so each of these four views must be present in
    // the layout being bound.
    view = finder.findRequiredView(source, R.id.btn_release, "field 'btnRelease' and method 'onClick'");
    target.btnRelease = finder.castView(view, R.id.btn_release, "field 'btnRelease'");
    // The release button and the back arrow share one onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.btnRelease = null;
    target.ivBack = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }

}
