/*
 * Builds NewInforAdapter rows from three hand-made InfoBean posts and checks how each row type is
 * bound. Type 0 posts carry a comma-separated picture list and show one image view per picture,
 * hiding the unused ones; the type 1 post shows a video cover and has no picture views in its row.
 * A click on a picture opens FullScreenViewActivity with that picture's index and the post's whole
 * list.
 */
package com.telveRa.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telveRa.R;
import com.telveRa.activity.FullScreenViewActivity;
import com.telveRa.bean.InfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewInforAdapterTest {

    /**
     * Builds a post whose content is the name plus " text", with a read count of 5 and the current
     * time in seconds.
     */
    private static InfoBean post(int type, String name, String path) {
        InfoBean bean = new InfoBean();
        bean.setType(type);
        bean.setName(name);
        bean.setContent(name + " text");
        bean.setNum(5);
        bean.setTime(System.currentTimeMillis() / 1000);
        bean.setPath(path);
        bean.setBanner("cover.jpg");
        return bean;
    }

    @Test
    public void pictureRowsShowEachPictureAndOpenTheirOwnAndVideoRowsShowTheCover() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nine pictures fill iv_img1 through iv_img9.
        String nine = "1.jpg,2.jpg,3.jpg,4.jpg,5.jpg,6.jpg,7.jpg,8.jpg,9.jpg";
        NewInforAdapter adapter = new NewInforAdapter(activity, Arrays.asList(
                post(0, "many", nine), post(0, "one", "only.jpg"), post(1, "clip", "clip.mp4")));
        FrameLayout parent = new FrameLayout(activity);
        // All three rows are bound before any click, each with a null convertView so each gets its
        // own view.
        View many = adapter.getView(0, null, parent);
        View one = adapter.getView(1, null, parent);
        View clip = adapter.getView(2, null, parent);

        assertEquals("many text", ((TextView) many.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("5", ((TextView) many.findViewById(R.id.tv_read)).getText().toString());
        assertEquals(View.VISIBLE, many.findViewById(R.id.iv_img9).getVisibility());
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv_img1).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.iv_img2).getVisibility());

        // The first row's picture opens the first row's pictures, though a later row was bound since.
        many.findViewById(R.id.iv_img8).performClick();
        // iv_img8 is the eighth picture, index 7, and the intent carries all nine paths, equal to
        // the same string split on commas.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("position", -1));
        assertArrayEquals(nine.split(","), intent.getStringArrayExtra("images"));

        assertEquals("clip", ((TextView) clip.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, clip.findViewById(R.id.iv_video).getVisibility());
        // The video row's layout has no picture views at all, so the lookup returns null.
        assertNull(clip.findViewById(R.id.iv_img1));
    }
}
