/*
 * Wires the views of the picture upload screen into the activity's fields and sends their clicks
 * to its onClick. bind looks up each required view by id in the source, casts it into the matching
 * target field, and gives the back, upload and choose-image views a debouncing listener that
 * forwards to target.onClick. unbind nulls the same five fields. bind must run before the activity
 * touches any of these fields.
 */
package com.telveRa.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telveRa.R;
import com.telveRa.view.MyGridView;

public class UploadPicActivity$$ViewBinder<T extends com.telveRa.activity.UploadPicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = finder.castView(view, R.id.tv_back, "field 'tvBack'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap reaches onClick once.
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
    view = finder.findRequiredView(source, R.id.imgshow, "field 'imgshow'");
    target.imgshow = finder.castView(view, R.id.imgshow, "field 'imgshow'");
    view = finder.findRequiredView(source, R.id.choose_img, "field 'chooseImg' and method 'onClick'");
    target.chooseImg = finder.castView(view, R.id.choose_img, "field 'chooseImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the five field references are cleared here; the click listeners stay set on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.tvBack = null;
    target.tvUpload = null;
    target.etContent = null;
    target.imgshow = null;
    target.chooseImg = null;
  }
}
