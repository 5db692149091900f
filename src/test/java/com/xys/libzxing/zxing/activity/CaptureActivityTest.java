package com.xys.libzxing.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/** The QR scanner that the my page opens: a camera frame's code comes back as "result". */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void returnsTheDecodedTextOfAFrame() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera.Size size = activity.camera.getParameters().getPreviewSize();

        // a blank frame has no code: the screen waits for the next one
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        shadowOf(activity.camera).invokePreviewCallback(frame);
        assertEquals(false, activity.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("BOX0001", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(activity.camera).invokePreviewCallback(frame);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("BOX0001", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
