/*
 * Lets the user review a set of image paths, write a text and publish them as one status. Paths
 * arrive in the "pic" extra and go into pathList, which is copied into dataList, the list backing
 * the grid adapter. Tapping a grid item opens a delete screen, and the picker can return a new
 * selection; both results come back through onActivityResult. Publishing goes onClick, then
 * upload, then uploadFile, which compresses each path into uploadList on external storage, sends
 * the files, and joins the returned server paths with commas for publishStatus. Each failure
 * branch re-enables the upload button.
 */
package com.telveRa.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.adapter.ImageAdapter;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.util.StringUtils;
import com.telveRa.view.GlideLoader;
import com.telveRa.view.MyGridView;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UploadPicActivity extends AppCompatActivity {

    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.tv_upload)
    TextView tvUpload;
    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.imgshow)
    MyGridView imgshow;
    @Bind(R.id.choose_img)
    Button chooseImg;

    private ContentResolver mContentResolver;
    /**
     * Source image paths in display order. A picker result replaces this whole list, so other code
     * must read the field and not keep an old reference.
     */
    ArrayList<String> pathList = new ArrayList<>();
    /**
     * The adapter was built with this exact list object, so it is refreshed with clear and addAll
     * and is never reassigned.
     */
    ArrayList<String> dataList = new ArrayList<>();
    /**
     * Paths of the compressed copies, appended in the same order as pathList; the ordering only
     * holds when no image was skipped.
     */
    ArrayList<String> uploadList = new ArrayList<>();
    private ImageAdapter adapter;
    private static final int DELETE = 2;
    /**
     * Pixel bound for the longest side, used to choose the decode sample size.
     */
    private static final int IMAGE_MAX_SIZE = 1024;
    private String uploadFile = "/sdcard/image.JPG";
    private static final String TAG = "UploadPic";
    /**
     * Resolved once when the class loads; compressImage writes into this folder through a path it
     * builds separately.
     */
    private static File tempPicDirectory = new File(Environment.getExternalStorageDirectory() + "/Scanner/pic/");
    String token;
    ProgressDialog progressDialog;
    /**
     * Set by upload and read later by publishStatus, after two asynchronous callbacks have run.
     */
    String content;
    String pathtoUpload;
    MediaRecorder mediaRecorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_pic);
        ButterKnife.bind(this);
        token = UserDao.getInstance(UploadPicActivity.this).getToken();
        // The "pic" extra must be present, because the loop and addAll below dereference the list.
        pathList = getIntent().getStringArrayListExtra("pic");
        for (String item : pathList) {
            Log.d("ImagePathList", item);
        }
        mContentResolver = this.getContentResolver();
        //加载图片到imgshow
        dataList.addAll(pathList);
        adapter = new ImageAdapter(this, dataList);
        imgshow.setAdapter(adapter);
        // The tapped position and the adapter's uri go to DelImgActivity, and the removal is
        // applied under the DELETE request code in onActivityResult.
        imgshow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(UploadPicActivity.this, DelImgActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("uri", adapter.get_uri(position));
                startActivityForResult(intent, DELETE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once. "继续编辑" only closes the dialog, and only the positive button
        // finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadPicActivity.this);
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

    /* 以下方法负责图片上传前的压缩与上传
   * uploadFile()压缩所选图片后上传,压缩过后的图片路径在uploadList里面
   * compressImage()用于压缩图片并保存到SD卡
   *getBitmap(String filepath)根据图片所在的路径 按比例采样解码为Bitmap并返回
   * getImageUri(String filepath)根据图片所在的路径 获取到Uri并返回
   * */
    private void uploadFile() {
        // Cleared so that a retry after a failed attempt does not keep paths from the earlier run.
        uploadList.clear();
        // The dialog cannot be cancelled by the user. It stays up until a callback in this method
        // or in publishStatus dismisses it.
        progressDialog = ProgressDialog.show(UploadPicActivity.this, "提示", "正在上传", false, false);
        // Every image is compressed one after another on the calling thread before any request is
        // sent.
        int size = pathList.size();
        File[] files = new File[size];
        for (int i = 0; i < size; i++) {
            compressImage(pathList.get(i));
        }
        // A picture that could not be read or saved was not queued: nothing is sent.
        if (uploadList.size() < size) {
            progressDialog.dismiss();
            Toast.makeText(UploadPicActivity.this, "图片读取或保存失败", Toast.LENGTH_SHORT).show();
            tvUpload.setEnabled(true);
            return;
        }

        // Index i of uploadList matches index i of pathList here, because the check above ensures
        // no image was skipped.
        for (int i = 0; i < size; i++) {
            files[i] = new File(uploadList.get(i));
        }
       //上传文件到服务器并发表状态
        pathtoUpload = "";
        ApiClient.getInstance().uploadPics(token, files, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>() {

            @Override
            public void onError(Request request, Exception e) {
                progressDialog.dismiss();
                Toast.makeText(UploadPicActivity.this, "上传照片失败,请检查网络后再次尝试", Toast.LENGTH_SHORT).show();
                tvUpload.setEnabled(true);
            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                // Success is a string compared with "true", so a null or any other value counts as
                // a rejection.
                if ("true".equals(response.getSuccess())) {
                    JSONArray jsonArray = response.getData();
                    // Example: the server returns paths "a" and "b", the loop builds "a,b,", and
                    // the substring drops the final comma to give "a,b".
                    for (int i = 0; i < jsonArray.size(); i++) {
                        pathtoUpload += jsonArray.getJSONObject(i).getString("path") + ",";
                    }
                   pathtoUpload = pathtoUpload.substring(0, pathtoUpload.length()-1);
                    // The progress dialog stays open here and is dismissed by publishStatus's
                    // callbacks.
                    publishStatus(pathtoUpload);
                } else {
                    progressDialog.dismiss();
                    // A rejection from the server closes the screen, while a network error in
                    // onError leaves it open for a retry.
                    UploadPicActivity.this.finish();
                    Toast.makeText(UploadPicActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    tvUpload.setEnabled(true);
                }
            }
        });
    }

    /**
     * Publishes the status text with the joined server paths, passing 0 as the fourth argument
     * where the video screen passes 1.
     */
    private void publishStatus(final String pathtoUpload) {
        //更新当前行为状态
        int userId = UserDao.getInstance(UploadPicActivity.this).getSharedUserId();
        ApiClient.getInstance().publishStatus(token, userId, content, 0, pathtoUpload, "", new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                progressDialog.dismiss();
                Toast.makeText(UploadPicActivity.this, "发表失败,请检查网络后再次尝试", Toast.LENGTH_SHORT).show();
                tvUpload.setEnabled(true);
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                if ("true".equals(response.getSuccess())) {
                    progressDialog.dismiss();
                    // RESULT_OK is set only on this branch, so the caller sees success only when
                    // the status was published.
                    setResult(RESULT_OK);
                    UploadPicActivity.this.finish();
                    Toast.makeText(UploadPicActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(UploadPicActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    tvUpload.setEnabled(true);
                }
            }
        });

    }

    /**
     * The parameter is a single file path and shadows the pathList field. The directory is created
     * first so that the compressed bytes can be written to a file inside it.
     */
    private void compressImage(String pathList) {
        if (!tempPicDirectory.exists()) {
            tempPicDirectory.mkdirs();
        }
        Bitmap image = getBitmap(pathList);
        if (image == null) {
            return; // not queued: uploadFile reports it
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Example: a first encode at quality 100 of 350 KB enters the loop, which encodes at 100
        // again and then at 90, 80 and so on, stopping at the first result that is small enough.
        int options = 100;

        // The integer division means the loop stops once the output is under 101 × 1024 = 103,424
        // bytes; for example, 103,000 bytes gives 100 and stops the loop.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // The file name is the current time in milliseconds. If a file by that name already
        // exists, it is not rewritten, and its path is still queued below.
        long time = System.currentTimeMillis();
        String uplistname = Environment.getExternalStorageDirectory() + "/Scanner/pic/" + time + ".jpg";
        File file = new File(uplistname);
        if (!file.exists()) {
            // The compressed bytes are saved as they are: encoding them again at quality 100 would
            // grow the file past the limit.
            try {
                FileOutputStream fOut = new FileOutputStream(file);
                baos.writeTo(fOut);
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                return; // not queued: uploadFile reports it
            }
        }
        // Reached only after the write succeeded or the file already existed.
        uploadList.add(uplistname);
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes pixels at
     * a power-of-two sample size. A missing file or an I/O error returns null, which compressImage
     * treats as a skipped image.
     */
    private Bitmap getBitmap(String filepath) {

        Uri uri = getImageUri(filepath);
        try {
            // Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = mContentResolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            int scale = 1;
            // Images whose sides are both at most 1024 keep scale 1.
            if (options.outHeight > IMAGE_MAX_SIZE || options.outWidth > IMAGE_MAX_SIZE) {
                // Rounds log2(longest / 1024) to the nearest integer and raises 2 to it. For
                // 4000×3000, 1024/4000 = 0.256 gives 1.97, which rounds to 2, so the scale is 4
                // and the decode is 1000×750. For a 2500 side, 1.29 rounds to 1, so the scale is 2
                // and the result is 1250, above the bound.
                scale = (int) Math.pow(2.0, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options options_sample = new BitmapFactory.Options();
            options_sample.inSampleSize = scale;
            in = mContentResolver.openInputStream(uri);
            // BitmapFactory returns null when the data cannot be decoded, and that null is passed
            // straight back.
            Bitmap bitmap_sample = BitmapFactory.decodeStream(in, null, options_sample);
            in.close();
            return bitmap_sample;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file " + filepath + " not found");
        } catch (IOException e) {
            Log.e(TAG, "file " + filepath + " not found");
        }
        return null;
    }

    private Uri getImageUri(String filepath) {
        // A file uri lets the content resolver open a plain filesystem path.
        return Uri.fromFile(new File(filepath));

    }

    //保存文件到指定路径
    private void saveMyBitmap(Bitmap mBitmap, String bitName) {
        File file = new File(bitName);
        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result skips both cases, so the current list stays as it is.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case DELETE:
                    //删除按钮
                    if (resultCode == RESULT_OK) {
                        // Position 0 is used if the delete screen returns no position.
                        int closepos = data.getIntExtra("position", 0);
                        pathList.remove(closepos);
                        // Rebuilt in place, because the adapter holds this list object.
                        dataList.clear();
                        dataList.addAll(pathList);
                        adapter.notifyDataSetChanged();
                        Log.d("UploadPic", "removelistSize=" + pathList.size());
                        break;
                    }
                    // 其他结果码按选择图片的结果处理

                case ImageSelector.IMAGE_REQUEST_CODE:
                    //添加按钮,加载图片到imgshow
                    Log.d("UploadPic", "addlistSize=" + pathList.size());
                    // The picker's selection replaces the current list rather than extending it.
                    // dataList is filled only when the extra is present.
                    pathList = data.getStringArrayListExtra("select_result");
                    dataList.clear();
                    if (pathList != null) {
                        dataList.addAll(pathList);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Bound through the generated view binder, which forwards the three clicks here.
     */
    @OnClick({R.id.tv_back, R.id.tv_upload,R.id.choose_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;

            case R.id.tv_upload:
                // Disabled before the work starts so that repeated taps cannot start a second
                // upload. Each failure branch turns it back on.
                tvUpload.setEnabled(false);
                upload();
                break;

            case R.id.choose_img:
                chooseImg();
                break;
            default:
                break;
        }
    }

    private void upload() {
        // Stored in the field because publishStatus reads it only after the upload callback.
        content = etContent.getText().toString();
        if (StringUtils.isNotBlank(content)) {
            uploadFile();
        } else {
            Toast.makeText(UploadPicActivity.this, "状态不能为空", Toast.LENGTH_SHORT).show();
            // No dialog was opened on this path, so only the button needs restoring.
            tvUpload.setEnabled(true);
        }
    }

    /**
     * Opens a multi-select picker with at most 9 images and a camera option, saving into the same
     * /Scanner/pic/ folder and given the current pathList. Its result arrives under
     * ImageSelector.IMAGE_REQUEST_CODE.
     */
    private void chooseImg() {
        //参数配置类ImageConfig
        ImageConfig imageConfig = new ImageConfig.Builder(this,new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .mutiSelect()
                .mutiSelectMaxSize(9)
                .showCamera()
                .pathList(pathList)
                .filePath("/Scanner/pic/")
                .build();
        ImageSelector.open(imageConfig);// 开启图片选择器

    }
}
