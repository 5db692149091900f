/*
 * Collects a referrer's and an applicant's details, checks them locally and sends them in one
 * register-and-certify request. The session token and user id come from UserDao at creation and go
 * with every request. A verification code is requested by SMS and followed by a 60-second resend
 * countdown. A picked photo is uploaded and its server path kept in id_img. Province, city and
 * area come from a three-wheel dialog. Certify runs checkPhone, checkId and checkPwd, which fill
 * the phone, referrer phone, id card and password fields that certify sends. So certify must only
 * run after those checks succeed. On success the screen returns RESULT_OK and closes.
 */
package com.telveRa.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.gghl.view.wheelcity.AddressData;
import com.gghl.view.wheelcity.OnWheelChangedListener;
import com.gghl.view.wheelcity.WheelView;
import com.gghl.view.wheelcity.adapters.AbstractWheelTextAdapter;
import com.gghl.view.wheelcity.adapters.ArrayWheelAdapter;
import com.gghl.view.widget.MyAlertDialog;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.activity.HtmlActivity;
import com.telveRa.constant.Constants;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.util.StringUtils;
import com.telveRa.view.GlideLoader;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.List;

/**
 * The view fields are package-private because the generated ViewBinder in this package assigns
 * them directly.
 */
public class DirectlyCertifiedDealerActivity extends AppCompatActivity {

    @Bind(R.id.go_back)
    ImageButton goBack;
    @Bind(R.id.dealerName)
    EditText et_pre_name;
    @Bind(R.id.dealerPhone)
    EditText et_pre_phone;
    @Bind(R.id.dealerWeChat)
    EditText et_pre_weixin;
    @Bind(R.id.level2)
    Spinner spn_level;
    @Bind(R.id.name)
    EditText et_user_name;
    @Bind(R.id.gender2)
    Spinner spn_sex;
    @Bind(R.id.ID)
    EditText et_id_card;
    @Bind(R.id.phone)
    EditText et_phone;
    @Bind(R.id.weChat)
    EditText et_weixin;
    @Bind(R.id.region)
    TextView tv_region;
    @Bind(R.id.upload)
    TextView tv_upload;
    @Bind(R.id.checkbox)
    CheckBox checkbox;
    @Bind(R.id.protocal)
    TextView tv_protocal;
    @Bind(R.id.certifyButton)
    Button btn_certify;
    @Bind(R.id.uploadTextView)
    TextView uploadTextView;
    @Bind(R.id.getVerifyCodeId)
    TextView tv_getVerifyCodeId;
    @Bind(R.id.VerifyCode)
    EditText et_verifyCode;
    @Bind(R.id.inputPassword)
    EditText et_inputPassword;
    @Bind(R.id.inputPasswordAgain)
    EditText et_inputPasswordAgain;
    /**
     * Read once in onCreate and passed unchanged to the SMS, upload and certify requests.
     */
    String token;
    int userId;

    /**
     * pwd and pre_phone are filled by checkPwd and checkPhone as a side effect and are later read
     * by certify.
     */
    private String code, pwd, pre_phone;
    private String province, city, area, id_card, id_img, pre_name, pre_weixin, user_name, weixin;
    private String phone, receivedCode;
    /**
     * Each flag records the result of the most recent run of its check method. The flags are reset
     * on every run, so a stale true cannot survive a corrected field turning invalid.
     */
    private boolean isPhoneAble, isIdAble, isUserPhoneAble;
    /**
     * Indices into AddressData of the region now selected on the wheels; -1 means nothing has been
     * chosen yet.
     */
    private int item_province = -1, item_city = -1, item_county = -1;
    /**
     * Snapshot of the item_* indices taken when the region dialog opens, so Cancel can restore
     * them.
     */
    private int last_province = -1, last_city = -1, last_county = -1;
    /**
     * Spinner labels; position i of each label array pairs with position i of the matching int
     * array below.
     */
    private static final String[] levelStrs = {"创始人", "官方合伙人", "总代", "省代", "健康顾问"};
    private static final String[] sexStrs = {"男性", "女性"};
    /**
     * Each value equals its position, so the level or sex sent is simply the selected spinner
     * index.
     */
    private static final int[] levelInts = {0, 1, 2, 3, 4};
    private static final int[] sexInts = {0, 1};
    /**
     * The defaults match the spinners' initial selections made in spinnerInit (level position 3,
     * sex position 0), so they are correct even before any selection event.
     */
    private int level = 3;
    private int sex = 0;

