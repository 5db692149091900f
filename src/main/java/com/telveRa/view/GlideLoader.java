/*
 * Lets the image selector load each thumbnail path through Glide, showing the loading drawable
 * until the image arrives and cropping it to fill the ImageView.
 */
package com.telveRa.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telveRa.R;
import com.yancy.imageselector.ImageLoader;

/**
 * Draws the image selector's thumbnails with Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).placeholder(R.drawable.banner_loading).centerCrop().into(imageView);
    }
}
