/*
 * Shows a paged list of InfoBean items, fetched with getMyInfor, in a pull-to-refresh list headed
 * by a profile card, and lets the user post photos or a short video. onCreate reads the token,
 * user id and stored user record, fills the header and hands the shared data list to the adapter.
 * initView then wires refresh and scrolling and starts the first load. Refresh and load-more share
 * one paged request and update data, page and isLoading in their callbacks. The release button
 * leads through a chooser to the image picker or the recorder, and onActivityResult routes picked
 * images to the upload screen.
 */
package com.telveRa.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMShareAPI;
import com.telveRa.R;
import com.telveRa.activity.UploadPicActivity;
import com.telveRa.adapter.MyInforRecycleAdapter;
import com.telveRa.bean.InfoBean;
import com.telveRa.bean.UserBean;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.record.RecordActivity;
import com.telveRa.util.ImageViewUtils;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.view.GlideLoader;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyInforActivity extends AppCompatActivity {

    private static final String TAG = "MessageActivity";

    @Bind(R.id.btn_release)
    Button btnRelease;// 发布照片/小视频
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    String token;
    int userId;
    /**
     * Set by the scroll listener before a load-more starts and cleared in every branch of its
     * callback, including a dropped reply; while true, further scrolls to the end start no
     * request.
     */
    boolean isLoading;// 是否正在加载更多
    /**
     * Next page for load-more to request. For example, a refresh sets it to 2, a successful load
     * of page 2 makes it 3, and a failed one leaves it at 2.
     */
    int page = 1;

    View headView;

    /**
     * Passed to the adapter in onCreate; both callbacks change this same list object in place and
     * then notify the adapter.
     */
    List<InfoBean> data = new ArrayList<>();
    private MyInforRecycleAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_infor);
        ButterKnife.bind(this);

        // Read once and reused for every request, so a change in UserDao is not seen until this
        // screen is created again.
        token = UserDao.getInstance(this).getToken();
        userId = UserDao.getInstance(this).getSharedUserId();

        // Inflated against the list's parent (not attached), so that its full width holds, and
        // handed to the adapter, which shows it as the list header.
        headView = getLayoutInflater().inflate(R.layout.item_my_infor, swipeRefreshLayout, false);
        ViewHolder holder = new ViewHolder(headView);

        // The header is filled only when token_type is 1; for any other value it keeps the
        // inflated layout's defaults.
        UserBean user = JSON.parseObject(UserDao.getInstance(this).getUserData(), UserBean.class);
        if (user.getToken_type() == 1) {

            // Type 1 gets a validation line: 0 shows pending review, and -1 shows not certified
            // and makes tvLevel open CertifiedDealerActivity. Any other validation value leaves
            // tvLevel as inflated.
            if (user.getUser_type() == 1) {
                // 经销商
                new ImageViewUtils().displayCircleImage(this, user.getHead(), holder.ivAvatar);
                holder.tvName.setText(user.getName());
                if (user.getValidation() == 0) {
                    holder.tvLevel.setText("已申请认证经销商(审核中)");
                } else if (user.getValidation() == -1) {
                    holder.tvLevel.setText("未认证经销商(去认证)");
                    holder.tvLevel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyInforActivity.this, CertifiedDealerActivity.class);
                            startActivity(intent);
                        }
                    });
                }

            } else if (user.getUser_type() == 2) {
                new ImageViewUtils().displayCircleImage(this, user.getHead(), holder.ivAvatar);
                holder.tvName.setText(user.getName());
                // Adds one icon per step from 3 down to the user's level, so level 3 gives one
                // icon and level 0 gives four; a level above 3 adds none.
                for (int i = 3; i >= user.getLevel(); i--) {
                    ImageView image = new ImageView(this);
                    image.setImageResource(R.drawable.icon_level);
                    holder.llLevel.addView(image);
                }
                holder.tvLevel.setText(getUserLevel(user.getLevel()));

            }
        }


        // Must exist before initView, which attaches it to the list and starts the first refresh
        // that notifies it.
        adapter = new MyInforRecycleAdapter(this, data, headView);
        initView();
    }

    /**
     * Maps levels 0 to 3 to their tier names; any other level gives an empty string, which blanks
     * tvLevel.
     */
    private String getUserLevel(int level) {
        String s = "";
        switch (level) {
            case 0:
                s = "总代";
                break;
            case 1:
                s = "省代";
                break;
            case 2:
                s = "市代";
                break;
            case 3:
                s = "健康顾问";
                break;
        }
        return s;
    }

    private void initView() {
        //设置刷新动画的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.text_blue);
        // Posted so that the spinner is turned on once the view is attached, covering the first
        // load started below.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onMrefresh();
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first load starts only after the layout manager and adapter are set, so its callback
        // has a list to notify.
        onMrefresh();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("test", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // True when the last visible position is the adapter's final one, for example a
                // count of 11 with position 10 visible. onScrolled fires many times there, which
                // is why isLoading guards below.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {

                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    // A running refresh is already reloading page 1, so no load-more starts, and
                    // isLoading is left as it was.
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }
                    // Setting the flag before the request means repeated onScrolled calls at the
                    // end start only one load-more.
                    if (!isLoading) {
                        isLoading = true;
                        onLoadmore();
                    }
                }
            }
        });
    }

    /**
     * Reloads from page 1 and replaces the list. On success page becomes 2, so the next load-more
     * asks for page 2; page changes only then, so a failed refresh leaves it fitting the rows shown.
     */
    private void onMrefresh() {
        Log.d(TAG, "refresh");
        ApiClient.getInstance().getMyInfor(token, userId, 1, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>() {
            @Override
            public void onError(Request request, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                // Success is compared as the string "true"; any other value, null included, goes
                // to the else branch and shows msg.
                if ("true".equals(response.getSuccess())) {
                    Log.d(TAG, "success");
                    // Cleared only once the reply has succeeded, so a failed refresh keeps the
                    // rows already shown.
                    data.clear();
                    JSONArray array = response.getData();
                    for (int i = 0; i < array.size(); i++) {
                        InfoBean bean = JSON.parseObject(array.get(i).toString(), InfoBean.class);
                        data.add(bean);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    page = 2;
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(MyInforActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Appends the current page to the list. A failed request leaves page unchanged, so the next
     * scroll to the end retries the same page. An empty successful page still advances page. A reply
     * that comes after a refresh has moved page is dropped, as its page no longer fits the list.
     */
    private void onLoadmore() {
        Log.d(TAG, "page=" + page);
        // Captures the page this request is for. For example, a load-more asks for page 3, a
        // refresh then succeeds and sets page to 2, and the page-3 reply is dropped by the check
        // in onResponse.
        final int asked = page;
        ApiClient.getInstance().getMyInfor(token, userId, asked, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>() {
            @Override
            public void onError(Request request, Exception e) {
                isLoading = false;
                adapter.notifyItemRemoved(adapter.getItemCount());
            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                if (page != asked) { isLoading = false; return; } // a refresh came first
                if ("true".equals(response.getSuccess())) {
                    JSONArray array = response.getData();
                    for (int i = 0; i < array.size(); i++) {
                        InfoBean bean = JSON.parseObject(array.get(i).toString(), InfoBean.class);
                        data.add(bean);
                    }
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    // Same result as asked plus one, since the check above ensured page equals
                    // asked.
                    page++;
                } else {
                    Toast.makeText(MyInforActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    isLoading = false;
                }
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.btn_release})
    public void onClick(View view) {
        // Reached from the binder's listeners for both views; the view id picks the action.
        switch (view.getId()) {
            case R.id.iv_back://退出
                onBackPressed();
                break;
            case R.id.btn_release://发布照片或视频

                Toast.makeText(MyInforActivity.this, "请勿宣传其他产品\t发布色情暴力信息\t一经发现，永久查封！", Toast.LENGTH_LONG).show();

                final CharSequence[] items = {"照片", "小视频"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The chosen item's text decides the action, so these comparisons must match the
                // items array above.
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (items[item].equals("照片")) {
                            selectImage();
                        } else if (items[item].equals("小视频")) {
                            selectVideo();
                        }
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * Static and built once from the external storage root. selectImage creates it if missing
     * before opening the picker, whose filePath names the same /Scanner/pic path.
     */
    private static File tempPicDirectory = new File(Environment.getExternalStorageDirectory() + "/Scanner/pic");


    private void selectVideo() {
        Intent intent = new Intent(this, RecordActivity.class);
        // Request code 0 is also used for the upload screen, so a RESULT_OK from either leads
        // onActivityResult to refresh the list.
        startActivityForResult(intent, 0);
    }

    /**
     * Passed to the picker as its pathList and kept as the same list object across openings.
     */
    private ArrayList<String> path = new ArrayList<>();

    private void selectImage() {
        if (!tempPicDirectory.exists()) {
            tempPicDirectory.mkdirs();
        }
        ImageConfig imageConfig = new ImageConfig.Builder(this, new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                // 开启多选
                .mutiSelect()
                .mutiSelectMaxSize(9)
                // 开启拍照功能
                .showCamera()
                .pathList(path)
                .filePath("/Scanner/pic")
                .build();
        ImageSelector.open(imageConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the sharing SDK first, before this screen's own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Paths chosen in the picker arrive under "select_result" and go to UploadPicActivity
            // as "pic" with request code 0. Its later RESULT_OK takes the refresh branch.
            if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
                Intent intent = new Intent(this, UploadPicActivity.class);
                intent.putStringArrayListExtra("pic", pathList);
                startActivityForResult(intent, 0);
            } else {
                // 更新本页面
                onMrefresh();
            }
        }
    }


    /**
     * Holds the header's views; binding happens in the constructor, so the fields are set as soon
     * as onCreate builds it.
     */
    static class ViewHolder {
        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.ll_level)
        LinearLayout llLevel;
        @Bind(R.id.tv_level)
        TextView tvLevel;
        @Bind(R.id.ll_validation)
        LinearLayout llValidation;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
