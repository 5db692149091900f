/*
 * Plays a video whose path comes in the "path" extra and lets the user publish it with a text. The
 * same path feeds both the VideoView, which has a media controller and starts at once, and the
 * upload. A tap on upload disables the button; upload checks the text, and uploadFile sends the
 * single file, reads the returned server path and hands it to publishStatus. Unlike the picture
 * screen, a rejected upload leaves this screen open and re-enables the button.
 */
package com.telveRa.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.util.StringUtils;

import java.io.File;

public class UploadVideoActivity extends AppCompatActivity {

    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_upload)
    TextView tvUpload;
    @Bind(R.id.et_content)
    EditText etContent;

    private static final String TAG = "UploadVideoActivity";
    private static File tempPicDirectory = new File(Environment.getExternalStorageDirectory() + "/Scanner/pic/");
    String token;
    /**
     * Set once in onCreate and used both for playback and as the file to upload.
     */
    String videoPath;
    ProgressDialog progressDialog;
    String content;
    String pathtoUpload;
    VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        ButterKnife.bind(this);
        token = UserDao.getInstance(UploadVideoActivity.this).getToken();
        // Looked up by hand, since the view binder does not cover it.
        videoView = (VideoView)this.findViewById(R.id.videoView);
        videoPath = getIntent().getStringExtra("path");
        videoView.setVideoPath(videoPath);
        //创建MediaController对象,就是上面的控制条
        MediaController mediaController = new MediaController(this);
        //VideoView与MediaController建立关联
        videoView.setMediaController(mediaController);
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadVideoActivity.this);
        builder.setMessage("是否取消发布状态");
        builder.setNegativeButton("继续编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    private void uploadFile() {
        // The dialog cannot be cancelled and stays until a callback here or in publishStatus
        // dismisses it.
        progressDialog = ProgressDialog.show(UploadVideoActivity.this, "提示", "正在上传", false, false);
        // Sent as it is, with no compression or size check.
        File file = new File(videoPath);

        ApiClient.getInstance().uploadVideo(token, file,new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {

            @Override
            public void onError(Request request, Exception e) {
                progressDialog.dismiss();
                Toast.makeText(UploadVideoActivity.this, "上传视频失败,请检查网络后再次尝试", Toast.LENGTH_SHORT).show();
                tvUpload.setEnabled(true);
            }

            @Override
            public void onResponse(DataJsonResult<JSONObject> response) {
                if ("true".equals(response.getSuccess())) {
                    // The server path is read from the "path" key of the returned object and
                    // passed on to publishStatus.
                    pathtoUpload = response.getData().getString("path");
                    publishStatus(pathtoUpload);
                } else {
                    // The screen stays open so the user can retry.
                    progressDialog.dismiss();
                    Toast.makeText(UploadVideoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    tvUpload.setEnabled(true);
                }
            }
        });


    }



    private void  publishStatus(final String pathtoUpload) {
        //更新当前行为状态
        int userId = UserDao.getInstance(UploadVideoActivity.this).getSharedUserId();
        // Passes 1 as the fourth argument, where the picture screen passes 0.
        ApiClient.getInstance().publishStatus(token, userId, content, 1, pathtoUpload, "", new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                progressDialog.dismiss();
                Toast.makeText(UploadVideoActivity.this, "发表失败,请检查网络后再次尝试", Toast.LENGTH_SHORT).show();
                tvUpload.setEnabled(true);
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                if ("true".equals(response.getSuccess())) {
                    progressDialog.dismiss();
                    // RESULT_OK is set only after a successful publish.
                    setResult(RESULT_OK);
                    UploadVideoActivity.this.finish();
                    Toast.makeText(UploadVideoActivity.this, "发表状态成功", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(UploadVideoActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    tvUpload.setEnabled(true);
                }
            }
        });

    }

    @OnClick({R.id.tv_back, R.id.tv_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;

            case R.id.tv_upload:
                // Disabled so that repeated taps cannot start a second upload; each failure branch
                // re-enables it.
                tvUpload.setEnabled(false);
                upload();
                break;

            default:
                break;
        }
    }

    private void upload() {
        // Kept in a field because publishStatus reads it after the upload callback.
        content = etContent.getText().toString();
        if (StringUtils.isNotBlank(content)) {
            uploadFile();
        } else {
            Toast.makeText(UploadVideoActivity.this, "状态不能为空", Toast.LENGTH_SHORT).show();
            tvUpload.setEnabled(true);
        }
    }
}
