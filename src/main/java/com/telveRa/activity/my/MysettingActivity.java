/*
 * Lets the signed-in user rename themself and replace their avatar. onCreate reads the token and
 * user id from UserDao once, and every request on this screen sends that same pair. The stored
 * user JSON fills the avatar and name fields. A new avatar takes two calls in a fixed order: the
 * chosen picture is uploaded first, and the server path that upload returns is then set as the
 * user's head by modifyAvatar. Each reply toasts the server's message, or a fixed text when the
 * request itself fails.
 */
package com.telveRa.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.bean.UserBean;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.ImageViewUtils;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.view.GlideLoader;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;

/**
 * Settings: the user name and the avatar. Each change that the server takes sets RESULT_OK, so
 * the my page reloads the user when this screen closes.
 */
public class MysettingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivAvatar;
    private EditText etName;
    String token;
    int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysetting);
        // Read once here and kept in fields, so every later request uses the values present when
        // the screen opened.
        token = UserDao.getInstance(this).getToken();
        userId = UserDao.getInstance(this).getSharedUserId();
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        etName = (EditText) findViewById(R.id.et_name);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_avatar).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // If parsing yields null, the avatar and name are left as the layout has them.
        UserBean user = JSON.parseObject(UserDao.getInstance(this).getUserData(), UserBean.class);
        if (user != null) {
            new ImageViewUtils().displayCircleImage(this, user.getHead(), ivAvatar);
            etName.setText(user.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_avatar:
                // Opens the picker for a single picture, in the app's blue and white colours; the
                // choice comes back through onActivityResult with IMAGE_REQUEST_CODE.
                ImageConfig imageConfig = new ImageConfig.Builder(this, new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.blue))
                        .titleBgColor(getResources().getColor(R.color.blue))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .singleSelect()
                        .filePath("/Scanner/pic")
                        .build();
                ImageSelector.open(imageConfig);
                break;
            case R.id.btn_save:
                // Trimmed first, so a name of only spaces goes out as an empty string; nothing
                // here stops an empty name from being sent.
                modifyName(etName.getText().toString().trim());
                break;
        }
    }

    private void modifyName(String name) {
        ApiClient.getInstance().modifyName(token, userId, name, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MysettingActivity.this, "修改失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                // Success is the string "true"; any other value, null included, counts as failure,
                // yet the server's message is still shown below.
                if ("true".equals(response.getSuccess())) {
                    setResult(RESULT_OK);
                }
                Toast.makeText(MysettingActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Single select returns one path.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns its chosen paths under "select_result"; only the first one is
            // uploaded.
            ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
            // Step one of two: the file goes up with the token only, and the path it gets on the
            // server feeds modifyAvatar.
            ApiClient.getInstance().uploadPic(token, new File(pathList.get(0)), new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(MysettingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(DataJsonResult<JSONObject> response) {
                    if ("true".equals(response.getSuccess())) {
                        // The upload's data object carries the stored path under "path"; that
                        // server string, not the local file, becomes the new head.
                        modifyAvatar(response.getData().getString("path"));
                    } else {
                        // On a failed upload only the message is shown and no avatar change is
                        // sent.
                        Toast.makeText(MysettingActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * head is final so the success callback can redraw the avatar from the same url it just saved.
     */
    private void modifyAvatar(final String head) {
        ApiClient.getInstance().modifyAvatar(token, userId, head, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MysettingActivity.this, "修改失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                if ("true".equals(response.getSuccess())) {
                    // The avatar is redrawn only once the server accepts the new head, so a
                    // refused change leaves the old picture on screen.
                    new ImageViewUtils().displayCircleImage(MysettingActivity.this, head, ivAvatar);
                    setResult(RESULT_OK);
                }
                Toast.makeText(MysettingActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
