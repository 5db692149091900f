/*
 * STAND-IN for the image selector library (com.yancy.imageselector): the loader the selector
 * draws its thumbnails with; the app hands in its own (com.telveRa.view.GlideLoader).
 */
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
