/*
 * Robolectric tests of the newest-posts tab of MainActivity, run against one Server started for
 * the class and shared by every test. Each test resets the app, signs in with the seeded dealer
 * token, opens the tab through tab, and waits with waitFor until the fragment's data list holds
 * one page. row scrolls a RecyclerView to an adapter position and waits for its view holder. The
 * tests use it both to read rows and to ask for the next page, by scrolling to the position just
 * past the loaded posts. Tests that change server state, such as a post's content or the held
 * predicate, put it back in a finally block because the Server outlives each test.
 */
package com.telveRa.fragment.Infor;

import static com.telveRa.TestSupport.drawFrames;
import static com.telveRa.TestSupport.pull;
import static com.telveRa.TestSupport.settle;
import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.activity.MainActivity;
import com.telveRa.bean.InfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class NewFragmentTest {
    /**
     * Static, so one Server answers every test here; any state a test changes on it must be
     * restored before the test ends.
     */
    private static final Server server = Server.start();

    @Before
    public void signIn() {
        // Resetting first gives each test fresh app state; signIn then stores the token the
        // fragment's requests carry.
        TestSupport.resetApp();
        TestSupport.signIn(server, "seed-token-dealer");
    }

    /** Starts the main screen signed in and returns its tab of this type (tapping its tab view first). */
    static <T extends Fragment> T tab(Server server, Class<T> type, int tabView) {
        // The fragment is looked up only after the tab is clicked and the main looper has run,
        // because the click's fragment transaction is queued on that looper.
        MainActivity main = TestSupport.startDrawn(server, MainActivity.class);
        main.findViewById(tabView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // isVisible skips a fragment of the same type that is attached but hidden, so the one
            // on screen is returned.
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        // Reached when no visible fragment matches, which fails the calling test.
        throw new AssertionError(type.getSimpleName() + " does not show");
    }

    /** The row at an adapter position, scrolled into view. */
    static View row(final RecyclerView recyclerView, final int position) {
        // The holder stays null until the RecyclerView has laid out the scrolled-to row, hence the
        // wait before reading it.
        recyclerView.scrollToPosition(position);
        waitFor(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstPageNextPageOnScrollingThenRefresh() throws Exception {
        final NewFragment fragment = tab(server, NewFragment.class, R.id.first_layout);
        // The fragment's data list reaching PAGE_SIZE marks the first page's arrival.
        waitFor(() -> fragment.data.size() == Server.PAGE_SIZE);
        // The adapter has one item more than the data: if PAGE_SIZE were 10, positions 0 to 9 are
        // posts and position 10 is an extra row, which is scrolled to below to load page two.
        assertEquals(Server.PAGE_SIZE + 1, fragment.recyclerView.getAdapter().getItemCount());
        TextView first = (TextView) row(fragment.recyclerView, 0).findViewById(R.id.tv_content);
        assertEquals(fragment.data.get(0).getContent(), first.getText().toString());

        row(fragment.recyclerView, Server.PAGE_SIZE);
        waitFor(() -> fragment.data.size() == 2 * Server.PAGE_SIZE);

        // server.post returns the stored JSON of the first post, so editing it changes what the
        // next request returns; the old content is kept to restore later.
        JSONObject newest = server.post(fragment.data.get(0).getId());
        String content = newest.getString("content");
        newest.put("content", "刷新后的内容");
        try {
            // The listener is read from the private mListener field so that a refresh can be fired
            // directly, without a pull gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.swipeRefreshLayout);
            refresh.onRefresh();
            // A refresh replaces both loaded pages with the first page alone, so the size falls
            // back to PAGE_SIZE.
            waitFor(() -> fragment.data.size() == Server.PAGE_SIZE);
            assertEquals("刷新后的内容", ((TextView) row(fragment.recyclerView, 0).findViewById(R.id.tv_content)).getText().toString());
            // The spinner must be off once the refresh reply is handled.
            assertEquals(false, fragment.swipeRefreshLayout.isRefreshing());

            // A token the server no longer takes: its message shows and the rows stay.
            fragment.token = "expired-token";
            refresh.onRefresh();
            waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            // The rejected refresh keeps the one page already shown rather than clearing it.
            assertEquals(Server.PAGE_SIZE, fragment.data.size());
        } finally {
            // Restores the shared post so later tests see its seeded content.
            newest.put("content", content);
        }
    }

    @Test
    public void aNextPageThatARefreshOvertookIsDropped() {
        final NewFragment fragment = tab(server, NewFragment.class, R.id.first_layout);
        waitFor(() -> fragment.data.size() == Server.PAGE_SIZE);
        row(fragment.recyclerView, Server.PAGE_SIZE);
        waitFor(() -> fragment.data.size() == 2 * Server.PAGE_SIZE);
        try {
            // the third page is held back while a refresh brings the first page again
            server.held = request -> "3".equals(request.get("page"));
            // Scrolling to the top and then past the second page asks for page three, which the
            // held predicate keeps unanswered while the pull refreshes.
            row(fragment.recyclerView, 0);
            row(fragment.recyclerView, 2 * Server.PAGE_SIZE);
            pull(fragment.swipeRefreshLayout);
            waitFor(() -> !fragment.swipeRefreshLayout.isRefreshing());
        } finally {
            // Clearing the hold lets the page-three reply arrive after the refresh has finished.
            server.held = request -> false;
        }
        // settle lets that late reply be handled before the size is checked; it must add nothing
        // to the refreshed page.
        settle();
        assertEquals(Server.PAGE_SIZE, fragment.data.size());
        // Paging still works after the drop: scrolling past the refreshed page loads page two onto
        // it.
        row(fragment.recyclerView, Server.PAGE_SIZE);
        waitFor(() -> fragment.data.size() == 2 * Server.PAGE_SIZE);
    }

    /** The user leaves the main screen before the first page comes. */
    @Test
    public void aReplyAfterLeavingIsDropped() {
        // Synchronizing on the server while the screen is built, drawn and destroyed is how the
        // test makes the first page's reply come after the user has left.
        synchronized (server) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            drawFrames();
            main.pause().stop().destroy();
        }
        // Passes when handling the late reply, which settle lets run, throws nothing.
        settle();
    }

    @Test
    public void pictureAndVideoRows() {
        final NewFragment fragment = tab(server, NewFragment.class, R.id.first_layout);
        waitFor(() -> fragment.data.size() == Server.PAGE_SIZE);
        // -1 means no match yet; each index keeps only the first post that matches.
        int pic = -1;
        int video = -1;
        for (int i = 0; i < fragment.data.size(); i++) {
            // A picture post counts only if its path holds a comma, that is more than one picture,
            // so several photo views get checked.
            if (fragment.data.get(i).getType() == 0 && pic < 0 && fragment.data.get(i).getPath().contains(",")) {
                pic = i;
            } else if (fragment.data.get(i).getType() == 1 && video < 0) {
                video = i;
            }
        }
        InfoBean bean = fragment.data.get(pic);
        View row = row(fragment.recyclerView, pic);
        // Three comma-separated URLs give photos = 3: iv_img1 to iv_img3 show and iv_img4 to
        // iv_img9 are gone.
        int photos = bean.getPath().split(",").length;
        int[] ids = {R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_img5, R.id.iv_img6, R.id.iv_img7, R.id.iv_img8, R.id.iv_img9};
        for (int i = 0; i < 9; i++) {
            View photo = row.findViewById(ids[i]);
            assertEquals("photo " + i, i < photos ? View.VISIBLE : View.GONE, photo.getVisibility());
            if (i < photos) {
                // Each shown photo is laid out square.
                assertEquals(photo.getWidth(), photo.getHeight());
            }
        }
        assertEquals(bean.getName(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The post's num is shown as its read count.
        assertEquals(bean.getNum() + "", ((TextView) row.findViewById(R.id.tv_read)).getText().toString());

        row = row(fragment.recyclerView, video);
        assertNotNull(row.findViewById(R.id.iv_video));
        assertEquals(fragment.data.get(video).getContent(), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }
}
