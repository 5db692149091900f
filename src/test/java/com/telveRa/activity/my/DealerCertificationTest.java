/*
 * Exercises both dealer certification forms against the shared server. The region dialog has
 * province, city and county wheels. fillForm fills the fields both forms share, uploads a photo
 * and ticks the agreement box. The tests check the phone, ID and password rules, the SMS code
 * countdown, and what each submit adds to server.certifications. A test that changes the seed
 * dealer clones it first and puts the clone back at the end. The certifications count taken before
 * each submit gives the index of the entry the submit adds.
 */
package com.telveRa.activity.my;

import static com.telveRa.TestSupport.click;
import static com.telveRa.TestSupport.type;
import static com.telveRa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gghl.view.wheelcity.WheelView;
import com.telveRa.R;
import com.telveRa.TestSupport;
import com.telveRa.TestSupport.Reply;
import com.telveRa.bean.UserBean;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import standin.Server;

/** Dealer certification (CertifiedDealerActivity) and register and certify (DirectlyCertifiedDealerActivity). */
@RunWith(RobolectricTestRunner.class)
public class DealerCertificationTest {
    private static final Server server = Server.start();

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /**
     * The latest dialog is the one this click just opened.
     */
    private static AlertDialog openRegion(Activity a) {
        click(a.findViewById(R.id.region));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idling after the click runs any work the dialog's handler posted before the caller checks
     * the activity.
     */
    private static void save(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void cancel(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the fields both forms share, picks the photo in the image selector and uploads it. */
    private static void fillForm(Activity a, String phone) throws Exception {
        type(a, R.id.dealerName, "李经销");
        type(a, R.id.dealerPhone, "13800000001");
        type(a, R.id.dealerWeChat, "li_wx");
        type(a, R.id.name, "陈申请");
        type(a, R.id.ID, "11010519900101123X");
        type(a, R.id.phone, phone);
        type(a, R.id.weChat, "chen_wx");
        // The upload button starts the image selector; its intent is taken so a result can be
        // delivered to it by hand.
        click(a.findViewById(R.id.upload));
        Intent selector = shadowOf(a).getNextStartedActivity();
        // Three bytes are enough: the file only has to exist and be sent.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The selector's result is faked with the select_result list holding the temp file's path.
        shadowOf(a).receiveResult(selector, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        // The upload runs in the background; uploadTextView turning visible marks that it has
        // finished.
        waitFor(() -> a.findViewById(R.id.uploadTextView).getVisibility() == View.VISIBLE);
        // The agreement box is ticked last; agreementBoxAndPhoneAndIdChecks shows the certify
        // button enabled only after this.
        click(a.findViewById(R.id.checkbox));
    }

    @Test
    public void certifySendsEveryFieldAndFinishes() throws Exception {
        JSONObject dealer = server.userByToken("seed-token-dealer");
        JSONObject seed = (JSONObject) dealer.clone();
        TestSupport.signIn(server, "seed-token-dealer");
        CertifiedDealerActivity a = Robolectric.buildActivity(CertifiedDealerActivity.class).setup().get();
        AlertDialog dialog = openRegion(a);
        WheelView province = (WheelView) dialog.findViewById(R.id.wheelcity_country);
        WheelView county = (WheelView) dialog.findViewById(R.id.wheelcity_ccity);
        // Both wheels are moved away from their first item before the province goes back to 0.
        province.setCurrentItem(3);
        county.setCurrentItem(3);
        // The city wheel stays on its first city: the county wheel must still follow the province.
        province.setCurrentItem(0);
        save(dialog);
        assertFalse(dialog.isShowing());
        assertEquals("广东省广州市天河区", a.tv_region.getText().toString());
        fillForm(a, "13612340000");
        ((Spinner) a.findViewById(R.id.level)).setSelection(1);
        ((Spinner) a.findViewById(R.id.gender)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The new certification will sit at this index.
        int before = server.certifications.size();

        click(a.findViewById(R.id.certifyButton));
        // The activity finishing, polled through the method reference, marks the accepted submit.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject sent = server.certifications.get(before);
        assertEquals(dealer.getIntValue("user_id"), sent.getIntValue("user_id"));
        assertEquals("13612340000", sent.getString("phone"));
        // Spinner position 1 is sent as the string "1" for both level and sex.
        assertEquals("1", sent.getString("level"));
        assertEquals("1", sent.getString("sex"));
        assertEquals("陈申请", sent.getString("user_name"));
        assertEquals("chen_wx", sent.getString("weixin"));
        assertEquals("广东省/广州市/天河区", sent.getString("province") + "/" + sent.getString("city") + "/" + sent.getString("area"));
        assertEquals("11010519900101123X", sent.getString("id_card"));
        // id_img is a URL; the greedy replace strips everything up to the last slash, for example
        // ".../uploads/x.jpg" gives "x.jpg", the key the server stored the file under.
        assertTrue(server.files.containsKey(sent.getString("id_img").replaceAll(".*/", "")));
        assertEquals("李经销 13800000001 li_wx", sent.getString("pre_name") + " " + sent.getString("pre_phone") + " " + sent.getString("pre_weixin"));
        // Submitting leaves the dealer's validation at 0.
        assertEquals(0, dealer.getIntValue("validation"));
        dealer.putAll(seed); // other tests see the seed dealer as it was
    }

    @Test
    public void cancelledRegionDialogKeepsTheRegionShown() throws Exception {
        JSONObject dealer = server.userByToken("seed-token-dealer");
        JSONObject seed = (JSONObject) dealer.clone();
        TestSupport.signIn(server, "seed-token-dealer");
        CertifiedDealerActivity a = Robolectric.buildActivity(CertifiedDealerActivity.class).setup().get();
        AlertDialog dialog = openRegion(a);
        ((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(0);
        save(dialog);
        // The region saved from province 0, kept to compare after the cancelled second choice.
        String shown = a.tv_region.getText().toString();
        dialog = openRegion(a);
        ((WheelView) dialog.findViewById(R.id.wheelcity_country)).setCurrentItem(2);
        cancel(dialog);
        assertEquals(shown, a.tv_region.getText().toString());
        fillForm(a, "13612340004");
        int before = server.certifications.size();
        click(a.findViewById(R.id.certifyButton));
        waitFor(a::isFinishing);
        JSONObject sent = server.certifications.get(before);
        // The sent province, city and area joined with no separator must equal the shown text, so
        // the cancelled choice of province 2 never reached the request.
        assertEquals(shown, sent.getString("province") + sent.getString("city") + sent.getString("area"));
        dealer.putAll(seed);

        // Register and certify: cancelled before any region was saved, so none is sent.
        tourist();
        // A tourist uses the register-and-certify form instead of the dealer one.
        DirectlyCertifiedDealerActivity d = Robolectric.buildActivity(DirectlyCertifiedDealerActivity.class).setup().get();
        cancel(openRegion(d));
        assertEquals("", d.tv_region.getText().toString());
        fillForm(d, "13612340005");
        type(d, R.id.inputPassword, "abc123");
        type(d, R.id.inputPasswordAgain, "abc123");
        click(d.findViewById(R.id.certifyButton));
        // Without a region, the submit stops at this toast instead of sending.
        waitFor(() -> "请填写完整的认证信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreementBoxAndPhoneAndIdChecks() throws Exception {
        TestSupport.signIn(server, "seed-token-pending");
        CertifiedDealerActivity a = Robolectric.buildActivity(CertifiedDealerActivity.class).setup().get();
        // Saving without moving any wheel still sets a region; the button stays disabled until the
        // form is filled and the box ticked.
        save(openRegion(a));
        assertFalse(a.btn_certify.isEnabled());
        fillForm(a, "13612340001");
        assertTrue(a.btn_certify.isEnabled());
        int before = server.certifications.size();

        // Ten digits fail the 11-digit phone rule, and the toast appears at once on the click.
        type(a, R.id.dealerPhone, "1380000000");
        click(a.findViewById(R.id.certifyButton));
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.dealerPhone, "13800000001");
        // A 16-character ID fails the ID check.
        type(a, R.id.ID, "1101051990010112");
        click(a.findViewById(R.id.certifyButton));
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // The pause and idle give any request the clicks started time to arrive, so an unchanged
        // count shows neither click sent anything.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.certifications.size());
        assertFalse(a.isFinishing());

        // A second click unticks the agreement box, which disables the button again.
        click(a.findViewById(R.id.checkbox));
        assertFalse(a.btn_certify.isEnabled());
    }

    private static String tourist() {
        // The empty braces make an anonymous subclass, which records DataJsonResult<String> as its
        // generic superclass.
        Reply<DataJsonResult<String>> reply = new Reply<DataJsonResult<String>>() {};
        ApiClient.getInstance().addTourist("serial-certify", reply);
        // The reply's data is a JSON string that parses to the new tourist's UserBean.
        UserBean user = JSON.parseObject(reply.await().getData(), UserBean.class);
        TestSupport.signIn(server, user.getToken());
        return user.getToken();
    }

    @Test
    public void registerAndCertifySendsCodeAndPassword() throws Exception {
        String token = tourist();
        DirectlyCertifiedDealerActivity a = Robolectric.buildActivity(DirectlyCertifiedDealerActivity.class).setup().get();
        save(openRegion(a));
        fillForm(a, "13612340002");
        TextView getCode = a.tv_getVerifyCodeId;
        click(a.findViewById(R.id.getVerifyCodeId));
        // The button turning disabled marks that the code request went out and the countdown
        // began.
        waitFor(() -> !getCode.isEnabled());
        // The server keeps the code it sent under the phone number.
        String code = server.smsCodes.get("13612340002");
        assertEquals("60秒后可重新发送", getCode.getText().toString());
        // The countdown reads 60 at the start and 50 after 10 seconds; 51 more seconds, 61 in all,
        // pass its end, so the button shows the resend text and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50秒后可重新发送", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("重新发送", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        type(a, R.id.VerifyCode, code);
        type(a, R.id.inputPassword, "abc123");
        type(a, R.id.inputPasswordAgain, "abc123");
        int before = server.certifications.size();

        click(a.findViewById(R.id.certifyButton));
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(code, server.certifications.get(before).getString("code"));
        // The tourist found by token now carries the phone, the password and token_type 1.
        JSONObject member = server.userByToken(token);
        assertEquals("13612340002", member.getString("phone"));
        assertEquals("abc123", member.getString("password"));
        assertEquals(1, member.getIntValue("token_type"));
    }

    @Test
    public void codeNeedsAPhoneAndPasswordRules() throws Exception {
        tourist();
        DirectlyCertifiedDealerActivity a = Robolectric.buildActivity(DirectlyCertifiedDealerActivity.class).setup().get();
        // Asking for a code with no phone gives the phone toast and leaves the button enabled.
        click(a.findViewById(R.id.getVerifyCodeId));
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(a.tv_getVerifyCodeId.isEnabled());
        save(openRegion(a));
        fillForm(a, "13612340003");
        int before = server.certifications.size();

        // The password rules are checked in this order: empty, fewer than 6 characters ("abc12"
        // has 5), then the two entries differing.
        click(a.findViewById(R.id.certifyButton));
        assertEquals("请设置密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.inputPassword, "abc12");
        click(a.findViewById(R.id.certifyButton));
        assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());
        type(a, R.id.inputPassword, "abc123");
        type(a, R.id.inputPasswordAgain, "abc124");
        click(a.findViewById(R.id.certifyButton));
        assertEquals("2次密码不一致", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.certifications.size());
        // No code was ever sent for this phone, because the code button was not pressed after the
        // form was filled.
        assertFalse(server.smsCodes.containsKey("13612340003"));
    }
}
