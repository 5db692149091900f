/*
 * Tests the agent lists against the shared server. MyProxyActivity shows the users whose superior
 * is the signed-in agent and links to SameLevelActivity. SameLevelActivity pages through other
 * agents of the same level and drops a next page that a refresh overtook. When the server refuses
 * a dealer, it shows an empty-list picture. Expected rows come from server.users, so the tests
 * follow the seed data rather than fixed counts.
 */
package com.telveRa.activity.my;

import static com.telveRa.TestSupport.drawFrames;
import static com.telveRa.TestSupport.pull;
import static com.telveRa.TestSupport.settle;
import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class AgentsTest {
    private static final Server server = Server.start();

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    public void lowerLevelListAndTheWayToSameLevel() {
        JSONObject me = TestSupport.signIn(server, "seed-token-agent");
        List<JSONObject> lower = new ArrayList<>();
        for (JSONObject user : server.users.values()) {
            // A lower-level user is one whose superior field equals the signed-in user's user_id.
            if (user.getIntValue("superior") == me.getIntValue("user_id")) {
                lower.add(user);
            }
        }
        MyProxyActivity activity = Robolectric.buildActivity(MyProxyActivity.class).setup().get();
        // Only the count and the first row's name are compared.
        waitFor(() -> activity.data.size() == lower.size());
        assertEquals(lower.get(0).getString("name"), activity.data.get(0).getName());

        activity.findViewById(R.id.tv_same_level).performClick();
        assertEquals(SameLevelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameLevelRowsAndNextPage() {
        JSONObject me = TestSupport.signIn(server, "seed-token-agent");
        List<JSONObject> peers = new ArrayList<>();
        for (JSONObject user : server.users.values()) {
            // Peers are users with user_type 2 and the same level, excluding the signed-in user by
            // reference.
            if (user != me && user.getIntValue("user_type") == 2 && user.getIntValue("level") == me.getIntValue("level")) {
                peers.add(user);
            }
        }
        SameLevelActivity activity = TestSupport.startDrawn(server, SameLevelActivity.class);
        waitFor(() -> activity.data.size() == Server.PAGE_SIZE);
        // Drawing lays the list out, so findViewHolderForAdapterPosition returns a bound holder
        // instead of null.
        drawFrames();
        RecyclerView.ViewHolder row = activity.recyclerView.findViewHolderForAdapterPosition(0);
        JSONObject peer = peers.get(0);
        assertEquals(peer.getString("name"), text(row, R.id.tv_name));
        assertEquals(StringUtils.getUserLevel(peer.getIntValue("level")), text(row, R.id.tv_level));
        // The row appends a unit to each number, for example goods_num 5 shows as "5件" and points
        // 30 as "30分".
        assertEquals(peer.getIntValue("goods_num") + "件", text(row, R.id.tv_number));
        assertEquals(peer.getIntValue("points") + "分", text(row, R.id.tv_point));

        // Scrolling to the last item is what makes the list ask for the next page.
        activity.recyclerView.scrollToPosition(activity.recyclerView.getAdapter().getItemCount() - 1);
        drawFrames();
        waitFor(() -> activity.data.size() == peers.size());
    }

    @Test
    public void aNextPageThatARefreshOvertookIsDropped() {
        TestSupport.signIn(server, "seed-token-agent");
        SameLevelActivity activity = TestSupport.startDrawn(server, SameLevelActivity.class);
        waitFor(() -> activity.data.size() == Server.PAGE_SIZE);
        RecyclerView list = activity.recyclerView;
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        drawFrames();
        waitFor(() -> activity.data.size() > Server.PAGE_SIZE);
        // The full count after the second page, used at the end to check that page 2 is loaded
        // again.
        int peers = activity.data.size();
        try {
            // the third page is held back while a refresh brings the first page again
            server.held = request -> "3".equals(request.get("page"));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            drawFrames();
            pull(activity.swipeRefreshLayout);
            waitFor(() -> !activity.swipeRefreshLayout.isRefreshing());
        } finally {
            server.held = request -> false;
        }
        // settle lets the released page-3 reply arrive, and the list must still hold only the
        // refreshed first page, so that late reply was discarded.
        settle();
        assertEquals(Server.PAGE_SIZE, activity.data.size());
        // at the end the list asks for the second page again
        list.scrollToPosition(0);
        drawFrames();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        drawFrames();
        // Reaching the end again loads page 2, which brings the count back to its value before the
        // refresh.
        waitFor(() -> activity.data.size() == peers);
    }

    @Test
    public void refusedReplyShowsTheEmptyListPicture() {
        // A dealer is not an agent, so the server refuses this request.
        TestSupport.signIn(server, "seed-token-dealer");
        SameLevelActivity activity = TestSupport.startDrawn(server, SameLevelActivity.class);
        // The background is set only when the refused reply is handled, so its appearance is what
        // the test waits for.
        waitFor(() -> activity.swipeRefreshLayout.getBackground() != null);
        assertEquals(R.drawable.same_level_none, shadowOf(activity.swipeRefreshLayout.getBackground()).getCreatedFromResId());
        assertEquals(false, activity.swipeRefreshLayout.isRefreshing());
        assertEquals("您还不是代理", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the text of one view inside a row; the id must name a TextView in the row layout.
     */
    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
