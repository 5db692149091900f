/*
 * Shows a feed of posts in a RecyclerView as picture rows, video rows and one closing footer row,
 * and wires each row's buttons to network calls. The row type comes from each post's type field
 * and from whether the position is the last one. Tapping a photo or the video thumbnail opens a
 * full-screen viewer or a player, and records a view that bumps the shown count when the server
 * accepts it. The share button fetches a link before opening the share panel. The more button
 * offers delete for the viewer's own picture posts and report otherwise; a successful delete edits
 * the list in place.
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

/**
 * The list passed in is used directly, not copied, so removals made by delete are seen by whoever
 * owns it. Context is cast to Activity for sharing and for finishing, so it must be an Activity.
 */
public class NewInforRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewInforRecycleAdapter";
    private Context context;
    private List<InfoBean> data;
    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder; the footer value is
     * used only for the last position.
     */
    private static final int TYPE_PIC = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_FOOTER = 2;
    private LayoutInflater mInflater;
    /**
     * Slot i of each picture holder's ivPhotos is looked up by photoIds[i], so an index in this
     * array equals the slot index.
     */
    private static int[] photoIds = {R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_img5, R.id.iv_img6, R.id.iv_img7, R.id.iv_img8, R.id.iv_img9};
    /**
     * Token and user id are read once in the constructor; report and the owner check use these
     * cached values, while clickInfor reads the token fresh each time.
     */
    String token;
    int userId;

    public NewInforRecycleAdapter(Context context, List<InfoBean> infoBeanList) {
        this.context = context;
        this.data = infoBeanList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        token = UserDao.getInstance(context).getToken();
        userId = UserDao.getInstance(context).getSharedUserId();
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position itself as its id.
        return position;
    }

    /**
     * Holds a picture row: avatar, texts, share and more buttons, and nine photo slots filled in
     * photoIds order.
     */
    static class picViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvRead;
        private LinearLayout llShare;
        private RelativeLayout rlMore;
        private ImageView[] ivPhotos = new ImageView[9];

        public picViewHolder(View v) {
            super(v);

            ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvRead = (TextView) v.findViewById(R.id.tv_read);
            llShare = (LinearLayout) v.findViewById(R.id.ll_share);
            rlMore = (RelativeLayout) v.findViewById(R.id.rl_more);
            // The bound 9 must match the lengths of both photoIds and ivPhotos.
            for (int i = 0; i < 9; i++) {
                ivPhotos[i] = (ImageView) v.findViewById(photoIds[i]);
            }
        }
    }

    /**
     * Same header views as the picture holder, plus one thumbnail that opens the player.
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


    @Override
    public int getItemCount() {
        // one extra row for the footer when there is any data
        return (data.size() == 0) ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 posts the count is 4, so position 3 is the footer and positions 0 to 2 read data.
        // An empty list gives a count of 0, so this is never called and data is never read out of
        // range.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else if (data.get(position).getType() == 0) {
            return TYPE_PIC;
        } else {
            return TYPE_VIDEO;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type this adapter never returns from getItemViewType.
        RecyclerView.ViewHolder holder = null;
        View inflate = null;
        if (viewType == TYPE_PIC) {
            inflate = mInflater.inflate(R.layout.item_infor_pic, parent, false);
            holder = new picViewHolder(inflate);
        } else if (viewType == TYPE_VIDEO) {
            inflate = mInflater.inflate(R.layout.item_infor_video, parent, false);
            holder = new videoViewHolder(inflate);
        } else if (viewType == TYPE_FOOTER) {
            inflate = mInflater.inflate(R.layout.item_foot, parent, false);
            holder = new FootViewHolder(inflate);
        }

        return holder;
    }

    /**
     * Footer rows carry no data; onBindViewHolder matches neither holder class for them and leaves
     * them untouched.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The click listeners capture the position given here, which is why delete asks for the rows
     * below to be bound again after a removal.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof picViewHolder) {
            final InfoBean infoBean = data.get(position);
            // The holder may be recycled from another post, so every field is set again here, not
            // only the non-empty ones.
            new ImageViewUtils().displayCircleImage(context, infoBean.getHead(), ((picViewHolder) holder).ivAvatar);
            ((picViewHolder) holder).tvTime.setText(DateUtils.getTimeAgo(infoBean.getTime()));
            ((picViewHolder) holder).tvName.setText(infoBean.getName());
            ((picViewHolder) holder).tvContent.setText(infoBean.getContent());
            ((picViewHolder) holder).tvRead.setText(infoBean.getNum() + "");
            ((picViewHolder) holder).llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(position);
                }
            });
            ((picViewHolder) holder).rlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a picture post whose user_id equals the cached user id offers delete;
                    // every other post goes to report.
                    if (data.get(position).getUser_id() == userId) {
                        delete(position);
                    } else {
                        report(position);
                    }

                }
            });
            // Hides all nine slots first, so slots left visible by a post bound earlier to this
            // recycled holder do not show.
            for (int i = 0; i < 9; i++) {
                ((picViewHolder) holder).ivPhotos[i].setVisibility(View.GONE);
            }

            final int id = infoBean.getId();
            final String path = infoBean.getPath();
            // A comma means several URLs. For example, "a.jpg,b.jpg" fills slots 0 and 1 and
            // leaves the rest hidden. A non-blank path without a comma fills only slot 0, and a
            // null or blank path shows no photo.
            if (path != null && path.contains(",")) {
                String[] photos = path.split(",");
                for (int i = 0, length = photos.length; i < length; i++) {
                    ((picViewHolder) holder).ivPhotos[i].setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para = ((picViewHolder) holder).ivPhotos[i].getLayoutParams();
                    // Copies the width from the layout params into the height.
                    para.height = para.width;

                    ((picViewHolder) holder).ivPhotos[i].setLayoutParams(para);
                    new ImageViewUtils().displayImage(context, photos[i], ((picViewHolder) holder).ivPhotos[i]);
                    ((picViewHolder) holder).ivPhotos[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int j = 0; j < 9; j++) {
                                // Finds the slot index of the tapped view; since slot i was found
                                // by photoIds[i], j equals the index the image was bound at and is
                                // sent as the viewer's start position.
                                if (v.getId() == photoIds[j]) {
                                    Intent intent = new Intent(context, FullScreenViewActivity.class);
                                    intent.putExtra("position", j);
                                    // The URL list is split again from the post at the bound
                                    // position at click time, not from the photos array built
                                    // during binding.
                                    intent.putExtra("images", data.get(position).getPath().split(","));
                                    clickInfor(id, ((picViewHolder) holder).tvRead, infoBean.getNum());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                }
            } else if (StringUtils.isNotBlank(path)) {
                ((picViewHolder) holder).ivPhotos[0].setVisibility(View.VISIBLE);
                // Single-image case: the whole path is one URL and the viewer gets a one-element
                // array starting at 0.
                new ImageViewUtils().displayImage(context, path, ((picViewHolder) holder).ivPhotos[0]);
                ((picViewHolder) holder).ivPhotos[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FullScreenViewActivity.class);
                        intent.putExtra("position", 0);
                        String[] url = {data.get(position).getPath()};
                        intent.putExtra("images", url);
                        clickInfor(id, ((picViewHolder) holder).tvRead, infoBean.getNum());
                        context.startActivity(intent);
                    }
                });
            }

        } else if (holder instanceof videoViewHolder) {
            final InfoBean infoBean = data.get(position);
            new ImageViewUtils().displayCircleImage(context, infoBean.getHead(), ((videoViewHolder) holder).ivAvatar);
            // The banner image serves as the video thumbnail; the path itself is only passed to
            // the player.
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
                    // Video rows always offer report, with no owner check.
                    report(position);

                }
            });
            final String path = infoBean.getPath();
            final int id = infoBean.getId();
            ((videoViewHolder) holder).ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("url", path);
                    // The file name is the post id plus an extension, so id 42 gives "42.mp4".
                    intent.putExtra("fileName", id + ".mp4");
                    // The view is recorded before the player starts; the count update arrives
                    // later through the callback.
                    clickInfor(id, ((videoViewHolder) holder).tvRead, infoBean.getNum());
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * The post is read at the bound position when the button is tapped. The server returns the
     * link to share, so the panel opens only after a successful reply; a reply without success
     * shows nothing.
     */
    private void share(int position) {
        final InfoBean info = data.get(position);
        ApiClient.getInstance().share(info.getId(), new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "分享失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DataJsonResult<JSONObject> response) {
                if ("true".equals(response.getSuccess())) {
                    // Reads the "url" key from the response data object and uses it as the share
                    // target.
                    String url = response.getData().getString("url");

                    UMImage image = new UMImage(context, "http://www.share.example/assets/img/ic_launcher.png");
                    // The share panel lists three platforms, and results go to umShareListener,
                    // which all share actions use.
                    new ShareAction((Activity) context).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .withText(info.getContent()).withTitle("资讯详情").withTargetUrl(url).withMedia(image)
                            .setListenerList(umShareListener).open();
                }
            }
        });

    }

    private void report(final int position) {
        // The post is taken now: a delete answered while the dialog is open moves the rows.
        final InfoBean info = data.get(position);
        // The dialog has a single choice, so the check below holds for the one item and only
        // guards the call.
        final CharSequence[] items = {"举报该资讯"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("举报该资讯")) {
                    // Sends the cached token and user id with the post id; the reply message is
                    // shown when the server refuses.
                    ApiClient.getInstance().report(token, userId, info.getId(), new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(context, "举报失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(DataJsonResult<String> response) {
                            if ("true".equals(response.getSuccess())) {
                                Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }
        });
        // Nothing is sent until the user picks the item; dismissing the dialog does nothing.
        builder.show();
    }

    private void delete(final int position) {
        // The post is taken now: a delete answered while the dialog is open moves the rows.
        final InfoBean info = data.get(position);
        // Same single-item dialog pattern as report, but the request needs only the token and post
        // id.
        final CharSequence[] items = {"删除"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("删除")) {
                    ApiClient.getInstance().delete(token, info.getId(), new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(context, "删除失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(DataJsonResult<String> response) {
                            if ("true".equals(response.getSuccess())) {
                                Toast.makeText(context, "已删除", Toast.LENGTH_SHORT).show();
                                // Where the post is now; gone when a refresh replaced the list.
                                int position = data.indexOf(info);
                                if (position < 0) return;
                                // Removing first means getItemCount below already counts one row
                                // fewer.
                                data.remove(position);

                                // When the last post goes, the whole screen is closed rather than
                                // left showing an empty list.
                                if (data.size() == 0) {
                                    ((Activity) context).finish();
                                } else {
                                    // For example, with 5 posts and position 2 deleted, 4 remain,
                                    // the count is 5, and rows 2 to 4, the footer included, are
                                    // bound again.
                                    notifyItemRemoved(position);
                                    // the rows below moved up: bind them again so their clicks use their new positions
                                    notifyItemRangeChanged(position, getItemCount() - position);
                                }
                            } else {
                                // Shows the server's message when it declines the delete.
                                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                }
            }
        });
        builder.show();
    }

    /**
     * Network errors are ignored and the count is left as it was. On success the text becomes the
     * count captured at bind time plus one, so tapping again on the same binding still shows that
     * same value.
     */
    private void clickInfor(int id, final TextView tv, final int num) {
        ApiClient.getInstance().clickInfor(UserDao.getInstance(context).getToken(), id, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                if ("true".equals(response.getSuccess())) {
                    android.util.Log.d(TAG, "click");
                    tv.setText((num + 1) + "");
                }
            }
        });

    }

    /**
     * Shared by every share action this adapter opens; each outcome is shown as a toast that
     * starts with the platform name.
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
}
