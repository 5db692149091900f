/*
 * Feeds a grid of picture paths, drawing each one as a 100dp square cropped to fill its cell. It
 * holds the caller's own list rather than a copy, so after changing that list the caller must call
 * notifyDataSetChanged.
 */
package com.telveRa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telveRa.util.ImageViewUtils;

import java.util.ArrayList;

/**
 * The pictures to publish, one square cell each, from the paths of the list it is given.
 */
public class ImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> paths;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The path of the picture at this position. */
    public String get_uri(int position) {
        // Returns the same value as getItem, but typed as a String so callers need no cast.
        return paths.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; only a null convertView gets a new view, so the size
        // and scale type are set once per view.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // Converts 100dp to pixels: at density 2.0 this gives 200 px, and at 1.5 it gives 150;
            // the cast drops any fraction.
            int size = (int) (100 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loads on every bind, since a recycled view still holds the picture of its previous
        // position.
        new ImageViewUtils().displayImage(context, paths.get(position), imageView);
        return imageView;
    }
}
