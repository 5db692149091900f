/*
 * Drives MysettingActivity against a local Server to check that profile edits are sent and stored.
 * Each test signs in a seeded user through TestSupport, opens the activity, changes the profile
 * through its views and waits until the activity sets RESULT_OK. It then reads the change back
 * from the user JSONObject that signIn returned, so the checks rely on that object reflecting the
 * Server's record.
 */
package com.telveRa.activity.my;

import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class MysettingActivityTest {
    /**
     * One Server is started for the class and shared by both tests.
     */
    private static final Server server = Server.start();

    @Before
    public void setUp() {
        // Called before every test so each one starts from the state TestSupport's reset leaves.
        TestSupport.resetApp();
    }

    @Test
    public void nameChangeReachesTheServer() {
        JSONObject me = TestSupport.signIn(server, "seed-token-peer11");
        MysettingActivity activity = Robolectric.buildActivity(MysettingActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.et_name);
        assertEquals(me.getString("name"), name.getText().toString());
        name.setText("新名字");
        activity.findViewById(R.id.btn_save).performClick();
        // The save is asynchronous; the activity setting RESULT_OK marks that it is done, so the
        // name is checked only after that.
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertEquals("新名字", me.getString("name"));
    }

    @Test
    public void avatarChangeReachesTheServer() throws Exception {
        JSONObject me = TestSupport.signIn(server, "seed-token-peer10");
        byte[] picture = {1, 2, 3, 4};
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        Files.write(file.toPath(), picture);
        MysettingActivity activity = Robolectric.buildActivity(MysettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_avatar).performClick();
        // Tapping the avatar row must start ImageSelectorActivity; the intent is popped so its
        // result can be delivered back to this activity.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());

        // Hands back the cached file's path under "select_result", as the selector would, which
        // leads the activity to upload it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath()))));
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        String head = me.getString("head");
        // The last path segment of the new avatar URL is the key under which the Server stored the
        // upload, e.g. a head ending in "/abc.png" looks up "abc.png", and the bytes there must
        // equal the four written.
        assertArrayEquals(picture, server.files.get(head.substring(head.lastIndexOf('/') + 1)));
    }
}
