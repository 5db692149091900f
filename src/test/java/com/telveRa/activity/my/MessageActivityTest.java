/*
 * Tests MessageActivity against the server's per-user message lists. The tests cover the first
 * page, marking messages read, the next page and long-press delete, plus two races. In one, a
 * refresh moves rows before the delete choice is made. In the other, a held next page is overtaken
 * by a refresh. Tests that add messages restore the list in a finally block while holding the
 * server's monitor.
 */
package com.telveRa.activity.my;

import static com.telveRa.TestSupport.drawFrames;
import static com.telveRa.TestSupport.pull;
import static com.telveRa.TestSupport.settle;
import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.telveRa.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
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
        // The server's own list for this user, so deletes made by the server show up here.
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
        // The list grows until every message on the server is shown.
        waitFor(() -> activity.data.size() == total);

        // long press, "删除消息": gone from the server, then from the list
        int id = activity.data.get(1).getId();
        activity.recyclerView.scrollToPosition(0);
        drawFrames();
        // The long press opens the menu, and item 0 of that menu is the delete entry.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> activity.data.size() == total - 1);
        // The server's list shrank by one and no longer holds the deleted id.
        assertEquals(total - 1, messages.size());
        for (JSONObject message : messages) {
            assertFalse(message.getIntValue("id") == id);
        }
    }

    /**
     * Jumping to 0 first makes the following jump to the last item a real change of position, and
     * drawing after each lets the list see the end.
     */
    private static void toEnd(RecyclerView list) {
        list.scrollToPosition(0);
        drawFrames();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        drawFrames();
    }

    /** Gives the user more messages (count in all), as the server's newest first; returns the old list. */
    private static List<JSONObject> messages(List<JSONObject> messages, int count) {
        // A copy of the list before any message is added, returned so the caller can restore it.
        List<JSONObject> before = new ArrayList<>(messages);
        // Holds the server's monitor while the list changes, the same lock the tests use when
        // restoring.
        synchronized (server) {
            // Each message goes in at index 0, newest first; from 5 messages to a count of 7, id
            // 9005 is added first and 9006 goes in front of it.
            while (messages.size() < count) {
                JSONObject message = new JSONObject();
                message.put("id", 9000 + messages.size());
                message.put("content", "新消息" + messages.size());
                // Time in seconds, not milliseconds.
                message.put("time", System.currentTimeMillis() / 1000);
                messages.add(0, message);
            }
        }
        return before;
    }

    @Test
    public void deleteTakesTheLongPressedMessageWhenARefreshMovedIt() {
        JSONObject me = TestSupport.signIn(server, "seed-token-lower0");
        List<JSONObject> messages = server.messages.get(me.getIntValue("user_id"));
        // The copy used to restore the list in the finally block.
        List<JSONObject> before = new ArrayList<>(messages);
        try {
            MessageActivity activity = TestSupport.startDrawn(server, MessageActivity.class);
            waitFor(() -> activity.data.size() == messages.size());
            drawFrames();
            // The id is taken before the refresh moves the row.
            int pressed = activity.data.get(1).getId();
            activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
            // a new message comes first in a refresh before the menu choice is made
            messages(messages, messages.size() + 1);
            pull(activity.swipeRefreshLayout);
            waitFor(() -> activity.data.size() == messages.size() && !activity.swipeRefreshLayout.isRefreshing());
            int shown = activity.data.size();
            // The menu still belongs to the pressed message, so delete must remove that id, not
            // whatever now sits at position 1.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            waitFor(() -> activity.data.size() == shown - 1);
            assertEquals(activity.data.size(), messages.size());
            // The server has dropped the pressed id, and the list matches the server entry by
            // entry and in order.
            for (int i = 0; i < messages.size(); i++) {
                assertFalse(messages.get(i).getIntValue("id") == pressed);
                assertEquals(messages.get(i).getIntValue("id"), activity.data.get(i).getId());
            }
        } finally {
            synchronized (server) {
                messages.clear();
                messages.addAll(before);
            }
        }
    }

    @Test
    public void aNextPageThatARefreshOvertookIsDropped() {
        JSONObject me = TestSupport.signIn(server, "seed-token-lower1");
        List<JSONObject> messages = server.messages.get(me.getIntValue("user_id"));
        // Two pages and two more: with a page size of 10, that makes 22 messages and a third page
        // of 2.
        List<JSONObject> before = messages(messages, 2 * Server.PAGE_SIZE + 2);
        try {
            MessageActivity activity = TestSupport.startDrawn(server, MessageActivity.class);
            waitFor(() -> activity.data.size() == Server.PAGE_SIZE);
            toEnd(activity.recyclerView);
            waitFor(() -> activity.data.size() == 2 * Server.PAGE_SIZE);
            // the third page is held back while a refresh brings the first page again
            server.held = request -> "3".equals(request.get("page"));
            toEnd(activity.recyclerView);
            pull(activity.swipeRefreshLayout);
            waitFor(() -> !activity.swipeRefreshLayout.isRefreshing());
            // The held page-3 reply is released only after the refresh has finished; settle then
            // lets it arrive.
            server.held = request -> false;
            settle();
            // The late page 3 was dropped, so only the refreshed first page remains.
            assertEquals(Server.PAGE_SIZE, activity.data.size());
            // at the end the list asks for the second page
            toEnd(activity.recyclerView);
            waitFor(() -> activity.data.size() == 2 * Server.PAGE_SIZE);
            // The row after the first page must be the server's message at that index, so page 2
            // was appended in its place.
            assertEquals(messages.get(Server.PAGE_SIZE).getIntValue("id"), activity.data.get(Server.PAGE_SIZE).getId());
        } finally {
            server.held = request -> false;
            synchronized (server) {
                messages.clear();
                messages.addAll(before);
            }
        }
    }
}
