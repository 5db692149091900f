/*
 * Shows the user page: either a guest layout or a signed-in header with avatar, name and level,
 * plus rows for messages, points, settings, cache clearing and contact. onCreateView reads the
 * token and user id from UserDao, binds the views, and then initView fills the page from the
 * cached user JSON. refreshView later redraws the page from the server and rewrites that cache.
 * Every bound row feeds one onClick, which opens a screen, starts one for a result, clears the
 * scan folder or asks to log out. onActivityResult routes by request code: MODIFY refreshes the
 * page and Scan uploads the scanned text.
 */
package com.telveRa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.activity.HtmlActivity;
import com.telveRa.activity.my.CertifiedDealerActivity;
import com.telveRa.activity.my.DirectlyCertifiedDealerActivity;
import com.telveRa.activity.my.MessageActivity;
import com.telveRa.activity.my.MyInforActivity;
import com.telveRa.activity.my.MyProxyActivity;
import com.telveRa.activity.my.MysettingActivity;
import com.telveRa.activity.register.LoginActivity;
import com.telveRa.bean.UserBean;
import com.telveRa.constant.Constants;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.DialogUtils;
import com.telveRa.util.ImageViewUtils;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.util.StringUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;

public class MyFragment extends Fragment {
    private final static String TAG = "MyFragment";
    /**
     * This is the same folder as tempDirectory. It is kept as a String for deleteFolderFile, while
     * the File form feeds getFolderSize.
     */
    private static String tempDicString = Environment.getExternalStorageDirectory() + "/Scanner/";
    private static File tempDirectory = new File(Environment.getExternalStorageDirectory() + "/Scanner/");
    /**
     * Request code for screens whose result should refresh the header; onActivityResult matches on
     * it.
     */
    private static int MODIFY = 1;
    /**
     * Request code for the barcode scanner. It is 0 and MODIFY is 1, so the two codes never
     * collide.
     */
    private static int Scan = 0;

    /** ---- 未登录 ----*/
    @Bind(R.id.ll_tourist) LinearLayout llTourist;

    /** ---- 登录 ----*/
    @Bind(R.id.iv_head) ImageView ivHead;
    @Bind(R.id.tv_name) TextView tvName;
    @Bind(R.id.ll_level) LinearLayout llLevel;
    @Bind(R.id.tv_level) TextView tvLevel;

    /** 消息中心*/
    @Bind(R.id.iv_message) ImageView ivMessage;
    @Bind(R.id.msgTextView) TextView msgTextView;
    @Bind(R.id.btn_message) ImageView btnMessage;
    @Bind(R.id.tv_message) TextView tvMessage;
    @Bind(R.id.rl_message) RelativeLayout rlMessage;

    /** 积分*/
    @Bind(R.id.iv_point) ImageView ivPoint;
    @Bind(R.id.pointTextView) TextView pointTextView;
    @Bind(R.id.btn_point) ImageView btnPoint;
    @Bind(R.id.tv_point) TextView tvPoint;
    @Bind(R.id.rl_point) RelativeLayout rlPoint;

    /** 设置*/
    @Bind(R.id.iv_setting) ImageView ivSetting;
    @Bind(R.id.settingTextView) TextView settingTextView;
    @Bind(R.id.btn_setting) ImageView btnSetting;
    @Bind(R.id.rl_setting) RelativeLayout rlSetting;

    /** 清理缓存*/
    @Bind(R.id.iv_clear) ImageView ivClear;
    @Bind(R.id.clearTextView) TextView clearTextView;
    @Bind(R.id.btn_clear) ImageView btnClear;
    @Bind(R.id.rl_clear) RelativeLayout rlClear;

    /** 联系我们*/
    @Bind(R.id.iv_contact) ImageView ivContact;
    @Bind(R.id.contactTextView) TextView contactTextView;
    @Bind(R.id.btn_contact) ImageView btnContact;
    @Bind(R.id.rl_contact) RelativeLayout rlContact;

    @Bind(R.id.btn_release) Button btnExit;
    @Bind(R.id.ll_validation) LinearLayout llValidation;
    @Bind(R.id.tv_login) TextView tvLogin;
    @Bind(R.id.tv_signup) TextView tvSignup;
    @Bind(R.id.tv_clear) TextView tvClear;

    @Bind(R.id.iv_scan_code)ImageView ivScanCode;
    @Bind(R.id.rl_infor) RelativeLayout rlInfor;
    @Bind(R.id.rl_proxy) RelativeLayout rlProxy;
    /**
     * Set from getActivity in onCreateView. It is used for intents, toasts and UserDao, and it is
     * cast to Activity on logout.
     */
    Context context;

