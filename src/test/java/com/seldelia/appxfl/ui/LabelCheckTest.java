/*
 * Robolectric tests of the label check flow: CaptureActivity scanning a QR code from a fake
 * camera, ResultActivity asking the user and loading the verdict page, and WebShowActivity. Each
 * test resets the app's singletons and preloads frame data and a location fix. It then either
 * feeds the camera a built NV21 frame through scan or starts ResultActivity directly with a Base64
 * label through startResult. Replies come from a shared test server whose recorded requests the
 * tests inspect, and waitFor runs the main looper until the asynchronous work has landed.
 */
package com.seldelia.appxfl.ui;

import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldelia.appxfl.ZzjbAppManager;
import com.seldelia.appxfl.camera.CameraManager;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import standin.Server;

/**
 * The posting WebView shadow applies to every test, so the postUrl call from ResultActivity can be
 * read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LabelCheckTest.ShadowPostingWebView.class)
public class LabelCheckTest {
    /**
     * Started once per class and shared by all tests; its labelRequests list grows across tests,
     * so assertions read the last entry or an index counted during the test.
     */
    private static final Server server = Server.start();
    /**
     * Preview frame size the fake frames are built for; scan centres the code in a frame of these
     * dimensions.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /**
     * Kept so tearDown can pause the scanner before the next test builds a new one.
     */
    private ActivityController<CaptureActivity> capture;
    /**
     * Read again after a resume, since the scanner may hold a different Camera object then.
     */
    private Camera camera;

    /** Records postUrl, which Robolectric's WebView does not. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * Last URL and body passed to postUrl; both stay null until the activity posts.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData);
        }

        /** A page without a title reports its URL, as a WebView does. */
        @Implementation
        protected String getTitle() {
            return postedUrl != null ? postedUrl : super.getTitle();
        }
    }

    /**
     * Runs before each test so every test starts from empty singletons with frame data and a
     * location fix already in place.
     */
    @Before
    public void setUp() {
        // Clears the singletons first; otherwise the CameraManager and app manager of an earlier
        // test would carry over.
        TestSupport.resetApp();
        // What MainActivity does at start: the frame data, and a location fix.
        ZzjbAppManager.getAppManager().SetUSBCodeData(server.frameData);
        ZzjbAppManager.getAppManager().setLocationSucc(true);
        // Registers one camera at id 0 so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void tearDown() {
        if (capture != null) {
            capture.pause();
        }
    }

    private CaptureActivity startCapture() {
        // setup runs create, start and resume. Robolectric's preview surface is fake, so its
        // callbacks are invoked by hand to let the scanner open the camera, which CameraManager
        // then exposes.
        capture = Robolectric.buildActivity(CaptureActivity.class).setup();
        SurfaceView preview = capture.get().findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        camera = CameraManager.get().getCamera();
        return capture.get();
    }

    /** Waits for the next focus, then the camera's next frame shows this code in its middle. */
    private void scan(String code, int module) throws WriterException {
        // The frame is given only after the scanner has asked for focus and been told it
        // succeeded, in the order the scanner itself follows.
        waitFor(() -> shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // NV21 is a full luminance plane then a half-size interleaved chroma plane: 640*480 =
        // 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // White luma with neutral chroma (0x80) gives a plain white background for the code.
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 0xFF);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 0x80);
        // A 0 by 0 size asks ZXing for its smallest matrix, one cell per module including the
        // quiet zone; each cell is then scaled to module pixels.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 0, 0);
        // For example, a matrix 29 cells wide gives 174 pixels at module 6 and 87 at module 3, the
        // smaller size used for too-small labels.
        int size = matrix.getWidth() * module;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (matrix.get(x / module, y / module)) {
                    // Dark modules become black luma bytes at row*WIDTH+column, with the square's
                    // top-left corner at ((640-size)/2, (480-size)/2), so it sits in the middle.
                    nv21[((HEIGHT - size) / 2 + y) * WIDTH + (WIDTH - size) / 2 + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    private ResultActivity startResult(String labelText) {
        // ResultActivity is started here without a scan, so a blank 40x40 bitmap is put in the app
        // manager first.
        ZzjbAppManager.getAppManager().setBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // The label goes in as Base64 under "txtFile", the same extra the scanner's own intent
        // carries, as the first test decodes.
        Intent intent = new Intent().putExtra("txtFile", Base64.encodeToString(labelText.getBytes(), Base64.NO_WRAP));
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static void answer(int button) {
        // The reply dialog appears asynchronously, so the looper runs until a MyDialog is the
        // latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void genuineLabelOpensResultAndYesShowsVerdictPage() throws Exception {
        CaptureActivity activity = startCapture();
        scan("ZZJB-70-000001", 6);
        // Decoding runs off the main thread, so the test waits until the scanner has started its
        // next activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String label = new String(Base64.decode(intent.getStringExtra("txtFile"), Base64.DEFAULT));
        // The decoded label begins with the code and semicolon-separated fields; the length check
        // shows the scanner added more data after that header.
        assertTrue(label, label.startsWith("ZZJB-70-000001;0;240x120;") && label.length() >= 80);

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        answer(R.id.Dialogbuttonyes);
        WebView webView = result.findViewById(R.id.webView1);
        ShadowPostingWebView page = Shadow.extract(webView);
        // Yes posts the code as form data to the server's verdict page instead of loading a plain
        // URL.
        assertEquals(server.base + "/label/result.jsp", page.postedUrl);
        assertEquals("code=ZZJB-70-000001", page.postedData);
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The last label request carries 70, the number between the code's first two dashes, as
        // cpcode.
        assertEquals("70", server.labelRequests.get(server.labelRequests.size() - 1).get("cpcode"));

        // The verdict page's links open in WebShowActivity.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, server.base + "/label/result_fx.jsp");
        assertEquals(WebShowActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    /** Yes on the reply dialog, and the verdict page finishes loading from this URL. */
    private WebView finishVerdictPage(ResultActivity result, String url) {
        answer(R.id.Dialogbuttonyes);
        WebView webView = result.findViewById(R.id.webView1);
        ShadowPostingWebView page = Shadow.extract(webView);
        // The page load is simulated by calling the client's start and finish hooks directly.
        page.getWebViewClient().onPageStarted(webView, url, null);
        page.getWebViewClient().onPageFinished(webView, url);
        return webView;
    }

    @Test
    public void verdictPageWithoutExtensionFinishes() {
        // A verdict URL without the .jsp ending still finishes and leaves the page visible.
        WebView webView = finishVerdictPage(startResult("ZZJB-70-000001;0;240x120;"), server.base + "/label/result");
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void backTwiceWhileTheLocationFailedKeepsTheScreen() {
        ResultActivity result = startResult("ZZJB-70-000001;0;240x120;");
        WebView webView = finishVerdictPage(result, server.base + "/label/result.jsp");
        // With the fix marked as failed, two back presses destroy the WebView but leave
        // ResultActivity open.
        ZzjbAppManager.getAppManager().setLocationSucc(false);
        result.findViewById(R.id.btn_back).performClick();
        result.findViewById(R.id.btn_back).performClick();
        assertFalse(result.isFinishing());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void replyDialogNoAndOtherProductAndTheNextCheckSendsTheCurrentFix() {
        // Over the main screen, which keeps the fix current after a verdict clears it.
        TestSupport.lastFix(30.52, 114.31);
        // Starting MainActivity lets it take the first fix from the location client.
        Robolectric.buildActivity(MainActivity.class).setup();
        ResultActivity no = startResult("ZZJB-70-000002;0;240x120;");
        answer(R.id.Dialogbuttonno);
        assertTrue(((TextView) no.findViewById(R.id.resultText)).getText().toString().endsWith("否则，则是假冒标识。"));
        assertEquals(View.VISIBLE, no.findViewById(R.id.imageView1).getVisibility());

        TestSupport.lastFix(31.23, 121.47);
        // Five seconds of the paused clock run, so the main screen can pick up the new fix before
        // the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The requests already recorded are counted so the checks below read only the request the
        // second label sends.
        int sent = server.labelRequests.size();
        ResultActivity other = startResult("ZZJB-71-000001;0;240x120;");
        answer(R.id.Dialogbuttonyes);
        // A code with another number, 71, gets a different verdict text.
        assertTrue(((TextView) other.findViewById(R.id.resultText)).getText().toString().contains("专供"));
        waitFor(() -> server.labelRequests.size() > sent);
        assertEquals("121.47", server.labelRequests.get(sent).get("longitude"));
        assertEquals("31.23", server.labelRequests.get(sent).get("latitude"));
    }

    @Test
    public void unknownLabelGivesRetryText() {
        // 999999 is a code the server does not know; the reply text fills in later and the other
        // text view is hidden.
        ResultActivity result = startResult("ZZJB-70-999999;0;240x120;");
        TextView text = result.findViewById(R.id.resultText);
        waitFor(() -> text.getText().length() > 0);
        assertEquals("未能识别标签，请再次鉴别", text.getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.textView1).getVisibility());
    }

    @Test
    public void smallLabelThreeTimesShowsItsToast() throws Exception {
        startCapture();
        // Each scan uses 3-pixel modules, a label too small to read; the toast must still be
        // absent before each scan and appear only after the third.
        for (int i = 0; i < 3; i++) {
            assertNotEquals("请将手机靠近标签！", ShadowToast.getTextOfLatestToast());
            scan("ZZJB-70-000001", 3);
            // A new focus request shows the scanner has gone back to scanning after the rejected
            // frame.
            waitFor(() -> shadowOf(camera).hasRequestedAutoFocus());
        }
        assertEquals("请将手机靠近标签！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeFourReloadsFrameData() throws Exception {
        startCapture();
        // Frame data cut down to "0;" makes the scan fail, after which the scanner must reload the
        // server's frameData into the app manager.
        ZzjbAppManager.getAppManager().SetUSBCodeData("0;");
        scan("ZZJB-70-000001", 6);
        waitFor(() -> server.frameData.equals(ZzjbAppManager.getAppManager().GetUSBCodeData()));
    }

    @Test
    public void aFrameFailedBeforeAPauseLeavesTheResumedScanToItsOwnLoop() throws Exception {
        startCapture();
        // The too-small code makes this frame fail just before the pause.
        scan("ZZJB-70-000001", 3);
        // The failed frame's message is still queued while the scanner pauses and resumes.
        capture.pause().resume();
        // Resuming reopens the camera, so the field is read again before the next scan.
        camera = CameraManager.get().getCamera();
        scan("ZZJB-70-000001", 6);
        // A decode after the resume must still reach the next activity, showing the earlier
        // failure did not stop the new scanning loop.
        waitFor(() -> shadowOf(capture.get()).peekNextStartedActivity() != null);
    }

    @Test
    public void emptyModeFileOpensInTheFirstMode() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "zznew");
        dir.mkdirs();
        // An empty mode.txt in the zznew folder must fall back to the first mode.
        new FileOutputStream(new File(dir, "mode.txt")).close();
        Button mode = startCapture().findViewById(R.id.btnms1);
        assertEquals(mode.getContext().getString(R.string.capturemode1), mode.getText().toString());
    }

    @Test
    public void modeButtonAndMenuSwitchTheCameraMode() throws Exception {
        CaptureActivity activity = startCapture();
        Camera.Parameters parameters = camera.getParameters();
        // Zoom support is switched on so the modes can set a zoom; 30 is the reported maximum.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        camera.setParameters(parameters);
        Button mode = activity.findViewById(R.id.btnms1);
        assertEquals(activity.getString(R.string.capturemode1), mode.getText().toString());

        mode.performClick();
        assertEquals(activity.getString(R.string.capturemode2), mode.getText().toString());
        // The second mode leaves zoom at 0.
        assertEquals(0, camera.getParameters().getZoom());

        // The context menu's choice takes effect after the next frame.
        activity.onContextItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        assertEquals(0, camera.getParameters().getZoom());
        scan("ZZJB-70-000001", 3);
        // After that frame the first mode sets zoom 10 of the maximum 30, and the button shows
        // mode one again.
        waitFor(() -> camera.getParameters().getZoom() == 10);
        assertEquals(activity.getString(R.string.capturemode1), mode.getText().toString());

        // The button's mode is not kept: the next scanner opens in the kept mode, with its zoom.
        mode.performClick();
        assertEquals(0, camera.getParameters().getZoom());
        // Pausing releases the scanner's camera so the next startCapture opens a new one.
        capture.pause();
        Button next = startCapture().findViewById(R.id.btnms1);
        assertEquals(activity.getString(R.string.capturemode1), next.getText().toString());
        assertEquals(10, camera.getParameters().getZoom());
    }

    @Test
    public void webShowOpensLinkAndTelLinkDials() {
        String url = server.base + "/label/result.jsp?code=ZZJB-70-000001";
        WebShowActivity activity = Robolectric.buildActivity(WebShowActivity.class,
                new Intent().putExtra("strUrl", url)).setup().get();
        WebView webView = activity.findViewById(R.id.webshowView1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        ShadowWebView shadow = Shadow.extract(webView);
        // Ordinary page links stay in the WebView (false), while tel: links are taken over (true)
        // and become a dial intent.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, server.base + "/label/result_fx.jsp"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:4008001234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }
}
