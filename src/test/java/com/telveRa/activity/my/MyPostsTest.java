/*
 * Covers MyInforActivity's list of the signed-in user's posts, with its header, paging and a
 * refused refresh. It also covers publishing from the list's chooser. Photos go through
 * ImageSelectorActivity, UploadPicActivity and DelImgActivity, and a video goes through
 * RecordActivity and UploadVideoActivity. Results between activities are delivered by hand with
 * receiveResult. Pictures are written as real PNG files on external storage, so the upload
 * compresses real bytes. After each test, only the posts copied in setUp are kept.
 */
package com.telveRa.activity.my;

import static com.telveRa.TestSupport.drawFrames;
import static com.telveRa.TestSupport.pull;
import static com.telveRa.TestSupport.settle;
import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.activity.DelImgActivity;
import com.telveRa.activity.UploadPicActivity;
import com.telveRa.activity.UploadVideoActivity;
import com.telveRa.fragment.MyFragment;
import com.telveRa.record.RecordActivity;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import standin.Server;

/** My posts (MyInforActivity) and publishing photos or a video from its chooser. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {
    private static final Server server = Server.start();
    /**
     * Refilled before each test with the server's posts at that moment.
     */
    private List<JSONObject> seedPosts;
    /**
     * The signed-in user, set by open or by a test's own signIn.
     */
    private JSONObject user;

    @Before
    public void setUp() {
        TestSupport.resetApp();
        seedPosts = new ArrayList<>(server.posts);
    }

    @After
    public void removeNewPosts() {
        synchronized (server) {
            // Removes every post added during the test, both by the test and by the app's uploads.
            server.posts.retainAll(seedPosts);
        }
    }

    /** Signs in and opens my posts from the first frame on, until the first reply has come. */
    private MyInforActivity open(String token) {
        user = TestSupport.signIn(server, token);
        MyInforActivity activity = TestSupport.startDrawn(server, MyInforActivity.class);
        // The first refresh ending means the first reply has been handled.
        waitFor(() -> !activity.swipeRefreshLayout.isRefreshing());
        return activity;
    }

    private static View row(MyInforActivity activity, int position) {
        // Scroll and draw first, because a holder exists only for a laid-out position.
        activity.recyclerView.scrollToPosition(position);
        drawFrames();
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the chooser and takes its item; returns what that started, for a result. */
    private static ShadowActivity.IntentForResult choose(MyInforActivity activity, int item) {
        activity.btnRelease.performClick();
        // Every press of the release button shows this warning toast before the chooser.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请勿宣传其他产品"));
        // Item 0 is the photo choice and item 1 the video choice, as the tests below use them.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Returns the intent together with its request code.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void agentHeaderOwnPostsAndTheNextPageAtTheEnd() {
        // Three more posts than the seed gives, so that they fill more than a page.
        JSONObject me = TestSupport.signIn(server, "seed-token-agent");
        int mine = 0;
        synchronized (server) {
            for (int i = 0; i < 3; i++) {
                JSONObject post = new JSONObject();
                post.put("id", 9100 + i);
                post.put("user_id", me.getIntValue("user_id"));
                // Times rise with i, so post 2 is the newest and comes first under the header.
                post.put("time", System.currentTimeMillis() / 1000 + i);
                post.put("content", "我的新动态" + i);
                post.put("path", "");
                server.posts.add(post);
            }
            for (JSONObject post : server.posts) {
                // Counts every post of this user, the seeded ones and the three just added.
                mine += post.getIntValue("user_id") == me.getIntValue("user_id") ? 1 : 0;
            }
        }
        assertTrue(mine > Server.PAGE_SIZE);
        // The way in: the signed-in user taps the avatar on the my page.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches MyFragment at once, so its avatar view can be found on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        main.findViewById(R.id.iv_head).performClick();
        assertEquals(MyInforActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MyInforActivity activity = open("seed-token-agent");
        // data holds only posts; the header is not counted.
        assertEquals(Server.PAGE_SIZE, activity.data.size());
        View header = row(activity, 0);
        // Position 0 is the header view itself, and it spans the list's width.
        assertSame(activity.headView, header);
        assertEquals(activity.recyclerView.getWidth(), header.getWidth());
        assertEquals(me.getString("name"), text(header, R.id.tv_name));
        // Level 2: one icon for each level from 2 up to 3, and its title.
        assertEquals(2, ((LinearLayout) header.findViewById(R.id.ll_level)).getChildCount());
        assertEquals("市代", text(header, R.id.tv_level));
        assertEquals("我的新动态2", text(row(activity, 1), R.id.tv_content));

        row(activity, activity.recyclerView.getAdapter().getItemCount() - 1);
        final int all = mine;
        waitFor(() -> activity.data.size() == all);
        // The adapter shows two more rows than there are posts, one of them the header.
        assertEquals(all + 2, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aFailedRefreshOverSeveralPagesAddsNoPostTwice() {
        JSONObject me = TestSupport.signIn(server, "seed-token-agent");
        synchronized (server) {
            // One page more of posts, with no time field.
            for (int i = 0; i < Server.PAGE_SIZE; i++) {
                JSONObject post = new JSONObject();
                post.put("id", 9200 + i);
                post.put("user_id", me.getIntValue("user_id"));
                post.put("content", "又一条动态" + i);
                post.put("path", "");
                server.posts.add(post);
            }
        }
        MyInforActivity activity = open("seed-token-agent");
        row(activity, activity.recyclerView.getAdapter().getItemCount() - 1);
        waitFor(() -> activity.data.size() > Server.PAGE_SIZE);
        settle();
        int shown = activity.data.size();
        // a refresh that the server refuses leaves the rows
        activity.token = "expired-token";
        pull(activity.swipeRefreshLayout);
        waitFor(() -> !activity.swipeRefreshLayout.isRefreshing());
        assertEquals(shown, activity.data.size());
        activity.token = "seed-token-agent";
        // A CopyOnWriteArrayList lets the predicate add pages while waitFor reads the list; the
        // predicate only records the page of each mine.info request and holds none.
        List<String> pages = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.held = request -> {
            if ("scancode.sys.mine.info".equals(request.get("name"))) {
                pages.add(request.get("page"));
            }
            return false;
        };
        try {
            row(activity, 0);
            // Going to the top and then the end makes the list ask for a page again after the
            // failed refresh.
            row(activity, activity.recyclerView.getAdapter().getItemCount() - 1);
            waitFor(() -> !pages.isEmpty());
            settle();
        } finally {
            server.held = request -> false;
        }
        // After that page has settled, the count is unchanged, so no post was added twice.
        assertEquals(shown, activity.data.size());
    }

    @Test
    public void dealerHeaderByValidation() {
        // A pending dealer's header shows that the application is under review.
        View header = open("seed-token-pending").headView;
        assertEquals("已申请认证经销商(审核中)", text(header, R.id.tv_level));

        MyInforActivity activity = open("seed-token-dealer");
        assertEquals(user.getString("name"), text(activity.headView, R.id.tv_name));
        TextView level = (TextView) activity.headView.findViewById(R.id.tv_level);
        assertEquals("未认证经销商(去认证)", level.getText().toString());
        // Tapping an unvalidated dealer's level opens the certification form.
        level.performClick();
        assertEquals(CertifiedDealerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A small PNG on external storage: fine stripes, which make a large JPEG at full quality. */
    private static String picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Every even column is white on the default black, giving 1-pixel stripes.
        for (int x = 0; x < width; x += 2) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        // The folder is created if missing; publishSaysWhenAPictureCannotBeReadOrSaved relies on
        // this path.
        File file = new File(Environment.getExternalStorageDirectory(), "Scanner/pic/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    @Test
    public void publishPhotosAndTheListShowsThem() throws IOException {
        MyInforActivity posts = open("seed-token-dealer");
        ShadowActivity.IntentForResult selector = choose(posts, 0);
        assertEquals(ImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // The selector is started with request code 1002.
        assertEquals(1002, selector.requestCode);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("a.png", 2000, 1500));
        picked.add(picture("b.png", 40, 30));
        // Delivering the picked paths makes MyInforActivity start UploadPicActivity with the same
        // list in its pic extra.
        shadowOf(posts).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent intent = shadowOf(posts).getNextStartedActivity();
        assertEquals(picked, intent.getStringArrayListExtra("pic"));

        UploadPicActivity activity = Robolectric.buildActivity(UploadPicActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.imgshow);
        assertEquals(2, grid.getAdapter().getCount());

        // Removing the second picture through DelImgActivity.
        grid.performItemClick(null, 1, 1);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(picked.get(1), delete.getStringExtra("uri"));
        DelImgActivity del = Robolectric.buildActivity(DelImgActivity.class, delete).setup().get();
        ImageView shown = del.findViewById(R.id.iv_img);
        // The delete screen first shows the loading drawable; the wait ends when the real picture
        // replaces it.
        waitFor(() -> shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.banner_loading);
        del.findViewById(R.id.btn_delete).performClick();
        assertTrue(del.isFinishing());
        // DelImgActivity's result is handed back by hand, and the grid then drops that picture.
        shadowOf(activity).receiveResult(delete, shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(picked.get(0), grid.getAdapter().getItem(0));

        int count = server.posts.size();
        activity.findViewById(R.id.tv_upload).performClick();
        // Empty text is refused before anything is sent, so the post count stays the same.
        assertEquals("状态不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(count, server.posts.size());
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.et_content)).setText("新到一批货");
        activity.findViewById(R.id.tv_upload).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(count + 1, server.posts.size());
        JSONObject post = server.posts.get(count);
        assertEquals(0, post.getIntValue("type"));
        assertEquals(user.getIntValue("user_id"), post.getIntValue("user_id"));
        String path = post.getString("path");
        // A single URL with no comma means only the one remaining picture was uploaded.
        assertTrue(path, path.startsWith(server.base + "/uploads/") && !path.contains(","));
        byte[] uploaded = server.files.get(path.substring(path.lastIndexOf('/') + 1));
        // Sampled down to 1000 px (IMAGE_MAX_SIZE 1024), then JPEG quality lowered until under 101 KB.
        assertEquals(1000, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
        assertTrue(uploaded.length + " bytes", uploaded.length < 101 * 1024);

        // Returning OK to the list makes it refresh; the new post is first in data and in row 1,
        // under the header.
        shadowOf(posts).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> "新到一批货".equals(posts.data.get(0).getContent()));
        assertEquals("新到一批货", text(row(posts, 1), R.id.tv_content));
    }

    /** Publishing this picture stops with a message: nothing is sent and the button takes another try. */
    private void publishFails(String picture) {
        // The picture is handed straight to UploadPicActivity, skipping the chooser.
        ArrayList<String> pics = new ArrayList<>(Collections.singletonList(picture));
        UploadPicActivity activity = Robolectric.buildActivity(UploadPicActivity.class, new Intent().putStringArrayListExtra("pic", pics)).setup().get();
        int count = server.posts.size();
        ((EditText) activity.findViewById(R.id.et_content)).setText("坏图");
        TestSupport.click(activity.findViewById(R.id.tv_upload));
        assertEquals("图片读取或保存失败", ShadowToast.getTextOfLatestToast());
        // The button is enabled again after the failure, so the user can retry.
        assertTrue(activity.findViewById(R.id.tv_upload).isEnabled());
        assertFalse(activity.isFinishing());
        assertEquals(count, server.posts.size());
    }

    @Test
    public void publishSaysWhenAPictureCannotBeReadOrSaved() throws IOException {
        TestSupport.signIn(server, "seed-token-dealer");
        // Writing good.png creates the picture folder, and gone.jpg is never written there.
        File folder = new File(picture("good.png", 40, 30)).getParentFile();
        publishFails(new File(folder, "gone.jpg").getPath()); // picked, then deleted

        // The compressed copy can't be written: a file stands where its folder goes.
        File good = new File(folder.getParentFile(), "good.png");
        // good.png moves up one level, the folder is emptied, and a plain file takes the folder's
        // name.
        assertTrue(new File(folder, "good.png").renameTo(good));
        for (File file : folder.listFiles()) {
            file.delete();
        }
        assertTrue(folder.delete() && folder.createNewFile());
        try {
            publishFails(good.getPath());
        } finally {
            // Removes that file so later pictures can create the folder again.
            folder.delete();
        }
    }

    @Test
    public void publishedTextWithAmpersandAndEqualsReachesTheServerWhole() throws IOException {
        user = TestSupport.signIn(server, "seed-token-dealer");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("c.png", 40, 30));
        UploadPicActivity activity = Robolectric.buildActivity(UploadPicActivity.class,
                new Intent().putStringArrayListExtra("pic", picked)).setup().get();
        int count = server.posts.size();
        ((EditText) activity.findViewById(R.id.et_content)).setText("买二送一&满100=减10");
        activity.findViewById(R.id.tv_upload).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(count + 1, server.posts.size());
        assertEquals("买二送一&满100=减10", server.posts.get(count).getString("content"));
    }

    @Test
    public void publishVideoAndTheListShowsIt() throws IOException {
        MyInforActivity posts = open("seed-token-dealer");
        ShadowActivity.IntentForResult recorder = choose(posts, 1);
        assertEquals(RecordActivity.class.getName(), recorder.intent.getComponent().getClassName());
        // Registers camera 0 so RecordActivity has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, recorder.intent).setup().get();
        SurfaceView surface = record.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder never reports a surface by itself, so each callback is told by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Button button = record.findViewById(R.id.btn_record);
        // The first click starts recording and relabels the button; the second stops and starts
        // the upload screen with the file path.
        button.performClick();
        assertEquals("停止", button.getText().toString());
        button.performClick();
        Intent upload = shadowOf(record).getNextStartedActivity();
        String path = upload.getStringExtra("path");
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/Scanner/"));

        // What the recorder wrote (Robolectric's MediaRecorder writes nothing).
        byte[] video = "a short clip".getBytes();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(video);
        }
        UploadVideoActivity activity = Robolectric.buildActivity(UploadVideoActivity.class, upload).setup().get();
        int count = server.posts.size();
        ((EditText) activity.findViewById(R.id.et_content)).setText("开箱视频");
        activity.findViewById(R.id.tv_upload).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject post = server.posts.get(count);
        // Type 1 marks a video post; photo posts have type 0.
        assertEquals(1, post.getIntValue("type"));
        String served = post.getString("path");
        assertTrue(served.startsWith(server.base + "/uploads/"));
        // The server got exactly the bytes written to the recorded file.
        assertArrayEquals(video, server.files.get(served.substring(served.lastIndexOf('/') + 1)));

        // The upload's OK result finishes the recorder with OK, and that result is then passed on
        // to the list.
        shadowOf(record).receiveResult(upload, Activity.RESULT_OK, null);
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        shadowOf(posts).receiveResult(recorder.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        waitFor(() -> "开箱视频".equals(posts.data.get(0).getContent()));
        // The refreshed list's first post is the video.
        assertEquals(1, posts.data.get(0).getType());
    }
}