    private String region;

    /**
     * Resolves to the external storage root plus /Scanner/pic/, the same relative path given to
     * the image selector's filePath.
     */
    private static File tempPicDirectory = new File(Environment.getExternalStorageDirectory() + "/Scanner/pic/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directly_certified_dealer);
        ButterKnife.bind(this);

        // Both values are read only here, so a token that changes while the screen is open is not
        // seen.
        token = UserDao.getInstance(DirectlyCertifiedDealerActivity.this).getToken();
        userId = UserDao.getInstance(DirectlyCertifiedDealerActivity.this).getSharedUserId();

        //设置监听
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isCheck) {
                // The certify button's enabled state follows the agreement checkbox on every
                // toggle.
                if (isCheck) {
                    btn_certify.setEnabled(true);
                } else {
                    btn_certify.setEnabled(false);
                }
            }
        });
        //初始化spinner
        spinnerInit();
    }

    /**
     * Dispatches on view id. Region clicks go to the separate no-argument onClick instead.
     */
    @OnClick({R.id.go_back, R.id.upload, R.id.protocal, R.id.certifyButton, R.id.getVerifyCodeId})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                this.finish();
                break;
            case R.id.upload:
                upload();
                break;
            case R.id.protocal:
                getProtocal();
                break;
            case R.id.certifyButton:
                // Both checks always run, so their error toasts can both appear. checkPwd runs
                // only when both pass, because && stops at the first false.
                checkPhone();
                checkId();
                // The checks also store phone, pre_phone, id_card and pwd, which certify then
                // sends.
                if (isPhoneAble && isIdAble && checkPwd())//判断手机号、身份证号码和密码是否正确
                {
                    certify();
                }
                break;
            case R.id.getVerifyCodeId:
                getVerifyCode();
                break;
            default:
                break;
        }
    }

    /** The code countdown, cancelled when the screen is destroyed. */
    private CountDownTimer Count;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Count != null) {
            Count.cancel();
        }
    }

    /**
     * 验证码倒计时
     */
    protected void countDownForCodeValidation() {

        tv_getVerifyCodeId.setEnabled(false);
        // A 60,000 ms timer ticking every 1,000 ms. The button stays disabled until onFinish, so a
        // second timer cannot be started over a running one.
        Count = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining time: for example, 59,400 ms left shows 59.
                tv_getVerifyCodeId.setText((millisUntilFinished / 1000) + "秒后可重新发送");
            }

            @Override
            public void onFinish() {
                tv_getVerifyCodeId.setText("重新发送");
                tv_getVerifyCodeId.setEnabled(true);
            }
        };
        Count.start();
    }

    /**
     * Checks, in order, that the password is not blank, that it has at least 6 characters, and
     * that it matches the repeat field. The first failure shows a toast, focuses the field at
     * fault and returns false. For example, "abc12" is 5 characters and is rejected before the
     * match test. The password is stored in pwd even when the check fails.
     */
    protected boolean checkPwd() {
        pwd = et_inputPassword.getText().toString();
        String pwdAgain = et_inputPasswordAgain.getText().toString();

        if (!StringUtils.isNotBlank(pwd)) {
            Toast.makeText(getApplicationContext(), "请设置密码", Toast.LENGTH_SHORT).show();
            et_inputPassword.requestFocus();
            return false;
        } else if (pwd.length() > 0 && pwd.length() < 6) {
            Toast.makeText(getApplicationContext(), "密码至少为6位", Toast.LENGTH_SHORT).show();
            et_inputPassword.requestFocus();
            return false;
        } else if (!pwdAgain.equals(pwd)) {
            Toast.makeText(getApplicationContext(), "2次密码不一致", Toast.LENGTH_SHORT).show();
            et_inputPasswordAgain.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Validates only the applicant's number. The referrer's number is not needed to send a
        // code.
        checkUserPhone();
        if (isUserPhoneAble) {
            ApiClient.getInstance().sendSms(
                    token, phone, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(DirectlyCertifiedDealerActivity.this,
                                    "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onResponse(DataJsonResult<JSONObject> response) {
                            // getSuccess is compared as the string "true" with the literal first,
                            // so a null value counts as failure.
                            if ("true".equals(response.getSuccess())) {
                                //保存返回的验证码
                                receivedCode = response.getData().getString("code");
                                countDownForCodeValidation();
                            } else {
                                Toast.makeText(DirectlyCertifiedDealerActivity.this,
                                        response.getMsg(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
        }
    }

    private void upload() {
        //上传图片文件夹不存在就创建一个
        if (!tempPicDirectory.exists()) {
            // Creates the whole path, including missing parent folders.
            tempPicDirectory.mkdirs();
        }

        // Single selection with a camera option. The returned list therefore holds one path, and
        // onActivityResult reads only its first entry.
        ImageConfig imageConfig
                = new ImageConfig.Builder(DirectlyCertifiedDealerActivity.this, new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .showCamera()
                .filePath("/Scanner/pic")
                .build();

        // The picked image comes back through onActivityResult under
        // ImageSelector.IMAGE_REQUEST_CODE.
        ImageSelector.open(imageConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored, and id_img keeps its earlier value.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The selector returns paths under the "select_result" extra.
            List<String> mSelectPath = data.getStringArrayListExtra("select_result");
            File file = new File(mSelectPath.get(0));

            ApiClient.getInstance().uploadPic(
                    token, file, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(DirectlyCertifiedDealerActivity.this,
                                    "上传失败", Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onResponse(DataJsonResult<JSONObject> response) {
                            // id_img stays null until an upload succeeds, and each later
                            // successful upload replaces it. The hint view is shown only on
                            // success.
                            if ("true".equals(response.getSuccess())) {
                                id_img = response.getData().getString("path");
                                uploadTextView.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(
                                        DirectlyCertifiedDealerActivity.this,
                                        response.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * 获取协议
     */
    private void getProtocal() {

        //跳转至协议
        Intent intent = new Intent(DirectlyCertifiedDealerActivity.this, HtmlActivity.class);
        // HtmlActivity receives the protocol page address under the "url" extra.
        intent.putExtra("url", Constants.protocolUrl);
        startActivity(intent);
    }

    /**
     * 认证
     */
    private void certify() {
        // These fields are read here rather than in the checks. phone, pre_phone, id_card and pwd
        // were already captured by the checks that onClick ran just before.
        code = et_verifyCode.getText().toString();
        pre_name = et_pre_name.getText().toString();
        pre_weixin = et_pre_weixin.getText().toString();
        user_name = et_user_name.getText().toString();
        weixin = et_weixin.getText().toString();
        // level and sex come from the spinner listeners, province, city and area from the region
        // wheels (null if never chosen), and id_img from the last successful upload.
        ApiClient.getInstance().registerAndCertify(
                token,
                userId,
                phone,
                code,
                pwd,
                level,
                user_name,
                weixin,
                province,
                city,
                area,
                sex,
                id_card,
                id_img,
                pre_name,
                pre_phone,
                pre_weixin,
                new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(DirectlyCertifiedDealerActivity.this,
                                "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onResponse(DataJsonResult<String> response) {
                        if ("true".equals(response.getSuccess())) {
                            Toast.makeText(DirectlyCertifiedDealerActivity.this,
                                    "认证成功", Toast.LENGTH_SHORT)
                                    .show();
                            // RESULT_OK is set only on server success. A failure shows the server
                            // message and keeps the screen open so the user can retry.
                            setResult(RESULT_OK);
                            DirectlyCertifiedDealerActivity.this.finish();
                        } else {
                            Toast.makeText(DirectlyCertifiedDealerActivity.this,
                                    response.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * 判断用户和推荐人手机号
     */
    protected void checkPhone() {
        phone = et_phone.getText().toString();
        pre_phone = et_pre_phone.getText().toString();
        // Both the applicant's and the referrer's numbers must pass, and a single shared toast is
        // shown if either fails.
        if (StringUtils.isMobileNO(phone) && StringUtils.isMobileNO(pre_phone)) {
            isPhoneAble = true;
        } else {
            isPhoneAble = false;
            Toast.makeText(DirectlyCertifiedDealerActivity.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
        }
    }

    protected void checkUserPhone() {
        phone = et_phone.getText().toString();
        if (StringUtils.isMobileNO(phone)) {
            isUserPhoneAble = true;
        } else {
            isUserPhoneAble = false;
            Toast.makeText(DirectlyCertifiedDealerActivity.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
        }
    }

    protected void checkId() {
        id_card = et_id_card.getText().toString();
        // The typed id number is stored in id_card whether or not it passes, and certify sends it
        // only after a pass.
        if (StringUtils.isIdNO(id_card)) {
            isIdAble = true;
        } else {
            isIdAble = false;
            Toast.makeText(DirectlyCertifiedDealerActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Attaches the label adapters, selects the defaults (level position 3, sex position 0) and
     * maps each selection to its int value through the parallel arrays.
     */
    private void spinnerInit() {
        ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this, R.layout.layout_style_spinner, levelStrs);
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, R.layout.layout_style_spinner, sexStrs);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_level.setAdapter(levelAdapter);
        // Position 3 of levelStrs pairs with levelInts[3] = 3, the field's default.
        spn_level.setSelection(3);
        spn_sex.setAdapter(sexAdapter);
        spn_sex.setSelection(0);

        spn_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the int arrays directly. This relies on the label and int
                // arrays having equal length.
                level = levelInts[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spn_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sex = sexInts[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Opens the region picker. The wheels write province, city, area, region and item_* live as
     * they move, so Save only copies the already-updated region text into tv_region.
     */
    @OnClick(R.id.region)
    public void onClick() {
        // Taken before regionView, whose wheel listeners overwrite item_* as soon as the wheels
        // are positioned.
        last_province = item_province;
        last_city = item_city;
        last_county = item_county;
        View outerView = regionView();

        // The dialog's buttons are the only paths that decide whether the live wheel values are
        // kept or reverted.
        MyAlertDialog dialog = new MyAlertDialog(DirectlyCertifiedDealerActivity.this).builder()
                .setTitle("请选择地区").setView(outerView)
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The wheels have already overwritten the region: put back the one chosen
                        // before this dialog opened (none while last_province is -1).
                        item_province = last_province;
                        item_city = last_city;
                        item_county = last_county;
                        // Rebuilds the names from the restored indices. For example, last values
                        // (2, 0, 3) give PROVINCES[2], CITIES[2][0] and COUNTIES[2][0][3], joined
                        // into region.
                        province = last_province < 0 ? null : AddressData.PROVINCES[last_province];
                        city = last_province < 0 ? null : AddressData.CITIES[last_province][last_city];
                        area = last_province < 0 ? null : AddressData.COUNTIES[last_province][last_city][last_county];
                        region = last_province < 0 ? null : province + city + area;
                    }
                });
        // Save keeps whatever the wheels last wrote into province, city, area and item_*, and
        // shows region.
        dialog.setPositiveButton("保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_region.setText(region);
            }
        });
        dialog.show();
    }

    /**
     * Builds three chained wheels over AddressData: province, the cities of the current province,
     * and the counties of the current city. Each listener rebuilds the wheels below it and then
     * recomputes the names and indices from all three current positions.
     */
    private View regionView() {

        View outerView = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);

        final WheelView country = (WheelView) outerView.findViewById(R.id.wheelcity_country);

        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(this));
        final String cities[][] = AddressData.CITIES;
        final String ccities[][][] = AddressData.COUNTIES;

        final WheelView cityWV = (WheelView) outerView.findViewById(R.id.wheelcity_city);
        cityWV.setVisibleItems(0);

        final WheelView ccity = (WheelView) outerView.findViewById(R.id.wheelcity_ccity);
        ccity.setVisibleItems(0);

        // On a province change the city list is rebuilt first and reset to 0. The county list is
        // then built for that new city index, so county indices never point into the previous
        // province's data. For example, a move to province 5 gives region = PROVINCES[5] +
        // CITIES[5][0] + COUNTIES[5][0][0].
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is used because the county lookup on the next line must see the new
                // province.
                updateCities(cityWV, cities, newValue);
                updatecCities(ccity, ccities, newValue, cityWV.getCurrentItem());
                // region is the three names joined with no separator; province, city and area keep
                // them apart for the request.
                region = AddressData.PROVINCES[country.getCurrentItem()] + AddressData.CITIES[country.getCurrentItem()][cityWV.getCurrentItem()] + AddressData.COUNTIES[country.getCurrentItem()][cityWV.getCurrentItem()][ccity.getCurrentItem()];

                province = AddressData.PROVINCES[country.getCurrentItem()];
                city = AddressData.CITIES[country.getCurrentItem()][cityWV.getCurrentItem()];
                area = AddressData.COUNTIES[country.getCurrentItem()][cityWV.getCurrentItem()][ccity.getCurrentItem()];
                item_province = country.getCurrentItem();
                item_city = cityWV.getCurrentItem();
                item_county = ccity.getCurrentItem();
            }
        });

        // A city change rebuilds only the county wheel, resetting it to 0. The province is
        // unchanged.
        cityWV.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The province index comes from its wheel and the city index from newValue.
                updatecCities(ccity, ccities, country.getCurrentItem(), newValue);
                region = AddressData.PROVINCES[country.getCurrentItem()] + AddressData.CITIES[country.getCurrentItem()][cityWV.getCurrentItem()] + AddressData.COUNTIES[country.getCurrentItem()][cityWV.getCurrentItem()][ccity.getCurrentItem()];

                province = AddressData.PROVINCES[country.getCurrentItem()];
                city = AddressData.CITIES[country.getCurrentItem()][cityWV.getCurrentItem()];
                area = AddressData.COUNTIES[country.getCurrentItem()][cityWV.getCurrentItem()][ccity.getCurrentItem()];
                item_province = country.getCurrentItem();
                item_city = cityWV.getCurrentItem();
                item_county = ccity.getCurrentItem();
            }
        });

        // A county change rebuilds nothing; it only recomputes the names and indices.
        ccity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                region = AddressData.PROVINCES[country.getCurrentItem()] + AddressData.CITIES[country.getCurrentItem()][cityWV.getCurrentItem()] + AddressData.COUNTIES[country.getCurrentItem()][cityWV.getCurrentItem()][ccity.getCurrentItem()];

                province = AddressData.PROVINCES[country.getCurrentItem()];
                city = AddressData.CITIES[country.getCurrentItem()][cityWV.getCurrentItem()];
                area = AddressData.COUNTIES[country.getCurrentItem()][cityWV.getCurrentItem()][ccity.getCurrentItem()];
                item_province = country.getCurrentItem();
                item_city = cityWV.getCurrentItem();
                item_county = ccity.getCurrentItem();
            }
        });

        // The city and county wheels get adapters only in updateCities and updatecCities, so the
        // province wheel is positioned first. Each wheel then starts at index 1.
        country.setCurrentItem(1);
        cityWV.setCurrentItem(1);
        ccity.setCurrentItem(1);

        return outerView;
    }

    /**
     * Replaces the wheel's items with cities[index] at text size 18 and resets it to the first
     * entry, so the caller reads 0 from getCurrentItem afterwards.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * Same as updateCities, one level deeper: lists cities[index][index2] and resets to the first
     * entry.
     */
    private void updatecCities(WheelView city, String cities[][][], int index, int index2) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index][index2]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * Adapter for provinces
     *
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Province names
        private String countries[] = AddressData.PROVINCES;

        /**
         * Uses wheelcity_country_layout for each row and puts the name into its
         * wheelcity_country_name text view.
         */
        protected CountryAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);

            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        /**
         * The wheel shows exactly as many rows as AddressData.PROVINCES has entries, so row index
         * and province index are the same.
         */
        @Override
        public int getItemsCount() {
            return countries.length;
        }

        /**
         * The text comes from the same array that the listeners index with
         * country.getCurrentItem().
         */
        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }
}
