/*
 * Collects a dealer certification form, validates it and submits it along with an ID image
 * uploaded beforehand. onCreate binds the widgets, reads the stored token and user id and sets up
 * the two spinners. Clicks then route through onClick(View) to the image upload, the protocol page
 * or submission, and through onClick() to a three-wheel region dialog. The region wheels, the
 * spinners and the image upload write shared fields (province, city, area, level, sex, id_img),
 * and certify() reads them at send time.
 */
package com.telveRa.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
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
import java.util.ArrayList;

public class CertifiedDealerActivity extends AppCompatActivity {
    @Bind(R.id.go_back)
    ImageButton goBack;
    @Bind(R.id.dealerName)
    EditText et_pre_name;
    @Bind(R.id.dealerPhone)
    EditText et_pre_phone;
    @Bind(R.id.dealerWeChat)
    EditText et_pre_weixin;
    @Bind(R.id.level)
    Spinner spn_level;
    @Bind(R.id.name)
    EditText et_user_name;
    @Bind(R.id.gender)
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
    @Bind(R.id.menu)
    RelativeLayout menu;
    @Bind(R.id.dealerNameTextView)
    TextView dealerNameTextView;
    @Bind(R.id.dealerPhoneTextView)
    TextView dealerPhoneTextView;
    @Bind(R.id.dealerWeChatTextView)
    TextView dealerWeChatTextView;
    @Bind(R.id.levelTextView)
    TextView levelTextView;
    @Bind(R.id.nameTextView)
    TextView nameTextView;
    @Bind(R.id.genderTextView)
    TextView genderTextView;
    @Bind(R.id.IDTextView)
    TextView IDTextView;
    @Bind(R.id.phoneTextView)
    TextView phoneTextView;
    @Bind(R.id.weChatTextView)
    TextView weChatTextView;
    @Bind(R.id.regionTextView)
    TextView regionTextView;
    @Bind(R.id.uploadTextView)
    TextView uploadTextView;
    /**
     * phone, pre_phone and id_card are written by checkPhone and checkId. The other four text
     * values are read from their EditTexts only inside certify().
     */
    private String pre_name, pre_phone, pre_weixin, user_name, phone, weixin, id_card;
    private String province, city, area;
    /**
     * These flags hold the results of the most recent checks. Both are recomputed on every certify
     * click before they are tested.
     */
    private boolean isPhoneAble, isIdAble;
    /**
     * The defaults 3 and 0 equal the initial spinner selections, so level and sex already agree
     * with what the spinners show before any selection callback arrives.
     */
    private int level = 3;
    private int sex = 0;
    /**
     * Server path of the uploaded image. It stays null until an upload succeeds, and certify()
     * sends whatever it holds at that moment.
     */
    private String id_img;
    /**
     * levelStrs and levelInts are parallel by index, as are sexStrs and sexInts. The spinner shows
     * the string and its listener stores the int at the same position, so each pair must keep the
     * same length and order.
     */
    private final static String[] levelStrs = {"创始人", "官方合伙人", "总代", "省代", "健康顾问"};
    private final static String[] sexStrs = {"男性", "女性"};
    private final static int[] levelInts = {0, 1, 2, 3, 4};
    private final static int[] sexInts = {0, 1};
    /**
     * Built once, when the class loads, from the external storage root plus /Scanner/pic/, the
     * same relative folder that upload() passes to filePath.
     */
    private static File tempPicDirectory = new File(Environment.getExternalStorageDirectory()+"/Scanner/pic/");
    String token;
    int userId;
    /**
     * Holds the province, city and county names joined with no separator. It is written by the
     * wheel listeners and by Cancel, and it is shown in tv_region only when the dialog is saved.
     */
    private String region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified_dealer);

        // Must come before any widget access below, because the fields are null until bound.
        ButterKnife.bind(this);
        // The token and user id are read once here and reused by both the upload call and the
        // certify call.
        token = UserDao.getInstance(this).getToken();
        userId = UserDao.getInstance(this).getSharedUserId();

        // The certify button follows the agreement checkbox on every change. Its state before the
        // first change comes from the layout.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_certify.setEnabled(true);
                } else {
                    btn_certify.setEnabled(false);
                }
            }
        });
        spinnerInit();
    }

    @OnClick({R.id.go_back, R.id.upload, R.id.protocal, R.id.certifyButton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.upload:
                upload();
                break;
            case R.id.protocal:
                getProtocal();
                break;
            // Both checks run even when the phone check fails, so two toasts can appear. They also
            // store phone, pre_phone and id_card, which certify() reads, so they must run before
            // it.
            case R.id.certifyButton:
                checkPhone();
                checkId();
                if (isPhoneAble && isIdAble) {
                    certify();
                }
                break;
        }
    }

    private void upload() {
        // Makes sure the folder exists before the selector opens with it as its file path.
        if(!tempPicDirectory.exists()){
            tempPicDirectory.mkdirs();
        }
        // Configured for single selection with a camera option. The result comes back through
        // onActivityResult with ImageSelector.IMAGE_REQUEST_CODE.
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                this,new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .showCamera()
                .filePath("/Scanner/pic")
                .build();
        ImageSelector.open(imageConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if(requestCode==ImageSelector.IMAGE_REQUEST_CODE && resultCode== RESULT_OK){
            if(data!=null){
                // Only the first path is used, which matches singleSelect in upload(). get(0)
                // needs at least one path in the list.
                ArrayList<String> pathList =data.getStringArrayListExtra("select_result");
                File file=new File(pathList.get(0));
                ApiClient.getInstance()
                        .uploadPic(token, file, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Toast.makeText(CertifiedDealerActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(DataJsonResult<JSONObject> response) {
                                // Success is the string "true". On success the returned path
                                // replaces any earlier id_img and uploadTextView is made visible;
                                // on failure id_img keeps its old value.
                                if ("true".equals(response.getSuccess())) {
                                    id_img = response.getData().getString("path");
                                    uploadTextView.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(CertifiedDealerActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    private void getProtocal(){
        Intent intent=new Intent(this,HtmlActivity.class);
        intent.putExtra("url", Constants.protocolUrl);
        startActivity(intent);
    }

    private void certify() {

        // phone, pre_phone and id_card are not read here, because checkPhone and checkId stored
        // them just before this call.
        pre_name = et_pre_name.getText().toString();
        pre_weixin = et_pre_weixin.getText().toString();
        user_name = et_user_name.getText().toString();
        weixin = et_weixin.getText().toString();
        // province, city and area hold the region last saved in the dialog, the one shown.
        ApiClient.getInstance().certify(token, userId, phone, level, user_name, weixin, province, city, area, sex, id_card, id_img, pre_name, pre_phone, pre_weixin, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(CertifiedDealerActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                if ("true".equals(response.getSuccess())) {
                    Toast.makeText(CertifiedDealerActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the starting activity that certification succeeded before
                    // this one closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CertifiedDealerActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected void checkPhone() {
        phone = et_phone.getText().toString();
        pre_phone = et_pre_phone.getText().toString();
        // Both numbers must pass StringUtils.isMobileNO. If either fails, isPhoneAble is cleared
        // and one shared toast is shown.
        if (StringUtils.isMobileNO(phone) && StringUtils.isMobileNO(pre_phone)) {
            isPhoneAble = true;
        } else {
            isPhoneAble = false;
            Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
        }
    }

    protected void checkId() {
        id_card = et_id_card.getText().toString();
        // isIdAble is overwritten on every check, so a true result from an earlier click cannot
        // carry over.
        if (StringUtils.isIdNO(id_card)) {
            isIdAble = true;
        } else {
            isIdAble = false;
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
        }
    }

    private void spinnerInit() {
        // Both spinners use the same item layout and the platform's standard drop-down row.
        ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this, R.layout.layout_style_spinner,levelStrs);
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, R.layout.layout_style_spinner, sexStrs);
        levelAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_level.setAdapter(levelAdapter);
        // Index 3 matches the field default level = 3, and index 0 below matches sex = 0.
        spn_level.setSelection(3);
        spn_sex.setAdapter(sexAdapter);
        spn_sex.setSelection(0);
        spn_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the adapter position, mapped through levelInts. For example, picking the
                // fifth entry gives i = 4 and so level = 4.
                level = levelInts[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spn_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 or 1 maps through sexInts to the stored sex value.
                sex = sexInts[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @OnClick(R.id.region)
    public void onClick() {
        // Takes a snapshot of the current wheel indices so that Cancel can restore them after the
        // wheels have rewritten the live fields.
        last_province = item_province;
        last_city = item_city;
        last_county = item_county;

        // A fresh wheel view is built each time the dialog opens, starting at index 1 on every
        // wheel rather than at the saved choice.
        View view = regionView();
        MyAlertDialog dialog = new MyAlertDialog(CertifiedDealerActivity.this).builder()
            .setTitle("请选择地区")
            .setView(view)
            .setNegativeButton("取消",
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The wheels have already overwritten the region: put back the one chosen
                        // before this dialog opened (none while last_province is -1).
                        item_province = last_province;
                        item_city = last_city;
                        item_county = last_county;
                        // With a saved choice, each name is looked up again from the restored
                        // indices. For example, indices 1, 1, 1 give PROVINCES[1], CITIES[1][1]
                        // and COUNTIES[1][1][1], and region is their concatenation.
                        province = last_province < 0 ? null : AddressData.PROVINCES[last_province];
                        city = last_province < 0 ? null : AddressData.CITIES[last_province][last_city];
                        area = last_province < 0 ? null : AddressData.COUNTIES[last_province][last_city][last_county];
                        region = last_province < 0 ? null : province + city + area;
                    }
                });
            dialog.setPositiveButton("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only Save writes to tv_region. province, city and area were already set live
                    // by the wheel listeners.
                    tv_region.setText(region);
                }
            });
        dialog.show();
    }

    private View regionView() {
        View contentView = LayoutInflater.from(this).inflate(
            R.layout.wheelcity_cities_layout, null);

        // The top wheel lists provinces through CountryAdapter. The other two wheels get their
        // adapters only from updateCities and updatecCities.
        final WheelView country = (WheelView) contentView
            .findViewById(R.id.wheelcity_country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(this));

        // CITIES is indexed by province, and COUNTIES by province and then city.
        final String cities[][] = AddressData.CITIES;
        final String ccities[][][] = AddressData.COUNTIES;

        final WheelView cityWV = (WheelView) contentView
            .findViewById(R.id.wheelcity_city);
        cityWV.setVisibleItems(0);

        final WheelView ccity = (WheelView) contentView
            .findViewById(R.id.wheelcity_ccity);
        ccity.setVisibleItems(0);

        // A province change reloads the city list and resets it to 0. It then reloads the county
        // list for that province and the city wheel's current item, and finally recomputes all the
        // names from the three current indices.
        country.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities(cityWV, cities, newValue);
                updatecCities(ccity, ccities, newValue, cityWV.getCurrentItem());
                region = AddressData.PROVINCES[country.getCurrentItem()]
                    + AddressData.CITIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()]
                    + AddressData.COUNTIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()][ccity.getCurrentItem()];
                province=AddressData.PROVINCES[country.getCurrentItem()];
                city= AddressData.CITIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()];
                area=AddressData.COUNTIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()][ccity.getCurrentItem()];
                // item_* track the current indices, so the next dialog opening snapshots this
                // choice and Cancel can restore it.
                item_province = country.getCurrentItem();
                item_city = cityWV.getCurrentItem();
                item_county = ccity.getCurrentItem();
            }
        });

        // A city change reloads only the county list, for the current province and the new city.
        cityWV.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updatecCities(ccity, ccities, country.getCurrentItem(),
                    newValue);
                region = AddressData.PROVINCES[country.getCurrentItem()]
                    + AddressData.CITIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()]
                    + AddressData.COUNTIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()][ccity.getCurrentItem()];
                province=AddressData.PROVINCES[country.getCurrentItem()];
                city= AddressData.CITIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()];
                area=AddressData.COUNTIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()][ccity.getCurrentItem()];
                item_province = country.getCurrentItem();
                item_city = cityWV.getCurrentItem();
                item_county = ccity.getCurrentItem();
            }
        });

        // A county change reloads no list; it only recomputes the names and indices.
        ccity.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                region = AddressData.PROVINCES[country.getCurrentItem()]
                    + AddressData.CITIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()]
                    + AddressData.COUNTIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()][ccity.getCurrentItem()];
                province=AddressData.PROVINCES[country.getCurrentItem()];
                city= AddressData.CITIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()];
                area=AddressData.COUNTIES[country.getCurrentItem()][cityWV
                    .getCurrentItem()][ccity.getCurrentItem()];
                item_province = country.getCurrentItem();
                item_city = cityWV.getCurrentItem();
                item_county = ccity.getCurrentItem();

            }
        });
        // The wheels are set in the order province, city, county, because the city and county
        // lists are loaded only by the changing listener of the wheel above each one.
        country.setCurrentItem(1);
        cityWV.setCurrentItem(1);
        ccity.setCurrentItem(1);
        return contentView;
    }
    /**
     * Replaces the city wheel's list with cities[index] and moves to the first entry, so the old
     * position cannot point past the end of a shorter list.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
            cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * Does the same for the county wheel, using the list at ccities[index][index2].
     */
    private void updatecCities(WheelView city, String ccities[][][], int index,
                               int index2) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
            ccities[index][index2]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * -1 means no region has been chosen yet. item_* follow the wheels as they move, and last_*
     * hold the snapshot taken when the dialog opens.
     */
    private int last_province = -1;
    private int last_city = -1;
    private int last_county = -1;
    private int item_province = -1;
    private int item_city = -1;
    private int item_county = -1;

    /**
     * Supplies the province names to the top wheel, one row per entry, using the country row
     * layout and its name TextView.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] = AddressData.PROVINCES;

        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);

            setItemTextResource(R.id.wheelcity_country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // The row count equals the province count, so wheel index i maps to PROVINCES[i], as
            // the listeners assume.
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }
}
