package com.telveRa.activity.my;

import static com.telveRa.TestSupport.drawFrames;
import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.telveRa.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private static final Server server = Server.start();

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void listNextPageDeleteAndRead() {
        JSONObject me = TestSupport.signIn(server, "seed-token-dealer");
        List<JSONObject> messages = server.messages.get(me.getIntValue("user_id"));
        int total = messages.size();
        MessageActivity activity = TestSupport.startDrawn(server, MessageActivity.class);
        waitFor(() -> activity.data.size() == Server.PAGE_SIZE);
        assertEquals(messages.get(0).getString("content"), activity.data.get(0).getContent());
        // read: the server clears the count and the caller is told
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertEquals(0, me.getIntValue("news"));

        // scrolled to the end, the list asks for page 2
        activity.recyclerView.scrollToPosition(activity.recyclerView.getAdapter().getItemCount() - 1);
        drawFrames();
        waitFor(() -> activity.data.size() == total);

        // long press, "删除消息": gone from the server, then from the list
        int id = activity.data.get(1).getId();
        activity.recyclerView.scrollToPosition(0);
        drawFrames();
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> activity.data.size() == total - 1);
        assertEquals(total - 1, messages.size());
        for (JSONObject message : messages) {
            assertFalse(message.getIntValue("id") == id);
        }
    }
}
