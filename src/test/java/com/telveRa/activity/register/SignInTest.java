/*
 * Exercises the sign-in flows against a local Server: splash start-up, login, registration and
 * password reset. Each test drives a real activity through Robolectric, types and clicks with
 * TestSupport helpers, and then waits for the app's background requests to land, as a toast, a
 * changed view or the start of MainActivity. Results are checked in two places: the token and user
 * id the app keeps in UserDao, and the user records the Server holds, looked up by token or phone.
 * SMS codes sent during a test are read straight from the Server's smsCodes map.
 */
package com.telveRa.activity.register;

import static com.telveRa.TestSupport.click;
import static com.telveRa.TestSupport.type;
import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Interceptor;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.activity.HtmlActivity;
import com.telveRa.activity.MainActivity;
import com.telveRa.constant.Constants;
import com.telveRa.dao.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import standin.Server;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * One Server is started for the class and shared by every test.
     */
    private static final Server server = Server.start();

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /**
     * Looked up on each call rather than kept in a field, since Robolectric gives each test a new
     * application.
     */
    private static UserDao dao() {
        return UserDao.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Blocks until the activity has started something, then pops that intent and fails unless it
     * targets MainActivity; popping it means a later call on the same activity sees only later
     * starts.
     */
    private static Intent waitForMain(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void startSignsInAsTouristWithoutTokenAndKeepsAGoodOne() {
        waitForMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // With no stored token the splash obtains a tourist token, which the Server records with
        // token_type 0, and the tourist's user id is saved as the shared user id.
        JSONObject tourist = server.userByToken(dao().getToken());
        assertEquals(0, tourist.getIntValue("token_type"));
        assertEquals(tourist.getIntValue("user_id"), dao().getSharedUserId());

        // A token the Server accepts is kept unchanged on the next start, and its type, 1, is
        // stored.
        dao().setToken("seed-token-dealer");
        waitForMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("seed-token-dealer", dao().getToken());
        assertEquals(1, dao().getTokenType());
    }

    @Test
    public void startReplacesARefusedTokenWithATourist() {
        // A token the Server does not know is replaced by a new tourist token.
        dao().setToken("stale-token");
        waitForMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertNotEquals("stale-token", dao().getToken());
        assertEquals(0, server.userByToken(dao().getToken()).getIntValue("token_type"));
    }

    @Test
    public void startOfflineSaysSoKeepsTheTokenAndSignsInWhenStartedAgain() throws Exception {
        List<Interceptor> interceptors = TestSupport.client().interceptors();
        // Added to the shared OkHttp client, this interceptor makes every request fail with an
        // IOException as if offline.
        Interceptor offline = chain -> {
            throw new IOException("offline");
        };
        for (String token : new String[] {null, "seed-token-dealer"}) { // as a tourist, then with a token
            if (token != null) {
                dao().setToken(token);
            }
            // Remembered before start-up so the test can show that a failed start neither clears
            // nor replaces it; on the first pass it is whatever the reset left.
            String kept = dao().getToken();
            // Clears earlier toasts so the wait below can only match one shown by this start.
            ShadowToast.reset();
            interceptors.add(offline);
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            try {
                waitFor(() -> "获取数据失败，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
            } finally {
                // Removed in finally so a timed-out wait cannot leave later requests failing.
                interceptors.remove(offline);
            }
            // While offline the splash must not move on to MainActivity.
            assertNull(shadowOf(splash.get()).peekNextStartedActivity());
            assertEquals(kept, dao().getToken());
            // Restarting the same splash after going back online must retry the sign-in and reach
            // MainActivity.
            splash.pause().stop().restart();
            waitForMain(splash.get());
        }
        // After both passes the dealer token set on the second pass is still the stored one.
        assertEquals("seed-token-dealer", dao().getToken());
    }

    @Test
    public void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits fail the phone check locally, so the toast can be asserted at once without
        // waiting.
        type(login, R.id.account, "1380000000");
        click(login.findViewById(R.id.loginButton));
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.account, "13800000001");
        // A blank password is also rejected locally.
        type(login, R.id.password, " ");
        click(login.findViewById(R.id.loginButton));
        assertEquals("请输入正确密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password, "wrong1");
        click(login.findViewById(R.id.loginButton));
        // A wrong password needs a Server round trip, so the test waits for the error toast
        // instead of asserting at once.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.password, "123456");
        click(login.findViewById(R.id.loginButton));
        waitForMain(login);
        // The seeded account with this phone and password is the one holding the dealer token.
        assertEquals("seed-token-dealer", dao().getToken());
        assertTrue(login.isFinishing());
    }

    @Test
    public void register() {
        // Starting the splash first gives the app a tourist user whose id registration must keep.
        waitForMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
        int tourist = dao().getSharedUserId();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertFalse(register.findViewById(R.id.registerButton).isEnabled());
        click(register.findViewById(R.id.protocal));
        Intent protocol = shadowOf(register).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(Constants.protocolUrl, protocol.getStringExtra("url"));

        String phone = "13600000001";
        type(register, R.id.account, phone);
        click(register.findViewById(R.id.getVerifyCodeId));
        TextView send = register.findViewById(R.id.getVerifyCodeId);
        // The countdown label appears once the code request is answered, and the button stays
        // disabled while it runs.
        waitFor(() -> send.getText().toString().endsWith("秒后可重新发送"));
        assertFalse(send.isEnabled());
        // Advancing the main looper by 61 seconds runs the countdown out, which restores the
        // resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", send.getText().toString());

        ((android.widget.CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        // Five characters fail the length check, then a six-character mismatch fails the match
        // check, both before any request.
        type(register, R.id.inputPassword, "abc12");
        type(register, R.id.inputPasswordAgain, "abc12");
        click(register.findViewById(R.id.registerButton));
        assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());
        type(register, R.id.inputPassword, "abc123");
        click(register.findViewById(R.id.registerButton));
        assertEquals("2次密码不一致", ShadowToast.getTextOfLatestToast());

        type(register, R.id.inputPasswordAgain, "abc123");
        // Picks a code sure to differ from the one the Server sent: "111111" if it sent "000000",
        // otherwise "000000".
        type(register, R.id.VerifyCode, "000000".equals(server.smsCodes.get(phone)) ? "111111" : "000000");
        click(register.findViewById(R.id.registerButton));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.VerifyCode, server.smsCodes.get(phone));
        click(register.findViewById(R.id.registerButton));
        waitForMain(register);
        JSONObject member = server.userByPhone(phone);
        // Registration upgrades the tourist rather than adding a user: the same user_id, now with
        // token_type 1 and the chosen password.
        assertEquals(tourist, member.getIntValue("user_id"));
        assertEquals(1, member.getIntValue("token_type"));
        assertEquals("abc123", member.getString("password"));
        assertEquals(1, dao().getTokenType());
    }

    @Test
    public void resetPassword() {
        String phone = "13900000011";
        PasswordRetrieveActivity reset = Robolectric.buildActivity(PasswordRetrieveActivity.class).setup().get();
        type(reset, R.id.account, phone);
        click(reset.findViewById(R.id.getVerifyCodeId));
        // Waits for both the Server to record the code and the countdown to start, so the code
        // read next is already there.
        waitFor(() -> server.smsCodes.containsKey(phone)
                && ((TextView) reset.findViewById(R.id.getVerifyCodeId)).getText().toString().endsWith("秒后可重新发送"));
        type(reset, R.id.VerifyCode, server.smsCodes.get(phone));
        type(reset, R.id.inputPassword, "newpass");
        type(reset, R.id.inputPasswordAgain, "newpass");
        click(reset.findViewById(R.id.registerButton));
        waitForMain(reset);
        assertEquals("newpass", server.userByPhone(phone).getString("password"));
        // The reset signs the app in as that phone's seeded user, whose token is
        // "seed-token-peer11".
        assertEquals("seed-token-peer11", dao().getToken());
    }
}
