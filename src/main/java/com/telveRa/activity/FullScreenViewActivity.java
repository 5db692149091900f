/*
 * The ViewPager is built in code and becomes the whole content view. Its adapter makes one
 * ImageView per page on demand and loads the picture with Glide: the placeholder shows until the
 * picture arrives, then fitCenter scales it to fit. The pager removes the view again when it drops
 * the page.
 */
package com.telveRa.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telveRa.R;

/**
 * Pages through the pictures of the "images" extra full screen, starting at the "position" extra.
 */
public class FullScreenViewActivity extends AppCompatActivity {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] images = getIntent().getStringArrayExtra("images");
        viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The images extra is required; without it, images is null and getCount throws
                // NullPointerException.
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(FullScreenViewActivity.this);
                Glide.with(FullScreenViewActivity.this).load(images[position]).placeholder(R.drawable.banner_loading).fitCenter().into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The current item is set after the adapter so the index can be checked against getCount;
        // a position past the end is clamped to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(viewPager);
    }
}
