/*
 * Robolectric tests of the my page that MainActivity shows on its third tab, for a tourist and for
 * signed-in users of several seeded levels. open either signs in with a token or, for null, runs
 * SplashActivity and starts MainActivity with the intent the splash screen launches. In both cases
 * it then taps the third tab and returns the fragment in fl_content. Taps are checked through
 * next, which takes the next started activity and checks its class. Results from child screens are
 * fed back with returnResult, so the page's own result handling runs. Private fields are read
 * through reflection with field.
 */
package com.telveRa.fragment;

import static com.telveRa.TestSupport.click;
import static com.telveRa.TestSupport.settle;
import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.activity.HtmlActivity;
import com.telveRa.activity.MainActivity;
import com.telveRa.activity.my.CertifiedDealerActivity;
import com.telveRa.activity.my.DirectlyCertifiedDealerActivity;
import com.telveRa.activity.my.MessageActivity;
import com.telveRa.activity.my.MyProxyActivity;
import com.telveRa.activity.my.MysettingActivity;
import com.telveRa.activity.register.LoginActivity;
import com.telveRa.activity.register.SplashActivity;
import com.telveRa.constant.Constants;
import com.telveRa.dao.UserDao;
import com.telveRa.util.StringUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import standin.Server;

/** The my page as MainActivity shows it on its third tab. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Static and shared by every test; changes to seeded users are made under its lock.
     */
    private static final Server server = Server.start();
    /**
     * Set by each open, so a test can destroy the screen it opened last.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /** Opens the main screen on the third tab; a null token starts the app as a tourist. */
    private MyFragment open(String token) {
        Intent start = null;
        if (token == null) {
            // For a tourist, the splash screen decides where to go; the intent it starts is used
            // to start MainActivity.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            start = shadowOf(splash).getNextStartedActivity();
        } else {
            TestSupport.signIn(server, token);
        }
        controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        main = controller.get();
        click(main.findViewById(R.id.third_layout));
        // The third tab's fragment is the one in fl_content after the click.
        return (MyFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private Intent next(Class<?> type) {
        // Taking the intent removes it from the queue, so each call checks the next activity
        // started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void returnResult(Intent request, Activity screen) {
        // Hands the child's result code and intent to main as if the child had finished, which
        // reaches the fragment's result handling.
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * owner is null when the field is static.
     */
    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void touristPage() {
        MyFragment my = open(null);
        // A tourist sees only the tourist area; info, exit, settings and proxy rows are gone.
        assertEquals(View.VISIBLE, my.llTourist.getVisibility());
        for (View hidden : new View[]{my.rlInfor, my.btnExit, my.rlSetting, my.rlProxy}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
        click(my.tvLogin);
        next(LoginActivity.class);
        click(my.tvSignup);
        // Sign up leads to the direct dealer certification screen.
        next(DirectlyCertifiedDealerActivity.class);
    }

    @Test
    public void dealerPageByValidation() {
        JSONObject pending = server.userByToken("seed-token-pending");
        MyFragment my = open("seed-token-pending");
        assertEquals(View.VISIBLE, my.rlInfor.getVisibility());
        assertEquals(View.VISIBLE, my.btnExit.getVisibility());
        assertEquals(pending.getString("name"), my.tvName.getText().toString());
        // The message line shows the user's news count from the server.
        assertEquals("有" + pending.getIntValue("news") + "条新消息", my.tvMessage.getText().toString());
        assertEquals("已申请认证经销商(审核中)", my.tvLevel.getText().toString());

        // A second open in the same test replaces controller and main.
        my = open("seed-token-dealer");
        assertEquals("未认证经销商(去认证)", my.tvLevel.getText().toString());
        // An uncertified dealer's level text leads to certification.
        click(my.tvLevel);
        next(CertifiedDealerActivity.class);
    }

    @Test
    public void agentPageLevelIcons() {
        MyFragment my = open("seed-token-agent");
        // The agent account shows three level icons and the province account two.
        assertEquals(3, my.llLevel.getChildCount());
        assertEquals(StringUtils.getUserLevel(2), my.tvLevel.getText().toString());
        click(my.rlProxy);
        next(MyProxyActivity.class);
        assertEquals(2, open("seed-token-province").llLevel.getChildCount());
    }

    @Test
    public void clearCacheEmptiesTheScannerFolder() throws Exception {
        // tempDirectory is static, so null is the owner; the folder is filled before the page
        // opens.
        File folder = (File) field(MyFragment.class, "tempDirectory", null);
        File pic = new File(folder, "pic");
        pic.mkdirs();
        // 1536 bytes is 1.5 × 1024, shown as 1.5 KB.
        Files.write(new File(pic, "a.jpg").toPath(), new byte[1536]);
        MyFragment my = open("seed-token-dealer");
        assertEquals("1.5 KB", my.tvClear.getText().toString());
        click(my.rlClear);
        // After clearing, the size reads 0 B, yet the folder itself is kept.
        assertEquals("0 B", my.tvClear.getText().toString());
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.isDirectory());
    }

    @Test
    public void logOutAfterConfirming() {
        MyFragment my = open("seed-token-dealer");
        click(my.btnExit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and keeps the token.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertEquals("seed-token-dealer", UserDao.getInstance(main).getToken());

        click(my.btnExit);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent login = next(LoginActivity.class);
        // Confirming starts login in a new task with the old one cleared, empties the stored token
        // and finishes main.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", UserDao.getInstance(main).getToken());
        assertTrue(main.isFinishing());
    }

    @Test
    public void messagesAndSettingsRefreshThePage() {
        JSONObject me = server.userByToken("seed-token-peer9");
        MyFragment my = open("seed-token-peer9");
        click(my.rlMessage);
        Intent messages = next(MessageActivity.class);
        MessageActivity read = Robolectric.buildActivity(MessageActivity.class, messages).setup().get();
        // The wait is for MessageActivity to set RESULT_OK, which is then passed back to main.
        waitFor(() -> shadowOf(read).getResultCode() == Activity.RESULT_OK);
        returnResult(messages, read);
        // Back from messages, the page reloads and hides the message line once nothing is unread.
        waitFor(() -> my.tvMessage.getVisibility() == View.GONE);
        synchronized (server) {
            // Three new messages are set on the server, so the reload after settings shows them.
            me.put("news", 3);
        }

        click(my.rlSetting);
        Intent settings = next(MysettingActivity.class);
        MysettingActivity setting = Robolectric.buildActivity(MysettingActivity.class, settings).setup().get();
        ((EditText) setting.findViewById(R.id.et_name)).setText("改过的名字");
        // Saving sends the new name to the server before the settings screen sets RESULT_OK.
        setting.findViewById(R.id.btn_save).performClick();
        waitFor(() -> shadowOf(setting).getResultCode() == Activity.RESULT_OK);
        assertEquals("改过的名字", me.getString("name"));
        returnResult(settings, setting);
        // Back from settings, the page reloads the user: the new name, three level icons and the
        // news count.
        waitFor(() -> "改过的名字".equals(my.tvName.getText().toString()));
        assertEquals(3, my.llLevel.getChildCount());
        assertEquals(View.VISIBLE, my.tvMessage.getVisibility());
        assertEquals("有3条新消息", my.tvMessage.getText().toString());
    }

    /** Back from messages, the user leaves the main screen before the page's new data comes. */
    @Test
    public void refreshedInfoAfterLeavingIsDropped() {
        MyFragment my = open("seed-token-dealer");
        click(my.rlMessage);
        Intent messages = next(MessageActivity.class);
        synchronized (server) {
            // Under the server lock, the result is delivered and the screen destroyed, so the
            // reload it starts is answered only after the user has left.
            shadowOf(main).receiveResult(messages, Activity.RESULT_OK, null);
            controller.pause().stop().destroy();
        }
        // settle runs that late reply; the test passes if handling it throws nothing.
        settle();
    }

    @Test
    public void contactAndPointPages() {
        MyFragment my = open("seed-token-dealer");
        click(my.rlContact);
        assertEquals(Constants.contactUrl, next(HtmlActivity.class).getStringExtra("url"));
        click(my.rlPoint);
        // The point page's URL ends with the signed-in user's id.
        assertEquals(Constants.pointUrl + server.userByToken("seed-token-dealer").getIntValue("user_id"),
                next(HtmlActivity.class).getStringExtra("url"));
    }

    /** The scan opens the QR scanner; the code of its camera frame reaches the server. */
    @Test
    public void scanHistoryUploadsTheDecodedText() throws Exception {
        int me = server.userByToken("seed-token-dealer").getIntValue("user_id");
        MyFragment my = open("seed-token-dealer");
        click(my.ivScanCode);
        Intent scan = next(CaptureActivity.class);
        // A camera must be registered with the shadow before CaptureActivity can open one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner's content root holds its preview surface as the first child.
        SurfaceView view = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so each surface callback is called by hand to start
        // the preview.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = (Camera) field(CaptureActivity.class, "camera", scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame in the camera's default NV21 layout: width × height luma bytes plus half
        // as many for chroma, so 640 × 480 needs 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All bytes 255 give a white frame.
        Arrays.fill(frame, (byte) 255);
        // a blank frame has no code: the scanner waits for the next one
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());
        // The code is drawn height × height so it fits at the top left of the luma plane; dark
        // modules become 0 and light ones 255.
        BitMatrix code = new QRCodeWriter().encode("BOX0003", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                // The luma byte of pixel (x, y) is at y × width + x.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded code finishes the scanner with its result.
        assertTrue(scanner.isFinishing());

        // The index where the upload this scan causes will appear.
        int before = server.scans.size();
        returnResult(scan, scanner);
        waitFor(() -> "扫码历史上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = server.scans.get(before);
        assertEquals(me, sent.getIntValue("user_id"));
        // The server receives the signed-in user's id and the decoded text as box_code.
        assertEquals("BOX0003", sent.getString("box_code"));
    }
}
