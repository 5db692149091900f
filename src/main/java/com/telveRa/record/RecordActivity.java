/*
 * Previews the camera on a SurfaceView and toggles recording with one button: a null mediaRecorder
 * means idle, so a tap starts recording, and otherwise a tap stops it. The camera lives from
 * surfaceCreated to surfaceDestroyed. While recording, the camera is unlocked for the recorder,
 * and releaseRecorder locks it back. A finished file goes to UploadVideoActivity, and only an OK
 * result from there closes this screen with OK.
 */
package com.telveRa.record;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telveRa.R;
import com.telveRa.activity.UploadVideoActivity;

import java.io.File;

/**
 * Records a short video with the camera into the Scanner folder, then hands its path to
 * UploadVideoActivity ("path"); RESULT_OK comes back to the caller once that has published.
 */
public class RecordActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /** A short video: the recording stops by itself after this many milliseconds. */
    private static final int MAX_DURATION = 10 * 1000;
    /**
     * Request code that ties UploadVideoActivity's reply to onActivityResult.
     */
    private static final int UPLOAD = 1;

    private SurfaceView surfaceView;
    private Button btnRecord;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    /**
     * Path of the current recording, set afresh at each start and used by stopRecord.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        btnRecord = (Button) findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder's presence is the only record of state; it is set in startRecord
                // and cleared in releaseRecorder.
                if (mediaRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure in opening or previewing closes the screen after the toast.
            camera = Camera.open();
            // Rotates the preview 90 degrees; setOrientationHint(90) gives the saved file the same
            // turn.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, R.string.camera_close, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // This must run before the camera is nulled, because releaseRecorder calls camera.lock().
        if (mediaRecorder != null) {
            releaseRecorder();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecord() {
        // The surface is not ready yet, or the camera failed to open, so the tap does nothing.
        if (camera == null) {
            return;
        }
        File directory = new File(Environment.getExternalStorageDirectory() + "/Scanner/video/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Named after the current time in milliseconds, so each start writes a new file.
        videoPath = directory + "/" + System.currentTimeMillis() + ".mp4";
        // MediaRecorder can only use the camera once it is unlocked, and setCamera must follow
        // before any source is set.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        // MediaRecorder needs its sources set first, then the output format, then the encoders;
        // calling these out of this order throws.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(640, 480);
        // The bit rate is in bits per second: 1024 * 1024 gives 1,048,576, about 1 Mbit/s at
        // 640x480.
        mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        mediaRecorder.setOrientationHint(90);
        // At 10,000 ms the recorder reports MAX_DURATION_REACHED, and the listener calls
        // stopRecord, which hands the file on as a manual stop does.
        mediaRecorder.setMaxDuration(MAX_DURATION);
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecord();
                }
            }
        });
        mediaRecorder.setOutputFile(videoPath);
        mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            btnRecord.setText("停止");
        } catch (Exception e) {
            // prepare or start failed: the recorder is released and the camera relocked, so the
            // next tap can try again.
            releaseRecorder();
            Toast.makeText(this, "录制失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecord() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the empty file is dropped.
            releaseRecorder();
            new File(videoPath).delete();
            Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        // Releasing relocks the camera and resets the button before the upload screen opens.
        releaseRecorder();
        Intent intent = new Intent(this, UploadVideoActivity.class);
        intent.putExtra("path", videoPath);
        startActivityForResult(intent, UPLOAD);
    }

    private void releaseRecorder() {
        // Requires both mediaRecorder and camera to be non-null.
        mediaRecorder.release();
        mediaRecorder = null;
        camera.lock();
        btnRecord.setText("录制");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result keeps this screen open, so the user can record again.
        if (requestCode == UPLOAD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
