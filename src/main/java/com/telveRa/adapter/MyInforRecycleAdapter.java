/*
 * Feeds a RecyclerView with InfoBean posts framed by a header view supplied by the caller and a
 * footer row, so adapter position p shows data index p - 1. getItemViewType picks header, footer,
 * picture or video rows, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it and wires its clicks. Share and delete clicks both go through ApiClient: share fetches
 * a link from the server and opens the social share panel, while delete confirms through a dialog,
 * removes the post from the shared list on success and finishes the host screen once the list is
 * empty. The Context must be an Activity, because share and delete cast it to one.
 */
package com.telveRa.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.telveRa.R;
import com.telveRa.activity.FullScreenViewActivity;
import com.telveRa.bean.InfoBean;
import com.telveRa.dao.UserDao;
import com.telveRa.http.ApiClient;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.DateUtils;
import com.telveRa.util.ImageViewUtils;
import com.telveRa.util.OkHttpClientManager;
import com.telveRa.util.StringUtils;
import com.telveRa.video.VideoPlayActivity;

import java.util.List;

public class MyInforRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "RefinedRecycleAdapter";
    private Context context;
    private List<InfoBean> data;
    /**
     * Ids of the nine image slots in item_infor_pic, in display order. Index i here is the image
     * index passed to FullScreenViewActivity, and picViewHolder looks up its views in this same
     * order.
     */
    private static int[] photoIds = new int[]{R.id.iv_img1, R.id.iv_img2, R.id.iv_img3,
            R.id.iv_img4, R.id.iv_img5, R.id.iv_img6, R.id.iv_img7, R.id.iv_img8, R.id.iv_img9};

    private LayoutInflater mInflater;
    /**
     * The caller's header view is used as-is for the row at position 0 and is never inflated here.
     */
    private View header;

    /**
     * Session values are read once in the constructor, so a later login change is not seen by this
     * adapter. The token authorises delete requests.
     */
    String token;
    int userId;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_PIC = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER = 3;


    /**
     * The caller's list is kept by reference, so removals made in delete also change the caller's
     * list.
     */
    public MyInforRecycleAdapter(Context context, List<InfoBean> data, View header) {
        this.context = context;
        this.data = data;
        this.header = header;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        token = UserDao.getInstance(context).getToken();
        userId = UserDao.getInstance(context).getSharedUserId();

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever a row is deleted.
        return position;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the header or footer. Otherwise the count is
        // header plus posts plus footer; for example, 3 posts give 5 rows.
        return data.size() == 0 ? 0 : 2 + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and the last position is the footer. Between them, a post with
        // type 0 is a picture row and any other type is a video row. For example, with 3 posts,
        // position 4 is the footer and position 2 shows data.get(1).
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return data.get(position - 1).getType() == 0 ? TYPE_PIC : TYPE_VIDEO;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null only for a view type outside the four codes, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            holder = new headerViewHolder(header);
        } else if (viewType == TYPE_PIC) {
            View view = mInflater.inflate(R.layout.item_infor_pic, parent, false);
            holder = new picViewHolder(view);
        } else if (viewType == TYPE_VIDEO) {
            View view = mInflater.inflate(R.layout.item_infor_video, parent, false);
            holder = new videoViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.item_foot_for_level, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //为了兼容头尾布局。负1正常取数
        if (position == 0 || position + 1 == getItemCount()) return;

        InfoBean infoBean = data.get(position - 1);
        android.util.Log.d(TAG, position + " = " + infoBean.getContent());
        // The holder's class decides the binding. Picture and video rows share the avatar, time,
        // name, content, read count and share/more buttons.
        if (holder instanceof picViewHolder) {

            new ImageViewUtils().displayCircleImage(context, infoBean.getHead(), ((picViewHolder) holder).ivAvatar);
            ((picViewHolder) holder).tvTime.setText(DateUtils.getTimeAgo(infoBean.getTime()));
            ((picViewHolder) holder).tvName.setText(infoBean.getName());
            ((picViewHolder) holder).tvContent.setText(infoBean.getContent());
            ((picViewHolder) holder).tvRead.setText(infoBean.getNum() + "");

            ((picViewHolder) holder).llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners capture the position at bind time, so rows that move must be bound
                    // again; delete does this with notifyItemRangeChanged.
                    share(position);
                }
            });

            ((picViewHolder) holder).rlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(position);
                }
            });

            // All nine slots are hidden first because a recycled holder may still show images from
            // an earlier post.
            for (int i = 0; i < 9; i++) {
                ((picViewHolder) holder).ivPhotos[i].setVisibility(View.GONE);
            }

            String path = infoBean.getPath();
            android.util.Log.d(TAG, position + " = " + path);
            // A comma means several images, and each piece goes to the slot with the same index,
            // so "a.jpg,b.jpg" shows slots 0 and 1. A path without a comma is handled below as a
            // single image.
            if (path != null && path.contains(",")) {
                String[] pathStr = path.split(",");
                for (int i = 0; i < pathStr.length; i++) {
                    ((picViewHolder) holder).ivPhotos[i].setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para;
                    para = ((picViewHolder) holder).ivPhotos[i].getLayoutParams();

                    // Each thumbnail is made square by copying the width from its layout params
                    // into the height.
                    para.height = para.width;

                    ((picViewHolder) holder).ivPhotos[i].setLayoutParams(para);

                    new ImageViewUtils().displayImage(context, pathStr[i], ((picViewHolder) holder).ivPhotos[i]);
                    ((picViewHolder) holder).ivPhotos[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped slot is found by its view id. The viewer then opens at
                            // that index, with the path of the post at the captured position split
                            // again at click time.
                            for (int i = 0; i < 9; i++) {
                                if (v.getId() == photoIds[i]) {
                                    Intent intent = new Intent(context, FullScreenViewActivity.class);
                                    intent.putExtra("position", i);
                                    intent.putExtra("images", data.get(position - 1).getPath().split(","));
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });

                }
            } else if (StringUtils.isNotBlank(path)) {
                ((picViewHolder) holder).ivPhotos[0].setVisibility(View.VISIBLE);

                // A single-image post shows only slot 0, without the square resize, and the viewer
                // receives a one-element array.
                new ImageViewUtils().displayImage(context, path, ((picViewHolder) holder).ivPhotos[0]);
                ((picViewHolder) holder).ivPhotos[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FullScreenViewActivity.class);
                        intent.putExtra("position", 0);
                        String[] images = {data.get(position - 1).getPath()};
                        intent.putExtra("images", images);
                        context.startActivity(intent);
                    }
                });
            }

        } else if (holder instanceof videoViewHolder) {
            // Video rows show the banner image as the clickable preview in place of the thumbnail
            // grid.
            new ImageViewUtils().displayCircleImage(context, infoBean.getHead(), ((videoViewHolder) holder).ivAvatar);
            new ImageViewUtils().displayImage(context, infoBean.getBanner(), ((videoViewHolder) holder).ivVideo);
            ((videoViewHolder) holder).tvTime.setText(DateUtils.getTimeAgo(infoBean.getTime()));
            ((videoViewHolder) holder).tvName.setText(infoBean.getName());
            ((videoViewHolder) holder).tvContent.setText(infoBean.getContent());
            ((videoViewHolder) holder).tvRead.setText(infoBean.getNum() + "");

            ((videoViewHolder) holder).llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(position);
                }
            });

            ((videoViewHolder) holder).rlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(position);

                }
            });

            // Id and path are captured at bind time. The player receives the path as its URL and a
            // file name built from the post id, so id 42 gives 42.mp4.
            final int id = infoBean.getId();
            final String path = infoBean.getPath();

            ((videoViewHolder) holder).ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("url", path);
                    intent.putExtra("fileName", id + ".mp4");
                    context.startActivity(intent);
                }
            });
        }


    }

    /**
     * The post is looked up at the given adapter position, and the server is asked for a share
     * link for its id. A network failure shows a toast.
     */
    private void share(final int position) {
        final InfoBean info = data.get(position - 1);
        ApiClient.getInstance().share(info.getId(), new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "分享失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DataJsonResult<JSONObject> response) {

                // Success is compared as the string "true". Any other value ends the call with no
                // share panel and no message.
                if ("true".equals(response.getSuccess())) {
                    String url = response.getData().getString("url");
                    UMImage img = new UMImage(context, "http://www.share-host.example/assets/img/ic_launcher.png");
                    // The share panel offers the three listed platforms, with the post text as the
                    // body and the server's url as the target, and reports the outcome through
                    // umShareListener.
                    new ShareAction((Activity) context)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .withText(info.getContent())
                            .withTitle("资讯详情")
                            .withTargetUrl(url)
                            .withMedia(img)
                            .setListenerList(umShareListener)
                            .open();
                }

            }
        });
    }

    /**
     * Shows a one-item dialog; choosing the item sends a delete request with the session token and
     * the post id.
     */
    private void delete(final int position) {
        //弹框时就取出这条动态：弹框期间另一条删除成功会让各行移动
        final InfoBean info = data.get(position - 1);
        final CharSequence[] items = {"删除"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("删除")) {
                    //删除操作
                    ApiClient.getInstance().delete(token, info.getId(), new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(context, "删除失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(DataJsonResult<String> response) {
                            if ("true".equals(response.getSuccess())) {
                                Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
                                //这条动态现在的位置（头布局之后），刷新换了列表时已不在
                                int position = data.indexOf(info) + 1;
                                // indexOf returns -1 when the post is no longer in the list, which
                                // makes position 0, and the early return then skips the removal.
                                // For example, a post at index 2 sits at adapter position 3.
                                if (position < 1) return;
                                data.remove(position - 1);
                                // Removing the last post closes the screen instead of notifying
                                // the list, because an empty list would show no rows at all.
                                if (data.size() == 0) {
                                    //关闭页面
                                    ((Activity) context).finish();
                                } else {
                                    // Example: with 5 posts (7 rows), deleting position 3 leaves 6
                                    // rows, and positions 3 to 5 are bound again (count 6 - 3 =
                                    // 3), which includes the footer.
                                    notifyItemRemoved(position);//删除动画
                                    // the rows below moved up: bind them again so their clicks use their new positions
                                    notifyItemRangeChanged(position, getItemCount() - position);
                                }
                            } else {
                                // On a non-true success, the server's own message is shown.
                                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * One listener is shared by every share panel this adapter opens. Each outcome is shown as a
     * toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            Toast.makeText(context, platform + "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, platform + "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, platform + "分享取消", Toast.LENGTH_SHORT).show();

        }
    };


    /**
     * Row clicks are wired per view in onBindViewHolder, so this adapter-level listener has no
     * work of its own.
     */
    @Override
    public void onClick(View v) {
    }


    /**
     * 有图资讯信息
     */
    static class picViewHolder extends RecyclerView.ViewHolder {

        /**
         * Slots are filled in photoIds order by the constructor, so index i always matches
         * photoIds[i].
         */
        private ImageView[] ivPhotos = new ImageView[9];
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvRead;
        private LinearLayout llShare;
        private RelativeLayout rlMore;

        public picViewHolder(View v) {
            super(v);
            ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvRead = (TextView) v.findViewById(R.id.tv_read);
            llShare = (LinearLayout) v.findViewById(R.id.ll_share);
            rlMore = (RelativeLayout) v.findViewById(R.id.rl_more);

            for (int i = 0; i < 9; i++) {

                ivPhotos[i] = (ImageView) v.findViewById(photoIds[i]);
            }

        }
    }

    /**
     * 视频
     */
    static class videoViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvRead;
        private LinearLayout llShare;
        private RelativeLayout rlMore;
        private ImageView ivVideo;

        public videoViewHolder(View v) {
            super(v);
            ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvRead = (TextView) v.findViewById(R.id.tv_read);
            llShare = (LinearLayout) v.findViewById(R.id.ll_share);
            rlMore = (RelativeLayout) v.findViewById(R.id.rl_more);
            ivVideo = (ImageView) v.findViewById(R.id.iv_video);
        }
    }

    /**
     * 头布局
     */
    static class headerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Wraps the caller's header view; no fields are bound to it.
         */
        public headerViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holder for the item_foot_for_level row; onBindViewHolder returns before binding anything to
     * it.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }
}
