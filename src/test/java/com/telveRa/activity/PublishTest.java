package com.telveRa.activity;

import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.dao.UserDao;
import com.telveRa.record.RecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private static final Server server = Server.start();
    private JSONObject dealer;

    @Before
    public void signIn() {
        TestSupport.resetApp();
        dealer = server.userByToken("seed-token-dealer");
        UserDao.getInstance(RuntimeEnvironment.getApplication()).setToken("seed-token-dealer");
        UserDao.getInstance(RuntimeEnvironment.getApplication()).setSharedUserId(dealer.getIntValue("user_id"));
    }

    /** A small PNG on external storage: fine stripes, which make a large JPEG at full quality. */
    private static String picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x += 2) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), "Scanner/pic/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    @Test
    public void publishPhotos() throws IOException {
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("a.png", 2000, 1500));
        picked.add(picture("b.png", 40, 30));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPicActivity.class).putStringArrayListExtra("pic", picked);
        UploadPicActivity activity = Robolectric.buildActivity(UploadPicActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.imgshow);
        assertEquals(2, grid.getAdapter().getCount());

        // Removing the second picture through DelImgActivity.
        grid.performItemClick(null, 1, 1);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(picked.get(1), delete.getStringExtra("uri"));
        DelImgActivity del = Robolectric.buildActivity(DelImgActivity.class, delete).setup().get();
        del.findViewById(R.id.btn_delete).performClick();
        assertTrue(del.isFinishing());
        shadowOf(activity).receiveResult(delete, shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(picked.get(0), grid.getAdapter().getItem(0));

        int posts = server.posts.size();
        activity.findViewById(R.id.tv_upload).performClick();
        assertEquals("状态不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, server.posts.size());
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.et_content)).setText("新到一批货");
        activity.findViewById(R.id.tv_upload).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(posts + 1, server.posts.size());
        JSONObject post = server.posts.get(posts);
        assertEquals(0, post.getIntValue("type"));
        assertEquals("新到一批货", post.getString("content"));
        assertEquals(dealer.getIntValue("user_id"), post.getIntValue("user_id"));
        String path = post.getString("path");
        assertTrue(path, path.startsWith(server.base + "/uploads/") && !path.contains(","));
        byte[] uploaded = server.files.get(path.substring(path.lastIndexOf('/') + 1));
        // Sampled down to 1000 px (IMAGE_MAX_SIZE 1024), then JPEG quality lowered until under 101 KB.
        assertEquals(1000, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
        assertTrue(uploaded.length + " bytes", uploaded.length < 101 * 1024);
    }

    @Test
    public void publishVideo() throws IOException {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        SurfaceView surface = record.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Button button = record.findViewById(R.id.btn_record);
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
        int posts = server.posts.size();
        ((EditText) activity.findViewById(R.id.et_content)).setText("开箱视频");
        activity.findViewById(R.id.tv_upload).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject post = server.posts.get(posts);
        assertEquals(1, post.getIntValue("type"));
        String served = post.getString("path");
        assertTrue(served.startsWith(server.base + "/uploads/"));
        assertArrayEquals(video, server.files.get(served.substring(served.lastIndexOf('/') + 1)));

        shadowOf(record).receiveResult(upload, Activity.RESULT_OK, null);
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
    }
}
