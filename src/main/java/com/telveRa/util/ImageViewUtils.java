/*
 * Wraps two Glide loads. The plain one crops to fill and shows a placeholder while loading. The
 * other decodes a bitmap and sets it on the view as a circular drawable.
 */
package com.telveRa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.telveRa.R;

/**
 * Loads pictures from their urls into image views with Glide.
 */
public class ImageViewUtils {

    public void displayImage(Context context, String url, final ImageView imageView) {
        // The placeholder stays until the picture arrives, and also remains if the load fails.
        Glide.with(context).load(url).placeholder(R.drawable.banner_loading).centerCrop().into(imageView);
    }

    /** The picture cropped to a circle, as the avatars are shown. */
    public void displayCircleImage(final Context context, String url, final ImageView imageView) {
        // asBitmap is needed because the custom target receives a Bitmap to wrap; centerCrop first
        // fits it to the view's size.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // setCircular uses half the shorter side as the corner radius, so a square bitmap
                // becomes a full circle.
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }
}
