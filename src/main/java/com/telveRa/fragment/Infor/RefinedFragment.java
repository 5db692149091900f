/*
 * Shows a list of refined info items under a banner carousel that turns pages by itself.
 * onCreateView inflates the list layout and a separate banner view, binds the views and asks for
 * the banners. The list itself is set up only after the banner request ends, on success or error:
 * initBanner builds the banner pages and dots, starts the timer, creates the list adapter with the
 * banner view, and then calls initRecycleView, which starts the first refresh. The timer runs on
 * its own thread and only changes currentItem; a Handler then moves the pager. Paging of the list
 * works as it does in the plain info list: page 1 on refresh, then one page more on each
 * load-more, with isLoading and the captured page number guarding the requests.
 */
package com.telveRa.fragment.Infor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.telveRa.R;
import com.telveRa.activity.HtmlActivity;
import com.telveRa.adapter.RefinedInforRecycleAdapter;
import com.telveRa.bean.BannerBean;
import com.telveRa.bean.InfoBean;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RefinedFragment extends Fragment {
    private static final String TAG = "RefinedFragment";
    @Bind(value = R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Shared with the adapter and only changed in place, so notifying the adapter is enough for it
     * to show the new rows.
     */
    List<InfoBean> list = new ArrayList<>();

    /**
     * Sets the number of pager pages, image views and visible dots. It is cleared and refilled on
     * each successful banner reply.
     */
    List<BannerBean> bannerList = new ArrayList<>();


    Context context;
    String token;
    private RefinedInforRecycleAdapter adapter;

    /**
     * Next page for load-more: it is 1 until a refresh succeeds, then 2, and it goes up by one for
     * each appended page.
     */
    int page = 1;

    /**
     * True while a load-more request is pending; every outcome of that request clears it.
     */
    boolean isLoading;


    /**
     * Inflated apart from the list and handed to the adapter, which places it in the list.
     */
    View vp_banner;
    private List<ImageView> imageViews;
    private ViewPager viewPager;
    private List<View> dotList;
    /**
     * Written by the timer thread and by the page listener, and read by the handler to choose the
     * page to show.
     */
    private int currentItem = 0;
    /**
     * Only five dot views exist, one for each banner, for up to five banners.
     */
    private View dot0,dot1,dot2,dot3,dot4;
    private List<View> dots;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as the plain info list, so the same view ids are bound.
        View v = inflater.inflate(R.layout.fragment_infor_new, container, false);
        token = UserDao.getInstance(getContext()).getToken();
        // The container is given for layout parameters only; false keeps the banner view
        // unattached until the adapter places it.
        vp_banner=inflater.inflate(R.layout.item_vp,container,false);
        viewPager=(ViewPager)vp_banner.findViewById(R.id.vp);
        dot0=vp_banner.findViewById(R.id.v_dot0);
        dot1=vp_banner.findViewById(R.id.v_dot1);
        dot2=vp_banner.findViewById(R.id.v_dot2);
        dot3=vp_banner.findViewById(R.id.v_dot3);
        dot4=vp_banner.findViewById(R.id.v_dot4);

        context = getContext();
        ButterKnife.bind(this, v);
        // The adapter is still null at this point; it is created only when this request ends, in
        // initBanner.
        getBanner();
        return v;
    }

    public void initRecycleView() {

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
                Log.d("test", "onScrolled");

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Load-more is triggered when the last item is visible; for example, with 20
                // items, last visible position 19 gives 19 + 1 == 20.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    Log.d("test", "loading executed");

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

    private void getBanner() {
        ApiClient.getInstance().getBanner(token, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>() {
            @Override
            public void onError(Request request, Exception e) {
                // ButterKnife.unbind nulls this field, so a reply that arrives after the view is
                // destroyed sets nothing up.
                if (swipeRefreshLayout == null) return; // the view is gone
                // Without banners the list is still set up, under an empty banner.
                initBanner();
            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                if (swipeRefreshLayout == null) return; // the view is gone
                // When the server reports failure, bannerList is left as it was, but initBanner
                // still runs below so the list appears.
                if("true".equals(response.getSuccess())){
                    // A view made again asks again: its banners replace the last view's.
                    bannerList.clear();
                    JSONArray array = response.getData();
                    for (int i = 0; i < array.size(); i++) {
                        BannerBean bean = JSON.parseObject(array.get(i).toString(), BannerBean.class);
                        bannerList.add(bean);
                        Log.d(TAG,"bannerUrl = "+bean.getUrl());
                    }
                }
                initBanner();
            }
        });
    }
    private void initBanner() {

        // New lists are made on each call, so pages and dots are rebuilt from the current
        // bannerList and dot views.
        imageViews = new ArrayList<>();
        //小圆点
        dots = new ArrayList<>();
        dotList = new ArrayList<>();


        dots.add(dot0);
        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);
        dots.add(dot4);

        // The image views must exist before the pager adapter is set, because instantiateItem
        // takes them by position.
        addDynamicView();
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());


        startAd();
        // Created only now, after the banner view is filled, so initRecycleView must come after
        // this line.
        adapter = new RefinedInforRecycleAdapter(context, list,vp_banner);
        initRecycleView();

    }

    //动态加载控件
    private void addDynamicView() {
        //图片广告数量
        final int adSize = bannerList.size();
        // Each banner gets an ImageView that Glide loads with a placeholder, and makes its dot
        // visible.
        for (int i = 0; i < adSize; i++) {
            //动态加载图片
            ImageView imageView = new ImageView(getActivity());
            Glide.with(context).load(bannerList.get(i).getImg()).placeholder(R.drawable.banner_loading).into(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
            dots.get(i).setVisibility(View.VISIBLE);
            dotList.add(dots.get(i));
        }
    }

    //开始轮播图切换
    private void startAd() {

        //创建一个线程池,最多能有1个线程
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        //延迟1秒后开始，每8秒切换一次图片显示
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,8, TimeUnit.SECONDS);

    }
    /**
     * Created by startAd each time initBanner runs, and shut down in onDestroyView.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                // Advances the page cyclically; for example, with 3 banners it goes 0, 1, 2, 0.
                // With no banners the divisor is kept at 1, so currentItem stays 0.
                currentItem = (currentItem + 1) % Math.max(bannerList.size(), 1);
                // The timer runs off the main thread, so moving the pager is handed to the
                // handler.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    //切换当前显示的图片
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The handler uses the looper of the thread that creates the fragment. setCurrentItem
            // fires onPageSelected, which moves the focused dot.
            viewPager.setCurrentItem(currentItem);

        }
    };
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Remembers which dot has focus, so that dot can be reset when another page is selected.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * 新的页面被显示时，设置当前被选中的position
         */
        @Override
        public void onPageSelected(int position) {
            // Keeps currentItem in line with pages the user swipes to, so the timer carries on
            // from the page shown.
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }



    /**
     * 填充ViewPager页面的适配器
     */

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With an empty bannerList the pager shows no pages.
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }

        /**
         * 载入对应位置的图片，点击时打开该广告的链接
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Reuses the ImageView built for this position; a click opens HtmlActivity with that
            // banner's url.
            ImageView iv = imageViews.get(position);
            ((ViewPager) container).addView(iv);
            final BannerBean banner=bannerList.get(position);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, HtmlActivity.class);
                    intent.putExtra("url",banner.getUrl());
                    startActivity(intent);
                }
            });
            return iv;
        }

        /**
         * 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            // Saves no pager state, and restoreState below does nothing.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    // page changes only when the first page is in, so a failed refresh leaves it fitting the rows shown
    private void onMrefresh() {
        ApiClient.getInstance().getRefinedInfo(token, 1, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (swipeRefreshLayout == null) return; // the view is gone
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(DataJsonResult<JSONArray> response) {
                if (swipeRefreshLayout == null) return; // the view is gone

                if ("true".equals(response.getSuccess())) {
                    // Rows are cleared only on success, so a refresh the server rejects keeps the
                    // old rows on screen.
                    list.clear();
                    JSONArray array = response.getData();
                    for (int i = 0; i < array.size(); i++) {
                        InfoBean bean = JSON.parseObject(array.get(i).toString(), InfoBean.class);
                        list.add(bean);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    adapter.notifyItemRemoved(adapter.getItemCount());
                    // Page 1 is now shown, so the next load-more asks for page 2.
                    page = 2;
                } else {
                    swipeRefreshLayout.setRefreshing(false);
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
        ApiClient.getInstance().getRefinedInfo(token, asked, new OkHttpClientManager.ResultCallback<DataJsonResult<JSONArray>>() {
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
                        list.add(bean);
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
        // Nulls the bound view fields, which makes banner and refresh callbacks that are still
        // pending return early.
        ButterKnife.unbind(this);
        // The banner timer belongs to this view; the next view starts its own.
        if (scheduledExecutorService != null) scheduledExecutorService.shutdown();
    }
}
