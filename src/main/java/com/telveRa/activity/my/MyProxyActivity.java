/*
 * load fetches one page of lower-level agents with the saved token, appends them to the list
 * behind the adapter and advances page. It runs once at creation and again whenever scrolling
 * shows the last row while no request is in flight. isLoading is the only guard against duplicate
 * requests: it is set before the call and cleared in both callbacks. A reply whose success is not
 * "true" leaves page unchanged, so the next scroll to the end asks for the same page again.
 */
package com.telveRa.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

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
 * 我的代理: the agents one level below the signed-in agent, a page at a time as the list is
 * scrolled to its end, and the way to the agents of the same level.
 */
public class MyProxyActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LevelforRecycleAdapter adapter;
    List<LevelBean> data = new ArrayList<>();
    String token;
    /** The next page to ask for; it advances only on a successful reply. */
    int page = 1;
    boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_proxy);
        token = UserDao.getInstance(this).getToken();
        adapter = new LevelforRecycleAdapter(this, data);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_same_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyProxyActivity.this, SameLevelActivity.class));
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findLastVisibleItemPosition is zero-based: with 20 rows it returns 19 when the
                // last row shows, and 19 + 1 equals the count of 20. On an empty list the position
                // is -1 and the count 0, which also matches.
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount() && !isLoading) {
                    load();
                }
            }
        });
        load();
    }

    private void load() {
        isLoading = true;
        ApiClient.getInstance().getLowerLevel(token, page, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                isLoading = false;
                Toast.makeText(MyProxyActivity.this, "加载失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DataJsonResult<JSONObject> response) {
                if ("true".equals(response.getSuccess())) {
                    // Each entry of the lower array in data goes through its JSON text into a
                    // LevelBean and is appended, so the rows of earlier pages stay in place.
                    JSONArray jsonArray = response.getData().getJSONArray("lower");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        data.add(JSON.parseObject(jsonArray.get(i).toString(), LevelBean.class));
                    }
                    adapter.notifyDataSetChanged();
                    page++;
                } else {
                    // As on the same level screen: the empty-list picture behind the list.
                    recyclerView.setBackgroundResource(R.drawable.same_level_none);
                    Toast.makeText(MyProxyActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // The flag is cleared after page has advanced, so the next scroll-triggered load
                // asks for the following page.
                isLoading = false;
            }
        });
    }
}
