/*
 * Robolectric tests of the second tab of MainActivity. Its first row is a banner header, a
 * ViewPager with up to five dots, and the post rows below it are in non-increasing read-count
 * order. Tests open the tab with NewFragmentTest.tab and wait for fragment.list to hold one page.
 * Other tests make the banner request fail, recreate the view, or leave the screen with replies
 * still outstanding, and then check that the banner timer in the private scheduledExecutorService
 * has shut down. Changes to the shared Server's held predicate are undone in finally blocks.
 */
package com.telveRa.fragment.Infor;

import static com.telveRa.TestSupport.click;
import static com.telveRa.TestSupport.settle;
import static com.telveRa.TestSupport.waitFor;
import static com.telveRa.fragment.Infor.NewFragmentTest.tab;
import static com.telveRa.fragment.Infor.NewFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.activity.HtmlActivity;
import com.telveRa.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class RefinedFragmentTest {
    /**
     * Static and shared by every test, so held is reset after each use.
     */
    private static final Server server = Server.start();

    @Before
    public void signIn() {
        TestSupport.resetApp();
        TestSupport.signIn(server, "seed-token-dealer");
    }

    @Test
    public void bannerWithDotsOpensItsPageThenTheList() {
        final RefinedFragment fragment = tab(server, RefinedFragment.class, R.id.second_layout);
        waitFor(() -> fragment.list.size() == Server.PAGE_SIZE);
        View header = row(fragment.recyclerView, 0);
        final ViewPager pager = (ViewPager) header.findViewById(R.id.vp);
        int banners = server.banners.size();
        // The pager has one page for each banner on the server.
        assertEquals(banners, pager.getAdapter().getCount());
        int[] dots = {R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3, R.id.v_dot4};
        for (int i = 0; i < dots.length; i++) {
            // Dots beyond the banner count are gone: with 3 banners, dots 0 to 2 show and dots 3
            // and 4 are gone.
            assertEquals("dot " + i, i < banners ? View.VISIBLE : View.GONE, header.findViewById(dots[i]).getVisibility());
        }
        // Moving to the last page without animation gives its dot the focused drawable and leaves
        // dot 0 normal.
        pager.setCurrentItem(banners - 1, false);
        assertEquals(R.drawable.dot_focused, shadowOf(header.findViewById(dots[banners - 1]).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_normal, shadowOf(header.findViewById(dots[0]).getBackground()).getCreatedFromResId());

        // A page's place in the pager tells which banner it shows, whatever the timer has turned to.
        waitFor(() -> pager.getChildAt(0).getWidth() > 0);
        View page = pager.getChildAt(0);
        page.performClick();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), started.getComponent().getClassName());
        // A page sits at left = index × pager width, so left / width gives its banner: a page at
        // 720 in a 360-wide pager is banner 2.
        assertEquals(server.banners.get(page.getLeft() / pager.getWidth()).getString("url"), started.getStringExtra("url"));

        // Two rows more than the page: the banner header first and one extra row after the posts.
        assertEquals(Server.PAGE_SIZE + 2, fragment.recyclerView.getAdapter().getItemCount());
        // Row 1 holds the first post, since row 0 is the header.
        TextView first = (TextView) row(fragment.recyclerView, 1).findViewById(R.id.tv_content);
        assertEquals(fragment.list.get(0).getContent(), first.getText().toString());
        for (int i = 1; i < fragment.list.size(); i++) {
            // Read counts must not increase down the list.
            assertEquals(true, fragment.list.get(i - 1).getNum() >= fragment.list.get(i).getNum());
        }
    }

    @Test
    public void aFailedBannerStillShowsTheList() {
        // Throwing from held for the banner request only makes that request fail; every other
        // request is answered.
        server.held = request -> {
            if ("scancode.sys.official.info".equals(request.get("name"))) {
                throw new IllegalStateException("banner down");
            }
            return false;
        };
        try {
            final RefinedFragment fragment = tab(server, RefinedFragment.class, R.id.second_layout);
            waitFor(() -> fragment.list.size() == Server.PAGE_SIZE);
            ViewPager pager = (ViewPager) row(fragment.recyclerView, 0).findViewById(R.id.vp);
            // The header row still appears, with an empty pager, and the list loads.
            assertEquals(0, pager.getAdapter().getCount());
        } finally {
            server.held = request -> false;
        }
    }

    @Test
    public void aViewMadeAgainShowsItsBannersOnce() {
        final RefinedFragment fragment = tab(server, RefinedFragment.class, R.id.second_layout);
        waitFor(() -> fragment.list.size() == Server.PAGE_SIZE);
        FragmentManager manager = fragment.getFragmentManager();
        // Detaching and attaching destroys the fragment's view and builds it again on the same
        // fragment instance.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        waitFor(() -> fragment.recyclerView.getAdapter() != null);
        ViewPager pager = (ViewPager) row(fragment.recyclerView, 0).findViewById(R.id.vp);
        // The rebuilt pager has each server banner once, not twice.
        assertEquals(server.banners.size(), pager.getAdapter().getCount());
    }

    /** The user leaves the main screen before the banner's reply, then before the list's. */
    @Test
    public void repliesAfterLeavingAreDroppedAndTheBannerTimerStops() throws Exception {
        // With the server lock held, the screen is opened on the second tab and destroyed, so the
        // banner and list replies come after the user left.
        synchronized (server) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            click(main.get().findViewById(R.id.second_layout));
            main.pause().stop().destroy();
        }
        // settle runs those late replies; the test fails if handling them throws.
        settle();
        // Holding only the list request lets the banner reply arrive while the list's waits.
        server.held = request -> "scancode.sys.user.hot.info".equals(request.get("name"));
        try {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            click(main.get().findViewById(R.id.second_layout));
            // The second tab's fragment is found by the tag tab1.
            final RefinedFragment fragment = (RefinedFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab1");
            waitFor(() -> fragment.recyclerView.getAdapter() != null);
            main.pause().stop().destroy();
            // The timer is read from a private field; after destroy its executor must be shut
            // down.
            Field timer = RefinedFragment.class.getDeclaredField("scheduledExecutorService");
            timer.setAccessible(true);
            assertTrue(((ExecutorService) timer.get(fragment)).isShutdown());
        } finally {
            server.held = request -> false;
        }
        // With the hold cleared the list reply arrives after destroy, and settle lets it be
        // handled.
        settle();
    }
}
