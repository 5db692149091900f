/*
 * Fades in the splash image, then signs the user in on a background thread and opens the main
 * screen once the server agrees. onStart reads the stored token. With a token it tries a token
 * login, and without one it asks for a guest account. A refused token login falls back to the
 * guest request. Each success path saves the returned user JSON, user id and token type through
 * UserDao, then starts MainActivity and finishes this activity.
 */
package com.telveRa.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.activity.MainActivity;
import com.telveRa.bean.UserBean;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.util.StringUtils;

public class SplashActivity extends Activity {


    /**
     * Filled by ButterKnife.bind in onCreate through SplashActivity$$ViewBinder.
     */
    @Bind(R.id.iv_splash)
    ImageView ivSplash;
    private RelativeLayout rootLayout;
    protected static final String TAG = "SplashActivity";


    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        // Must follow setContentView, because the binder looks up iv_splash in the layout that
        // call inflated.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);


        rootLayout = (RelativeLayout) findViewById(R.id.splash_root);
        //渐变展示启动屏
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_fade_in);
        ivSplash.startAnimation(anim);


    }

    @Override
    protected void onStart() {
        super.onStart();
        //获取本地存储的token
        final String token = UserDao.getInstance(this).getToken();
        // Runs on each onStart, so coming back to this screen starts another login request; the
        // request is started off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //有token则用token登录，否则以游客身份登录
                if (StringUtils.isNotBlank(token)) {
                    login(token);
                } else {
                    touristLogin();
                }
            }
        }).start();

    }


    /**
     * On success the guest account's token is also stored, so the next start takes the token path
     * instead.
     */
    private void touristLogin() {
        //申请游客token
        // The identifier sent is the current time from getTime, not a hardware address.
        ApiClient.getInstance().addTourist(getTime(),
                new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Shown on this screen; its next start tries again.
                        Toast.makeText(SplashActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(DataJsonResult<String> bean) {
                        if (isFinishing()) {
                            return; // another start's login has already opened the main screen
                        }
                        // Any success value other than the string "true" leaves the splash screen
                        // open with no message.
                        if ("true".equals(bean.getSuccess())) {
                            UserDao.getInstance(SplashActivity.this).setUserData(bean.getData());
                            // The same data string that was saved whole is parsed here only to
                            // pull out the id, token and token type.
                            UserBean userBean = JSON.parseObject(bean.getData(), UserBean.class);
                            UserDao.getInstance(SplashActivity.this).setSharedUserId(userBean.getUser_id());
                            UserDao.getInstance(SplashActivity.this).setToken(userBean.getToken());
                            UserDao.getInstance(SplashActivity.this).setTokenType(userBean.getToken_type());

                            //转跳至主界面
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();

                        }


                    }
                });
    }
    /**
     * Returns the current epoch milliseconds as decimal text; for example, 123 ms becomes "123".
     */
    public String getTime() {

        return System.currentTimeMillis() + "";

    }


    /**
     * Unlike the guest path, this one leaves the stored token as it is and saves only the user
     * data, id and token type.
     */
    private void login(String token) {
        ApiClient.getInstance().LoginWithToken(token,
                new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The token was not refused, so it is kept for the next start to try again.
                        Toast.makeText(SplashActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(DataJsonResult<String> bean) {
                        if (isFinishing()) {
                            return; // another start's login has already opened the main screen
                        }
                        if ("true".equals(bean.getSuccess())) {
                            UserDao.getInstance(SplashActivity.this).setUserData(bean.getData());
                            UserBean userBean = JSON.parseObject(bean.getData(), UserBean.class);
                            UserDao.getInstance(SplashActivity.this).setSharedUserId(userBean.getUser_id());
                            UserDao.getInstance(SplashActivity.this).setTokenType(userBean.getToken_type());
                            //转跳至主界面
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();
                        } else {
                            // A refusal switches to a guest account, and that account's token
                            // replaces the stored one on success.
                            touristLogin();
                        }

                    }


                });
    }


}
