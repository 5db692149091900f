/*
 * Shows a list of info items that the API serves page by page, with pull-to-refresh and loading of
 * more rows at the end of the list. onCreateView reads the token, builds the adapter over the
 * shared data list, binds the views, and then initView sets up the listeners and starts the first
 * refresh. onMrefresh asks for page 1, replaces the rows and moves page to 2. onLoadmore asks for
 * the current page, appends its rows and advances page. isLoading keeps at most one load-more
 * request pending, and the captured page number lets a load-more reply be dropped when a refresh
 * has finished before it.
 */
package com.telveRa.fragment.Infor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.adapter.NewInforRecycleAdapter;
import com.telveRa.bean.InfoBean;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class NewFragment extends Fragment {
    private static final String TAG = "NewFragment";
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The adapter holds this same list object, so rows are only cleared and appended in place,
     * never replaced, before the adapter is notified.
     */
    List<InfoBean> data = new ArrayList<>();

    private NewInforRecycleAdapter adapter;

    Context context;
    String token;

    /**
     * Next page for load-more to ask for: it is 1 until a refresh succeeds, then 2, and it goes up
     * by one for each appended page.
     */
    int page = 1;

    /**
     * Set by the scroll listener before onLoadmore runs, and cleared on every outcome of that
     * request, so scrolling cannot start a second request while one is pending.
     */
    boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_infor_new, container, false);
        token = UserDao.getInstance(getContext()).getToken();
        context = getContext();
        // The adapter is created before binding so that initView can attach it straight away.
        adapter = new NewInforRecycleAdapter(context, data);
        // Must come before initView, because it fills the recyclerView and swipeRefreshLayout
        // fields that initView uses.
        ButterKnife.bind(this, v);

        initView();
        return v;
    }

    public void initView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.text_blue);
        // Posted so the spinner is switched on once the view is attached; the first onMrefresh
        // call below does not show it.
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
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Loads the first page right away, without waiting for a pull.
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
                // Load-more is triggered when the last item is visible; for example, with 20
                // items, last visible position 19 gives 19 + 1 == 20.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {

                    // While a refresh is running, no load-more starts, because the refresh will
                    // reset the rows and page anyway.
                    if (swipeRefreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }
                    if (!isLoading) {
                        isLoading = true;
                        onLoadmore();

                    }
                }
            }
        });
    }

    // page changes only when the first page is in, so a failed refresh leaves it fitting the rows shown
    private void onMrefresh() {
        ApiClient.getInstance().getNewInfo(token, 1, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>() {
            @Override
            public void onError(Request request, Exception e) {
                // ButterKnife.unbind in onDestroyView nulls this field, so replies that arrive
                // after the view is destroyed stop here.
                if (swipeRefreshLayout == null) return; // the view is gone
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                if (swipeRefreshLayout == null) return; // the view is gone

                if ("true".equals(response.getSuccess())) {
                    // Rows are cleared only on success, so a refresh the server rejects keeps the
                    // old rows on screen.
                    data.clear();
                    JSONArray array = response.getData();
                    for (int i = 0; i < array.size(); i++) {
                        // Each element is written back to JSON text and then parsed into an
                        // InfoBean.
                        InfoBean bean = JSON.parseObject(array.get(i).toString(), InfoBean.class);
                        data.add(bean);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    // Page 1 is now shown, so the next load-more asks for page 2.
                    page = 2;
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    // Shows the server's message; the rows and page stay as they were.
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // a reply that comes after a refresh has moved page is dropped, as its page no longer fits the list
    private void onLoadmore() {
        Log.d(TAG, "page=" + page);
        // Captures the page number being requested. If a refresh finishes first, page becomes 2;
        // for example, a request for page 3 then sees page != asked and its rows are not added.
        final int asked = page;
        ApiClient.getInstance().getNewInfo(token, asked, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>() {
            @Override
            public void onError(Request request, Exception e) {


                // Clearing the flag lets a later scroll try again, and since page is unchanged the
                // same page is asked for again.
                isLoading = false;
                Log.d(TAG, "count false=" + adapter.getItemCount());
                adapter.notifyItemRemoved(adapter.getItemCount());


            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                if (page != asked) { isLoading = false; return; } // a refresh came first
                isLoading = false;
                if ("true".equals(response.getSuccess())) {
                    JSONArray array = response.getData();
                    for (int i = 0; i < array.size(); i++) {
                        InfoBean bean = JSON.parseObject(array.get(i).toString(), InfoBean.class);
                        data.add(bean);
                    }
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    // page only advances after the rows are appended, so it always names the next
                    // page not yet shown.
                    page++;
                } else {
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                    isLoading = false;
                    adapter.notifyItemRemoved(adapter.getItemCount());

                }

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, which makes callbacks that are still pending return early.
        ButterKnife.unbind(this);
    }
}
