/*
 * Runs the password-reset screen: the user types a phone number, asks for an SMS code, then enters
 * the code and a new password twice and submits. Clicks from the back, get-code and submit views
 * all reach onClick. checkPhone and checkPwd store the typed phone and password in fields that the
 * network calls read later, so they must run before sendSmsForget and findPwd. A successful code
 * request starts a 60-second countdown that locks the resend control. A successful reset saves the
 * returned user, token and token type, then opens MainActivity in a new task.
 */
package com.telveRa.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.activity.MainActivity;
import com.telveRa.bean.UserBean;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.util.StringUtils;

public class PasswordRetrieveActivity extends AppCompatActivity {
    @Bind(R.id.go_back)
    ImageButton goBack;
    @Bind(R.id.account)
    EditText account;
    @Bind(R.id.getVerifyCodeId)
    TextView getVerifyCodeId;
    @Bind(R.id.VerifyCode)
    EditText verifyCode;
    @Bind(R.id.inputPassword)
    EditText inputPassword;
    @Bind(R.id.registerButton)
    Button registerButton;
    @Bind(R.id.inputPasswordAgain)
    EditText inputPasswordAgain;

    /**
     * Holds the last text read from the account field by checkPhone, even when invalid;
     * sendSmsForget and findPwd send this value.
     */
    private String phone;
    /**
     * Verdict of the most recent checkPhone call; callers test it right after calling checkPhone.
     */
    private boolean isPhoneAble;
    private boolean isPwdAble;
    private String pwd;
    /**
     * Filled from the "code" key of a successful SMS response.
     */
    private String receivedCode;
    /**
     * The code typed by the user, captured on submit just before findPwd sends it.
     */
    String code;
    /**
     * Read once at creation and passed with each code request.
     */
    private String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_retrieve);
        // Binding has to follow setContentView so the views it looks up already exist.
        ButterKnife.bind(this);
        token = UserDao.getInstance(this).getToken();
    }
    @OnClick({R.id.go_back, R.id.registerButton, R.id.getVerifyCodeId})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;

            case R.id.getVerifyCodeId:
                getVerifyCode();
                break;

            case R.id.registerButton:
                // checkPhone runs first because it sets phone and isPhoneAble; the && means
                // checkPwd, and its toasts, only run when the phone passed.
                checkPhone();
                if (isPhoneAble && checkPwd()) {

                    code = verifyCode.getText().toString();
                    findPwd();
                }
                break;
        }
    }

    /** The code countdown, cancelled when the screen is destroyed. */
    private CountDownTimer Count;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Count stays null if no code was ever sent, so the check avoids cancelling nothing.
        if (Count != null) {
            Count.cancel();
        }
    }

    protected void countDownForCodeValidation() {
        getVerifyCodeId.setEnabled(false);
        // Counts down 60,000 ms in 1,000 ms ticks, while the get-code view stays disabled so no
        // second request can be started.
        Count = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left, e.g. 42,300 ms shows 42.
                getVerifyCodeId.setText(millisUntilFinished / 1000 + "秒后可重新发送");

            }

            @Override
            public void onFinish() {
                getVerifyCodeId.setText("重新发送");
                // Re-enabling only here means the control unlocks only after the full minute, or
                // never if the screen is destroyed first.
                getVerifyCodeId.setEnabled(true);
            }
        };
        Count.start();
    }

    protected void checkPhone() {
        phone = account.getText().toString();
        // The phone field is stored before the check, so phone holds the text whether or not it
        // passes.
        if (StringUtils.isMobileNO(phone)) {

            isPhoneAble = true;
        } else {
            isPhoneAble = false;
            Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the password is not blank, has at least 6 characters and matches the
     * confirmation. Otherwise it shows one toast and focuses the field to correct. For example,
     * "abc12" fails on length, and "abc123" with "abc124" fails on the mismatch.
     */
    protected boolean checkPwd() {

        boolean result = false;
        pwd = inputPassword.getText().toString();
        String confirmPwd = inputPasswordAgain.getText().toString();
        if (StringUtils.isNotBlank(pwd)) {
            // Lengths 1 to 5 are rejected here, before the match is compared.
            if (pwd.length() > 0 && pwd.length() < 6) {
                Toast.makeText(getApplicationContext(), "密码至少为6位", Toast.LENGTH_SHORT).show();
                inputPassword.requestFocus();
            } else if (!confirmPwd.equals(pwd)) {
                Toast.makeText(getApplicationContext(), "2次密码不一致", Toast.LENGTH_SHORT).show();
                inputPasswordAgain.requestFocus();
            } else {
                result = true;
            }
        } else {
            Toast.makeText(getApplicationContext(), "请设置密码", Toast.LENGTH_SHORT).show();
            inputPassword.requestFocus();
        }
        return result;
    }

    /**
     * Checks the phone, then asks the server to text a reset code. A network error and a server
     * refusal each end in a toast. Only a success starts the countdown.
     */
    private void getVerifyCode() {

        checkPhone();
        if (isPhoneAble) {
            ApiClient.getInstance().sendSmsForget(token,phone,new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
                @Override
                public void onError(Request request, Exception e) {
                    Toast.makeText(PasswordRetrieveActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(DataJsonResult<JSONObject> response) {
                    // The success flag is compared as the string "true", so any other value, or
                    // null, takes the error branch.
                    if ("true".equals(response.getSuccess())) {
                        receivedCode = response.getData().getString("code");
                        countDownForCodeValidation();
                    } else {
                        Toast.makeText(PasswordRetrieveActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Sends the phone, pwd and code fields set during onClick, so it relies on checkPhone and
     * checkPwd having just run.
     */
    private void findPwd() {
        ApiClient.getInstance().findPwd(phone,pwd,code,new OkHttpClientManager.ResultCallback<DataJsonResult<String>>(){
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(PasswordRetrieveActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                if ("true".equals(response.getSuccess())) {
                    // The raw data string is saved whole, then parsed into a UserBean so its id,
                    // token and token type can be stored on their own.
                    UserDao.getInstance(PasswordRetrieveActivity.this).setUserData(response.getData());
                    UserBean user = JSON.parseObject(response.getData(),UserBean.class);
                    UserDao.getInstance(PasswordRetrieveActivity.this).setSharedUserId(user.getUser_id());
                    UserDao.getInstance(PasswordRetrieveActivity.this).setToken(user.getToken());
                    UserDao.getInstance(PasswordRetrieveActivity.this).setTokenType(user.getToken_type());
                    Intent intent = new Intent(PasswordRetrieveActivity.this,MainActivity.class);
                    // CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task, so Back cannot
                    // return to this screen or to the screens before it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(PasswordRetrieveActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

}
