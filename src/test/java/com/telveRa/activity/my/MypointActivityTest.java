/*
 * Checks that MypointActivity shows the integer passed under the "my_point" extra in its my_point
 * text view, and shows -1 when the extra is absent.
 */
package com.telveRa.activity.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.telveRa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MypointActivityTest {

    @Test
    public void showsThePointsOrMinusOneWithout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MypointActivity.class).putExtra("my_point", 120);
        assertEquals("120", shown(intent));
        // With no extra the view must read "-1", so the test expects -1 as the activity's default.
        assertEquals("-1", shown(new Intent(RuntimeEnvironment.getApplication(), MypointActivity.class)));
    }

    private static String shown(Intent intent) {
        // setup() takes the activity through create, start and resume, so the view exists and is
        // filled before it is read.
        MypointActivity activity = Robolectric.buildActivity(MypointActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.my_point)).getText().toString();
    }
}
