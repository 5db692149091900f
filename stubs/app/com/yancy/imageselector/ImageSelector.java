/*
 * STAND-IN for the image selector library (com.yancy.imageselector): opens the picker for a result
 * (request code 1002, the paths in the "select_result" extra).
 */
package com.yancy.imageselector;

import android.content.Intent;

public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    static ImageConfig config;

    public static void open(ImageConfig imageConfig) {
        config = imageConfig;
        imageConfig.activity.startActivityForResult(
                new Intent(imageConfig.activity, ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
    }
}
