/*
 * Shows the user's messages in a list with pull-to-refresh and paging, and lets a long press
 * delete one message. onCreate reads the token and user id from UserDao and builds the adapter
 * over the data list. initView then sets up the refresh spinner, the scroll listener that loads
 * the next page, the read request and the delete menu. onMrefresh replaces the list with page 1,
 * and onLoadmore appends the current page. The page and isLoading fields keep the two in step, and
 * every network reply changes data in place before notifying the adapter.
 */
package com.telveRa.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.adapter.MessageRecycleAdapter;
import com.telveRa.bean.MessageBean;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends AppCompatActivity {

    private static final String TAG = "MessageActivity";

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private MessageRecycleAdapter adapter;

    /**
     * The list is given to the adapter when the adapter is created and is only ever changed in
     * place (cleared, appended, removed from), never reassigned.
     */
    List<MessageBean> data = new ArrayList<>();

    /**
     * Number of the next page to request. A successful refresh sets it to 2, and each successful
     * load-more adds one.
     */
    int page = 1;
    /**
     * Set to true when a scroll starts a load-more and back to false on every reply or error, so
     * only one load-more request is in flight at a time.
     */
    boolean isLoading;

    String token;
    int userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        // Token and userId must be read before initView, because initView starts requests that
        // send them.
        token = UserDao.getInstance(this).getToken();
        userId = UserDao.getInstance(this).getSharedUserId();
        adapter = new MessageRecycleAdapter(this,data);
        initView();
    }

    private void initView(){

        swipeRefreshLayout.setColorSchemeResources(R.color.text_blue);//顶部刷新的样式

        // Posting defers showing the spinner until the view has been laid out, instead of setting
        // it during onCreate.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);
            }
        });


        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                onMrefresh();

            }
        });

        /**
         * 重写滑动事件，来实现加载更多
         */


        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // First load. Each of onMrefresh's callbacks (success, server failure or network error)
        // turns off the spinner that was posted above.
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

                // Example: with 10 items, a last visible position of 9 gives 9 + 1 == 10, so the
                // bottom has been reached and a load-more may start.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == adapter.getItemCount() ) {
                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    // No load-more starts during a refresh, because the refresh will replace the
                    // rows and reset page.
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }
                    if (!isLoading ) {
                        // The flag is set before the request goes out, so further scroll events
                        // that arrive before the reply do not start a second load.
                        isLoading = true;
                        onLoadmore();
                    }
                }




            }





        });

       // Sent once, when the screen is built, separately from the message requests.
       read();


        // Only a long press does anything; a plain tap on a row is ignored.
        adapter.setOnItemClickListener(new MessageRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // The message is taken at the long press, as a refresh or the next page may change
                // the list before the menu choice or the server's reply.
                final MessageBean message = data.get(position);
                final CharSequence[] items = {"删除消息" };
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("删除消息")) {
                            // The id is kept so that the reply can find the row by id rather than
                            // by its old position.
                            final int news_id = message.getId();
                            ApiClient.getInstance().deleteMessage(token, news_id, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>(){
                                @Override
                                public void onError(Request request, Exception e) {
                                    Toast.makeText(MessageActivity.this,"删除失败,请检查网络连接",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(DataJsonResult<String> response) {
                                    // Success is a comparison with the string "true"; any other
                                    // value, including null, counts as failure and shows the
                                    // server's message.
                                    if("true".equals(response.getSuccess())) {
                                        // The row is removed locally only after the server
                                        // confirms the delete, wherever the message is now.
                                        for (int i = 0; i < data.size(); i++) {
                                            // Only the first row with this id is removed. If no
                                            // row matches because a refresh already dropped it,
                                            // nothing is removed, but the adapter is still
                                            // notified.
                                            if (data.get(i).getId() == news_id) {
                                                data.remove(i);
                                                break;
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(MessageActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                        }
                    }
                });
                builder.show();
            }
        });

    }

    private void read(){
        ApiClient.getInstance().readMessage(token, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>(){
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                if("true".equals(response.getSuccess())) {
                    // On success, RESULT_OK becomes this activity's result for whoever started it.
                    // A network error is ignored.
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(MessageActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back just finishes the activity, so any result set by read is the one returned.
        finish();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        // The back icon behaves exactly like the system back key.
        onBackPressed();

    }

    /**
     * Reloads from page 1 and replaces the whole list on success. page changes only then, so a
     * failed refresh leaves it fitting the rows still shown.
     */
    private void onMrefresh(){
        // Always asks for page 1, whatever page currently holds.
        ApiClient.getInstance().getMessage(token, userId, 1, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>(){
            @Override
            public void onError(Request request, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                if("true".equals(response.getSuccess())) {

                    // The old rows are cleared only once a successful reply has arrived, so a
                    // failure leaves them on screen.
                    data.clear();
                    JSONArray array = response.getData();

                    for (int i = 0; i < array.size(); i++) {
                        // Each array element is turned back into a JSON string and parsed into a
                        // MessageBean.
                        MessageBean bean = JSON.parseObject(array.get(i).toString(), MessageBean.class);
                        data.add(bean);

                    }

                    swipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    // Example: after a refresh page is 2, so the next load-more asks for page 2,
                    // and its success moves page to 3.
                    page = 2;
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(MessageActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Appends the current page to the list. A failed request leaves page unchanged, so the next
     * attempt asks for the same page again. A reply that comes after a refresh has moved page is
     * dropped, as its page no longer fits the list.
     */
    private void onLoadmore(){
        Log.d(TAG, "page=" + page);
        // The page number is captured when the request is made so the reply can tell whether a
        // refresh moved page in the meantime. Example: a load-more asks for page 3, a refresh then
        // sets page to 2, and the reply sees 2 != 3 and is dropped.
        final int asked = page;
        ApiClient.getInstance().getMessage(token, userId, asked, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>(){
            @Override
            public void onError(Request request, Exception e) {
                // Clearing the flag lets the next scroll to the bottom retry the same page.
                isLoading = false;
                adapter.notifyItemRemoved(adapter.getItemCount());
            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                // isLoading is still cleared, so a later scroll can start a fresh load-more.
                if (page != asked) { isLoading = false; return; } // a refresh came first
                if("true".equals(response.getSuccess())) {

                    JSONArray array = response.getData();

                    // An empty page adds no rows, but page is still advanced below, so the next
                    // load asks for the page after it.
                    for (int i = 0; i < array.size(); i++) {
                        MessageBean bean = JSON.parseObject(array.get(i).toString(), MessageBean.class);
                        data.add(bean);

                    }

                    isLoading = false;
                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRemoved(adapter.getItemCount());

                    // Page is advanced only after a successful append.
                    page++;

                } else {

                    // On a server failure page stays as it is, so the next attempt asks for the
                    // same page.
                    Toast.makeText(MessageActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    isLoading = false;
                }
            }
        });

    }
}
