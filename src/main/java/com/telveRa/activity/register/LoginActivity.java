/*
 * Signs a user in with a mobile number and password. onClick dispatches by view id: back finishes
 * the screen, the two text links open registration and password retrieval, and the login button
 * runs checkvalid first. checkvalid copies the inputs into accountStr and passwordStr and sets
 * isLoginable, which onClick reads before calling login. login sends those copies, stores the
 * returned user data, id, token and token type through UserDao, then clears the task and opens
 * MainActivity.
 */
package com.telveRa.activity.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

/**
 * 用户登录
 */
public class LoginActivity extends AppCompatActivity {

    @Bind(R.id.go_back)
    ImageButton goBack;
    @Bind(R.id.registerTextView)
    TextView registerTextView;
    @Bind(R.id.account)
    EditText account;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.forgetPassword)
    TextView forgetPassword;
    @Bind(R.id.loginButton)
    Button loginButton;

    /**
     * checkvalid reassigns this on every login press before it is read, so its starting value
     * never decides anything.
     */
    private boolean isLoginable = true;
    private String accountStr;
    private String passwordStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.go_back, R.id.registerTextView, R.id.forgetPassword, R.id.loginButton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.registerTextView:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.forgetPassword:
                Intent forgetPasswordIntent = new Intent(this, PasswordRetrieveActivity.class);
                startActivity(forgetPasswordIntent);
                break;
            case R.id.loginButton:
                // Must run before login, because it fills accountStr and passwordStr, which login
                // sends.
                checkvalid();
                if (isLoginable) {
                    login();
                }
                break;
        }
    }

    private void login() {
        // Both callbacks dismiss this dialog first, whether the request fails or returns.
        final ProgressDialog dialog = ProgressDialog.show(this, "提示", "正在登陆", false);
        ApiClient.getInstance().Login(accountStr, passwordStr, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                Toast.makeText(LoginActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                dialog.dismiss();
                if ("true".equals(response.getSuccess())) {
                    // The raw JSON is stored as-is, then parsed into a UserBean so the id, token
                    // and token type can be saved separately.
                    UserDao.getInstance(LoginActivity.this).setUserData(response.getData());
                    UserBean userBean= JSON.parseObject(response.getData(), UserBean.class);
                    UserDao.getInstance(LoginActivity.this).setSharedUserId(userBean.getUser_id());
                    UserDao.getInstance(LoginActivity.this).setToken(userBean.getToken());
                    UserDao.getInstance(LoginActivity.this).setTokenType(userBean.getToken_type());
                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task with earlier
                    // activities removed, so back does not return to this screen.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    finish();
                } else {
                    // A reply that is not "true" keeps the user here with the server's message and
                    // the entered values.
                    Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void checkvalid() {
        accountStr = account.getText().toString();
        passwordStr = password.getText().toString();
        // The number is checked first and the password only when the number passes, so at most one
        // toast and one focus change happen per press.
        if (!StringUtils.isMobileNO(accountStr)) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            account.requestFocus();
            isLoginable = false;
        } else if (StringUtils.isBlank(passwordStr)) {
            Toast.makeText(this, "请输入正确密码", Toast.LENGTH_SHORT).show();
            password.requestFocus();
            isLoginable = false;
        } else {
            // Both checks passed, which re-enables login after an earlier failed attempt had set
            // the flag to false.
            isLoginable = true;
        }
    }

}
