/*
 * Shows a paged list of members at the same level, fetched from the server with the stored token.
 * onCreate builds the adapter over the shared data list, reads the token, binds the views and
 * calls initView. initView wires pull-to-refresh and a scroll listener, then starts the first
 * refresh. onMrefresh replaces the rows with page 1 and onLoadmore appends the page held in page;
 * both write into data and then notify the adapter. The isLoading flag stops scrolling from
 * starting a second load-more until the first one's callback clears it.
 */
package com.telveRa.activity.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.adapter.LevelforRecycleAdapter;
import com.telveRa.bean.LevelBean;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 同等级成员列表
 */
public class SameLevelActivity extends AppCompatActivity {

    @Bind(R.id.go_back)
    ImageButton goBack;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private static final String TAG = "SameLevelActivity";

    /**
     * The adapter is built over this same list instance, so rows are changed here and then
     * announced with notify calls instead of being handed over again.
     */
    List<LevelBean>data=new ArrayList<>();
    private LevelforRecycleAdapter adapter;

    String token;

    /**
     * Page number onLoadmore will request next; each request keeps its own copy so a late reply
     * can be checked against it.
     */
    int page = 1;
    /**
     * True while a load-more request is in flight; every branch of that request's callback sets it
     * back to false, including errors and dropped replies.
     */
    boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_level);
        // The adapter can be built before binding because it only needs the list; it is attached
        // to recyclerView in initView, once that field is bound.
        adapter=new LevelforRecycleAdapter(this,data);
        // Read once here and reused by both the refresh and the load-more requests.
        token=UserDao.getInstance(this).getToken();
        // Must run before initView, which uses the bound fields; until this call they are null.
        ButterKnife.bind(this);
        initView();
    }


    private void initView(){

        swipeRefreshLayout.setColorSchemeResources(R.color.text_blue);
        // Posted so the spinner is switched on later from the view's message queue instead of
        // during setup in onCreate.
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

        final LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The first load starts here, so the list fills without a pull gesture; isLoading is
        // untouched because refresh does not use it.
        onMrefresh();
        //设置滑动监听，滑到列表底部时自动加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("test","StateChanged = "+newState );
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The end is reached when the last visible position is the final index, e.g. with
                // 20 items a last visible position of 19 gives 19+1 == 20.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if ((lastVisibleItemPosition+1)==adapter.getItemCount()){
                    boolean isRefreshing=swipeRefreshLayout.isRefreshing();
                    // While a refresh spinner is showing, no load-more starts, so a page is not
                    // appended to rows the refresh is about to clear.
                    if (isRefreshing){
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    }else {
                        // onScrolled fires many times during one gesture, and this flag lets only
                        // the first of those calls send a request.
                        if (!isLoading){
                            isLoading=true;
                            onLoadmore();
                        }
                    }
                }
            }
        });
    }

    /**
     * Refresh always restarts from page 1; on success page becomes 2, so the next load-more asks
     * for the second page. page changes only then, so a failed refresh leaves it fitting the rows.
     */
    private void onMrefresh() {
        ApiClient.getInstance().getSameLevel(token, 1, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(DataJsonResult<JSONObject> response) {
                // Comparing from the literal means a null success value counts as failure instead
                // of throwing.
                if ("true".equals(response.getSuccess())){
                    data.clear();
                    // Rows come from the "peer" array of the data object; each element is turned
                    // back into text and parsed into a LevelBean.
                    JSONArray jsonArray=response.getData().getJSONArray("peer");
                    for (int i=0;i<jsonArray.size();i++){
                        LevelBean levelBean= JSON.parseObject(jsonArray.get(i).toString(), LevelBean.class);
                        data.add(levelBean);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    // The page is set only on success, even when the array is empty; a failed
                    // request leaves it unchanged.
                    page=2;
                }else {
                    // A failed reply leaves the rows as they were but swaps in the empty-state
                    // background and shows the server's message.
                    swipeRefreshLayout.setBackgroundResource(R.drawable.same_level_none);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(SameLevelActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Appends the next page to the existing rows without clearing them. A reply that comes after a
     * refresh has moved page is dropped, as its page no longer fits the list.
     */
    private void onLoadmore() {

        Log.d(TAG,"page="+page);
        // Copied into a final local so the anonymous callback can compare it with page when the
        // reply arrives.
        final int asked=page;
        ApiClient.getInstance().getSameLevel(token, asked, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                isLoading=false;
                adapter.notifyItemRemoved(adapter.getItemCount());
            }

            @Override
            public void onResponse(DataJsonResult<JSONObject> response) {
                if (page != asked) { isLoading = false; return; } // a refresh came first
                if ("true".equals(response.getSuccess())){
                    JSONArray jsonArray=response.getData().getJSONArray("peer");
                    for (int i=0;i<jsonArray.size();i++){
                        LevelBean levelBean= JSON.parseObject(jsonArray.get(i).toString(), LevelBean.class);
                        data.add(levelBean);
                    }
                    isLoading=false;
                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    // Advanced only after the rows are added, e.g. after a refresh page is 2, and
                    // one successful load-more makes it 3.
                    page++;
                }else {
                    // page is not advanced here, so the next scroll to the end asks for the same
                    // page again.
                    Toast.makeText(SameLevelActivity.this,response.getMsg(), Toast.LENGTH_SHORT).show();
                    isLoading=false;
                    adapter.notifyItemRemoved(adapter.getItemCount());
                }
            }
        });
    }

    @OnClick(R.id.go_back)
    public void onClick() {
        // Gives the back button the same behaviour as the system back key.
        onBackPressed();
    }
}
