/*
 * Checks that ShareDialog, shown as a popup at the bottom of a ResultActivity, offers its two
 * share icons and passes each click on to the listener it was given. ResultActivity is started
 * with a blank bitmap and a Base64 label, as in the label tests. The clicked view ids are
 * collected in the order the clicks arrive.
 */
package com.seldelia.appxfl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.Gravity;

import com.seldelia.appxfl.ZzjbAppManager;
import com.telveRa.R;
import com.telveRa.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private static final Server server = Server.start();

    @Test
    public void showsBothShareChoicesAndHandsTheirClicksToTheListener() {
        // Clears singletons left by earlier tests before the activity reads the app manager.
        TestSupport.resetApp();
        ZzjbAppManager.getAppManager().setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent().putExtra("txtFile",
                Base64.encodeToString("ZZJB-70-000001;0;240x120;".getBytes(), Base64.NO_WRAP));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        List<Integer> clicked = new ArrayList<>();
        // The listener records each clicked view's id, so the test can check both which views were
        // clicked and in what order.
        ShareDialog share = new ShareDialog(result, v -> clicked.add(v.getId()));
        share.showAtLocation(result.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        assertTrue(share.isShowing());
        share.mView.findViewById(R.id.imageViewWX2).performClick();
        share.mView.findViewById(R.id.imageViewWX1).performClick();
        // WX2 comes first, matching the click order, which shows each click reached the listener
        // once.
        assertEquals(Arrays.asList(R.id.imageViewWX2, R.id.imageViewWX1), clicked);
    }
}
