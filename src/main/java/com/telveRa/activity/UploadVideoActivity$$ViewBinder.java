/*
 * Wires the back button, upload button and text field of the video upload screen into the
 * activity's fields. The two buttons get a debouncing listener that forwards to target.onClick,
 * and unbind nulls the three fields again. The video view is not bound here; the activity looks it
 * up itself.
 */
package com.telveRa.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telveRa.R;

public class UploadVideoActivity$$ViewBinder<T extends com.telveRa.activity.UploadVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, and the description string appears in
    // that error.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'onClick'");
    target.tvUpload = finder.castView(view, R.id.tv_upload, "field 'tvUpload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
  }

  /**
   * Only the field references are cleared; listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.tvUpload = null;
    target.etContent = null;
  }
}
