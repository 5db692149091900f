/*
 * Robolectric tests of what tapping parts of a post row does. Tapping a picture opens
 * FullScreenViewActivity and raises the read count, and tapping a video opens VideoPlayActivity,
 * which plays a downloaded copy. The more button deletes one's own post or reports another's, and
 * share opens a list of platforms. Each test adds its own posts to the shared Server through post,
 * opens the feed through NewFragmentTest.tab and reads rows through NewFragmentTest.row. Added
 * posts are recorded in added and removed after each test under the server's lock, so the seeded
 * feed stays the same across tests.
 */
package com.telveRa.fragment.Infor;

import static com.telveRa.TestSupport.waitFor;
import static com.telveRa.fragment.Infor.NewFragmentTest.tab;
import static com.telveRa.fragment.Infor.NewFragmentTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.activity.FullScreenViewActivity;
import com.telveRa.activity.my.MyInforActivity;
import com.telveRa.video.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.Server;

/** What a post row does, in the newest feed (NewInforRecycleAdapter) and in my posts' adapter. */
@RunWith(RobolectricTestRunner.class)
public class PostRowActionsTest {
    /**
     * Shared by all tests; the posts a test adds are taken off it in removePosts.
     */
    private static final Server server = Server.start();
    /**
     * Static, so post ids keep rising across the tests of a run and never repeat.
     */
    private static int nextId = 9000;
    /**
     * The posts this test added, removed from the server after the test.
     */
    private final List<JSONObject> added = new ArrayList<>();
    private int me;
    private int other;

    @Before
    public void signIn() {
        TestSupport.resetApp();
        // User ids come from the seeded accounts so posts can be made as the signed-in user's own
        // or as another user's.
        me = server.userByToken("seed-token-dealer").getIntValue("user_id");
        other = server.userByToken("seed-token-agent").getIntValue("user_id");
        TestSupport.signIn(server, "seed-token-dealer");
    }

    @After
    public void removePosts() {
        synchronized (server) {
            // Same lock as the add in post.
            server.posts.removeAll(added);
        }
    }

    /** A post newer than all others, so that it comes first in the newest feed. */
    private JSONObject post(int userId, int type, String path) {
        JSONObject post = new JSONObject();
        post.put("id", nextId++);
        post.put("user_id", userId);
        post.put("type", type);
        post.put("name", server.users.get(userId).getString("name"));
        // nextId has already been incremented here, so each later post gets a larger time even
        // within one second: ids 9000 and 9001 made in second 1000 get times 10001 and 10002.
        post.put("time", System.currentTimeMillis() / 1000 + nextId);
        // Content includes nextId so each added post's text differs from the others.
        post.put("content", "动态" + nextId);
        // num starts at 5, so one counted read shows 6.
        post.put("num", 5);
        post.put("path", path);
        post.put("banner", "");
        synchronized (server) {
            server.posts.add(post);
        }
        added.add(post);
        return post;
    }

    private NewFragment newest() {
        final NewFragment fragment = tab(server, NewFragment.class, R.id.first_layout);
        // A full first page holds the posts this test added, which come first.
        waitFor(() -> fragment.data.size() == Server.PAGE_SIZE);
        return fragment;
    }

