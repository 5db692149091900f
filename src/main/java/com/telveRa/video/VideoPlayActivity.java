/*
 * Shows a full-screen VideoView with playback controls and plays a file in the shared video
 * directory, named by the "fileName" extra. When that file is missing, onCreate fetches the "url"
 * extra asynchronously with OkHttp. The callback runs on a background thread and copies the body
 * to disk. It then hands play, or the failure toast, back to the UI thread through runOnUiThread,
 * because the view and Toast must be touched there. play and failed share only the videoView
 * field, which is set before any request starts.
 */
package com.telveRa.video;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telveRa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays the video of the "url" extra from its local copy, Scanner/video/ + the "fileName" extra;
 * the copy is downloaded first when it is not there yet.
 */
public class VideoPlayActivity extends AppCompatActivity {

    /**
     * Resolved once per process from external storage; the directory is created with mkdirs only
     * after a successful reply.
     */
    private static File videoDirectory = new File(Environment.getExternalStorageDirectory() + "/Scanner/video/");

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        // The local name comes from the extra, not from the URL, so a later launch with the same
        // fileName plays the saved copy with no network call.
        final File file = new File(videoDirectory, getIntent().getStringExtra("fileName"));
        if (file.exists()) {
            play(file);
            return;
        }
        Request request = new Request.Builder().url(getIntent().getStringExtra("url")).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                failed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A reply outside the 2xx range writes nothing, so the next launch tries the
                // download again.
                if (!response.isSuccessful()) {
                    failed();
                    return;
                }
                // Written beside the copy and renamed when whole, so a broken download is not kept.
                videoDirectory.mkdirs();
                File part = new File(videoDirectory, file.getName() + ".part");
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                part.renameTo(file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        play(file);
                    }
                });
            }
        });
    }

    private void play(File file) {
        videoView.setVideoPath(file.getPath());
        videoView.start();
    }

    private void failed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoPlayActivity.this, R.string.video_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
