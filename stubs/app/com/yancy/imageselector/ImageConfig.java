/*
 * STAND-IN for the image selector library (com.yancy.imageselector): the picker's settings, made
 * with its Builder.
 */
package com.yancy.imageselector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ImageConfig {
    final Activity activity;
    final ImageLoader loader;
    final int steepToolBarColor, titleBgColor, titleSubmitTextColor, titleTextColor;
    final boolean mutiSelect;
    final int maxSize;
    final boolean showCamera;
    final ArrayList<String> pathList;
    final String filePath;

    private ImageConfig(Builder b) {
        activity = b.activity;
        loader = b.loader;
        steepToolBarColor = b.steepToolBarColor;
        titleBgColor = b.titleBgColor;
        titleSubmitTextColor = b.titleSubmitTextColor;
        titleTextColor = b.titleTextColor;
        mutiSelect = b.mutiSelect;
        maxSize = b.maxSize;
        showCamera = b.showCamera;
        pathList = b.pathList;
        filePath = b.filePath;
    }

    public static class Builder {
        private final Activity activity;
        private final ImageLoader loader;
        private int steepToolBarColor, titleBgColor, titleSubmitTextColor, titleTextColor;
        private boolean mutiSelect = true;
        private int maxSize = 9;
        private boolean showCamera;
        private final ArrayList<String> pathList = new ArrayList<>();
        private String filePath = "/ImageSelector/Pictures";

        public Builder(Activity activity, ImageLoader loader) {
            this.activity = activity;
            this.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder singleSelect() {
            mutiSelect = false;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            maxSize = size;
            return this;
        }

        /** Recorded only: taking a picture from the picker is left to the device. */
        public Builder showCamera() {
            showCamera = true;
            return this;
        }

        public Builder pathList(List<String> paths) {
            pathList.clear();
            if (paths != null) {
                pathList.addAll(paths);
            }
            return this;
        }

        public Builder filePath(String path) {
            filePath = path;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