    @Test
    public void pictureOpensFullScreenAtTheTappedOneAndCountsTheRead() {
        // Three comma-separated URLs make a row with three pictures.
        String path = server.base + "/uploads/a.png," + server.base + "/uploads/b.png," + server.base + "/uploads/c.png";
        JSONObject post = post(other, 0, path);
        NewFragment fragment = newest();
        View row = row(fragment.recyclerView, 0);
        // iv_img3 is the third picture, index 2 in the images array.
        row.findViewById(R.id.iv_img3).performClick();

        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));
        assertArrayEquals(path.split(","), intent.getStringArrayExtra("images"));
        TextView read = (TextView) row.findViewById(R.id.tv_read);
        // The read count rises both on the row and in the server's post: 5 becomes 6.
        waitFor(() -> read.getText().toString().equals("6"));
        assertEquals(6, post.getIntValue("num"));

        FullScreenViewActivity viewer = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
        // The viewer's content root holds its ViewPager as the first child, and the pager opens at
        // the tapped picture.
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void videoOpensWithUrlAndFileNameAndPlaysItsLocalCopy() throws Exception {
        // A few bytes served as the video file; the local copy must match them byte for byte.
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        // The server serves this entry under the /uploads/row-clip.mp4 path used by the post.
        server.files.put("row-clip.mp4", clip);
        JSONObject post = post(other, 1, server.base + "/uploads/row-clip.mp4");
        NewFragment fragment = newest();
        row(fragment.recyclerView, 0).findViewById(R.id.iv_video).performClick();

        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(post.getString("path"), intent.getStringExtra("url"));
        // fileName is built from the post id, not from the name in the URL.
        assertEquals(post.getIntValue("id") + ".mp4", intent.getStringExtra("fileName"));

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The player saves the video under Scanner/video in external storage and plays that file,
        // which the wait on the video view's path confirms.
        File copy = new File(Environment.getExternalStorageDirectory(), "Scanner/video/" + post.getIntValue("id") + ".mp4");
        waitFor(() -> copy.getPath().equals(shadowOf(video).getVideoPath()));
        assertArrayEquals(clip, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void moreDeletesOwnPostsAndReportsOthers() {
        // mine is added last, so it is row 0 and others is row 1.
        JSONObject others = post(other, 0, "");
        JSONObject mine = post(me, 0, "");
        final NewFragment fragment = newest();

        row(fragment.recyclerView, 0).findViewById(R.id.rl_more).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // For one's own post the first item of the more dialog is delete.
        assertEquals("删除", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(0);
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.post(mine.getIntValue("id")));
        // After the delete, others has moved up to row 0.
        assertEquals(others.getIntValue("id"), fragment.data.get(0).getId());

        row(fragment.recyclerView, 0).findViewById(R.id.rl_more).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // For another user's post the first item is report.
        assertEquals("举报该资讯", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(0);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report just made is the last entry in server.reports.
        JSONObject report = server.reports.get(server.reports.size() - 1);
        assertEquals(me, report.getIntValue("user_id"));
        assertEquals(others.getIntValue("id"), report.getIntValue("info_id"));
    }

    @Test
    public void pictureRowWithoutAPathShowsNoPicture() {
        JSONObject post = post(other, 0, null);
        NewFragment fragment = newest();
        View row = row(fragment.recyclerView, 0);
        assertEquals(post.getString("content"), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_img1).getVisibility());
    }

    /** A delete answered while the next post's dialog is open deletes that post, not the one moved up to its place. */
    @Test
    public void deleteChosenWhileAnEarlierDeleteIsAnsweredTakesThePostTapped() {
        // Added in reverse, so first is row 0, second row 1 and third row 2.
        JSONObject third = post(me, 0, "");
        JSONObject second = post(me, 0, "");
        JSONObject first = post(me, 0, "");
        NewFragment fragment = newest();
        row(fragment.recyclerView, 0).findViewById(R.id.rl_more).performClick();
        AlertDialog dialog;
        // Holding the server lock keeps the first delete unanswered while row 1's dialog opens, so
        // that dialog belongs to second.
        synchronized (server) {
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            row(fragment.recyclerView, 1).findViewById(R.id.rl_more).performClick();
            dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        }
        // Once the first delete is answered, second moves up to row 0; the dialog opened earlier
        // must still delete second and not third.
        waitFor(() -> fragment.data.get(0).getId() == second.getIntValue("id"));
        shadowOf(dialog).clickOnItem(0);
        // Two of the first page's posts are gone, leaving PAGE_SIZE - 2.
        waitFor(() -> fragment.data.size() == Server.PAGE_SIZE - 2);
        assertNull(server.post(first.getIntValue("id")));
        assertNull(server.post(second.getIntValue("id")));
        // third is untouched on the server and now heads the list.
        assertEquals(third, server.post(third.getIntValue("id")));
        assertEquals(third.getIntValue("id"), fragment.data.get(0).getId());
    }

    @Test
    public void shareListsThePlatformsAndReachesTheListener() {
        post(other, 0, "");
        NewFragment fragment = newest();
        // The dialog showing before the tap, so the wait can tell when the share panel has
        // appeared.
        final AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        row(fragment.recyclerView, 0).findViewById(R.id.ll_share).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second platform; choosing it shows that platform's failure toast.
        assertEquals("QQ", shadowOf(panel).getItems()[1].toString());
        shadowOf(panel).clickOnItem(1);
        assertEquals("QQ分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** My posts (MyInforActivity): a header row first, delete on every row, and share on video rows too. */
    @Test
    public void myPostsDeleteAndShareWithTheHeaderBeforeThem() {
        // picture is added later and is newer, so the list is header at 0, picture at 1 and video
        // at 2.
        JSONObject video = post(me, 1, server.base + "/uploads/none.mp4");
        JSONObject picture = post(me, 0, "");
        MyInforActivity activity = TestSupport.startDrawn(server, MyInforActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // Row 2 is the video post; share is offered on video rows as well.
        row(list, 2).findViewById(R.id.ll_share).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the first platform, whose failure toast follows.
        shadowOf(panel).clickOnItem(0);
        assertEquals("WEIXIN分享失败", ShadowToast.getTextOfLatestToast());

        // The count before the delete, to check that the list shrinks by one.
        int rows = list.getAdapter().getItemCount();
        row(list, 1).findViewById(R.id.rl_more).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.post(picture.getIntValue("id")));
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        // After the picture post at position 1 is deleted, the video post moves up into position
        // 1.
        assertEquals(video.getString("content"), ((TextView) row(list, 1).findViewById(R.id.tv_content)).getText().toString());
    }
}