    /**
     * Read once in onCreateView and passed to every ApiClient call; it is not reloaded after a
     * refresh.
     */
    String token;
    /**
     * userId also builds the points page URL in onClick.
     */
    int userId, point;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        final View v = inflater.inflate(R.layout.fragment_my, container, false);
        context = getActivity();
        // The token and user id are read before binding, so initView and later requests already
        // have them.
        token = UserDao.getInstance(context).getToken();
        userId = UserDao.getInstance(context).getSharedUserId();
        // This must come before initView, which writes to the bound fields; without it those
        // fields would be null.
        ButterKnife.bind(this, v);
        initView();
        return v;
    }

    /**
     * Fetches the user info again and redraws the header from the server reply. It also overwrites
     * the cached user JSON so the next initView sees the same state. A reply that comes after the
     * view is gone is dropped.
     */
    public void refreshView(){
        // The request is asynchronous, so onResponse runs later and possibly after onDestroyView
        // has unbound the views.
        ApiClient.getInstance().getInfo(token, userId, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
            // Network failures are ignored, and the page keeps whatever it already shows.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(DataJsonResult<JSONObject> response) {
                if (tvMessage == null) return; // the view is gone
                if("true".equals(response.getSuccess())){
                    // Storing the raw info JSON means the next initView renders the same state
                    // without making a request.
                    UserDao.getInstance(context).setUserData(response.getData().getJSONObject("info").toJSONString());
                    UserBean user = JSON.parseObject(response.getData().getJSONObject("info").toJSONString(),UserBean.class );
                    // token_type is also cached on its own, separately from the user JSON.
                    UserDao.getInstance(context).setTokenType(user.getToken_type());
                    // A nonzero count shows the message text. Zero hides the view.
                    if(user.getNews()!=0){tvMessage.setVisibility(View.VISIBLE);tvMessage.setText("有"+String.valueOf(user.getNews())+"条新消息");}
                    else {tvMessage.setVisibility(View.GONE);}
                    // Branch order matters here. token_type 0 wins over user_type, so a guest
                    // always gets the guest layout. Otherwise user_type 1 or 2 picks the header
                    // style, and any other value leaves the header as it was.
                    if(user.getToken_type()==0){
                        llTourist.setVisibility(View.VISIBLE);
                        rlInfor.setVisibility(View.GONE);
                        btnExit.setVisibility(View.GONE);
                        rlSetting.setVisibility(View.GONE);
                        rlProxy.setVisibility(View.GONE);
                        // tv_signup is not in the @OnClick list, so its listener is attached here.
                        // Both guest branches attach the same listener.
                        tvSignup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, DirectlyCertifiedDealerActivity.class);
                                startActivityForResult(intent, MODIFY);
                            }
                        });
                    }else if(user.getUser_type()==1){
                        llTourist.setVisibility(View.GONE);
                        rlInfor.setVisibility(View.VISIBLE);
                        btnExit.setVisibility(View.VISIBLE);
                        rlSetting.setVisibility(View.VISIBLE);
                        new ImageViewUtils().displayCircleImage(context, user.getHead(), ivHead);
                        tvName.setText(user.getName());
                        // Only validation 0 and -1 get text. Any other value keeps the layout's
                        // own text and adds no click target.
                        if(user.getValidation()==0){
                            tvLevel.setText("已申请认证经销商(审核中)");
                        }else if(user.getValidation()==-1){
                            tvLevel.setText("未认证经销商(去认证)");
                            tvLevel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, CertifiedDealerActivity.class);
                                    startActivityForResult(intent, MODIFY);
                                }
                            });
                        }
                    }else if(user.getUser_type()==2){
                        llTourist.setVisibility(View.GONE);
                        rlInfor.setVisibility(View.VISIBLE);
                        rlSetting.setVisibility(View.VISIBLE);
                        btnExit.setVisibility(View.VISIBLE);
                        new ImageViewUtils().displayCircleImage(context, user.getHead(), ivHead);
                        tvName.setText(user.getName());
                        // Clearing the icons first stops repeated refreshes from stacking them.
                        llLevel.removeAllViews();
                        // The loop draws 5 minus level icons for levels 0 to 4. For level 1, i
                        // runs 4, 3, 2, 1 and adds four icons; level 4 adds one; level 5 or higher
                        // adds none.
                        for(int i=4;i>=user.getLevel();i--) {
                            final ImageView image = new ImageView(context);
                            image.setImageResource(R.drawable.icon_level);
                            llLevel.addView(image);
                        }
                        tvLevel.setText(StringUtils.getUserLevel(user.getLevel()));
                    }
                }else {
                    // On a failed reply only the server message is shown; the header and the cache
                    // are left unchanged.
                    Toast.makeText(context,response.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Renders the page from the cached user JSON without a network call, on views fresh from the
     * layout. It changes only what differs from the layout. For example, the message text is set
     * only when news is nonzero, and its visibility is not touched.
     */
    public void initView(){
        String userData = UserDao.getInstance(context).getUserData();
        UserBean user = JSON.parseObject(userData,UserBean.class );
        if(user.getNews()!=0){tvMessage.setText("有"+String.valueOf(user.getNews())+"条新消息");}
        if(user.getToken_type()==0){
            llTourist.setVisibility(View.VISIBLE);
            rlSetting.setVisibility(View.GONE);
            rlProxy.setVisibility(View.GONE);
            tvSignup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DirectlyCertifiedDealerActivity.class);
                    startActivityForResult(intent, MODIFY);
                }
            });
        }else if(user.getToken_type()==1){
            btnExit.setVisibility(View.VISIBLE);
            ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyInforActivity.class);
                    startActivity(intent);
                }
            });
            if(user.getUser_type()==1){
                rlInfor.setVisibility(View.VISIBLE);
                new ImageViewUtils().displayCircleImage(context, user.getHead(), ivHead);
                tvName.setText(user.getName());
                if(user.getValidation()==0){
                    tvLevel.setText("已申请认证经销商(审核中)");
                }else if(user.getValidation()==-1){
                    tvLevel.setText("未认证经销商(去认证)");
                    tvLevel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CertifiedDealerActivity.class);
                            startActivityForResult(intent, MODIFY);
                        }
                    });
                }
            }else if(user.getUser_type()==2){
                rlInfor.setVisibility(View.VISIBLE);
                new ImageViewUtils().displayCircleImage(context, user.getHead(), ivHead);
                tvName.setText(user.getName());
                for(int i=4;i>=user.getLevel();i--) {
                    final ImageView image = new ImageView(context);
                    image.setImageResource(R.drawable.icon_level);
                    llLevel.addView(image);
                }
                tvLevel.setText(StringUtils.getUserLevel(user.getLevel()));
            }
        }
        // The cache size is computed on the calling thread by walking the whole folder.
        tvClear.setText(convertFileSize(getFolderSize(tempDirectory)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_release, R.id.tv_login,R.id.iv_scan_code, R.id.rl_message, R.id.rl_point, R.id.rl_proxy, R.id.rl_setting, R.id.rl_clear, R.id.rl_contact})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_release://退出
                exit();
                break;
            case R.id.tv_login:
                intent = new Intent(context, LoginActivity.class);
                break;
            case R.id.iv_scan_code:
                Intent openCameraIntent = new Intent(context, CaptureActivity.class);
                // The scanner's result arrives in onActivityResult under Scan and is then
                // uploaded.
                startActivityForResult(openCameraIntent, Scan);
                break;
            case R.id.rl_message:
                startActivityForResult(new Intent(context, MessageActivity.class), MODIFY);
                break;
            case R.id.rl_point:
                intent = new Intent(context, HtmlActivity.class);
                // userId is appended directly to the base URL; for example, user 42 yields
                // pointUrl followed by "42".
                intent.putExtra("url", Constants.pointUrl+userId);
                break;
            case R.id.rl_proxy:
                intent = new Intent(context, MyProxyActivity.class);
                break;
            case R.id.rl_setting:
                startActivityForResult(new Intent(context, MysettingActivity.class), MODIFY);
                break;
            case R.id.rl_clear:
                // Passing false keeps the Scanner folder itself and deletes only its contents. The
                // size label is then recomputed so it shows what remains.
                deleteFolderFile(tempDicString, false);
                Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
                tvClear.setText(convertFileSize(getFolderSize(tempDirectory)));
                break;
            case R.id.rl_contact:
                intent = new Intent(context, HtmlActivity.class);
                intent.putExtra("url", Constants.contactUrl);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    //退出应用，清除数据
    private void exit() {
        // Nothing is cleared until the user confirms; the cancel button only dismisses the dialog.
        DialogUtils.getInstance(context).showConfirmDialog("", "确认退出？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the token and the user JSON leaves the stored state signed out.
                UserDao.getInstance(context).setToken("");
                UserDao.getInstance(context).setUserData("");
                Intent it = new Intent(context, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so pressing
                // back cannot return to the signed-in screens. The host activity is also finished.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                ((Activity) context).finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Recursively sums the file lengths in bytes. listFiles returns null for a path that is not a
     * readable directory, and the resulting exception is caught. A missing folder therefore yields
     * 0 instead of an error.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "size=" + size);
        return size;
    }

    /**
     * Uses steps of 1024. For example, 512 gives "512 B" and 1536 gives "1.5 KB". 150 MB worth of
     * bytes gives "150 MB", because values above 100 drop the decimal, and 3 GB gives "3.0 GB".
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }

    /**
     * Deletes depth-first, removing children before the folder itself, because File.delete fails
     * on a non-empty directory. A subfolder is deleted only if it ends up empty. A blank path does
     * nothing, and any exception is printed and stops the walk at that level.
     */
    public void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (StringUtils.isNotBlank(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        this.deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult( int requestCode,int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data ) ;
        // Cancelled or failed results are ignored, so backing out of settings does not trigger a
        // refresh.
        if ( resultCode != Activity.RESULT_OK )
            return;
        Log.d(TAG,"refresh");
        if(requestCode==MODIFY){
            refreshView();
        }else if(requestCode==Scan){
            // The scanner is expected to return its text under the "result" extra.
            String scanResult = data.getExtras().getString("result");
            uploadScanHistory(scanResult);
        }
    }

    private void uploadScanHistory(String scanResult) {
        // Errors are ignored, and the reply only produces a toast; nothing on the page changes.
        ApiClient.getInstance().uploadScanHistory(token, userId, scanResult, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                if("true".equals(response.getSuccess())){
                    Toast.makeText(context,"扫码历史上传成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,response.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
