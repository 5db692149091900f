/*
 * Connects a RefinedFragment's recyclerView and swipeRefreshLayout fields to the views with those
 * ids when ButterKnife binds it. unbind sets both fields back to null, which the fragment's
 * network callbacks check to tell that their view is gone.
 */
package com.telveRa.fragment.Infor;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telveRa.R;

public class RefinedFragment$$ViewBinder<T extends com.telveRa.fragment.Infor.RefinedFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails, with this field named in its message, if the layout has no view
    // with this id.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.SwipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.SwipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
