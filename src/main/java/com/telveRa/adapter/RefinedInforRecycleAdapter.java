/*
 * Feeds a RecyclerView with a list of posts, each shown as either a picture row or a video row,
 * framed by a caller-supplied header view and an inflated footer row. getItemCount and
 * getItemViewType map adapter positions onto the data list, shifted by one for the header, and
 * onBindViewHolder fills each row and wires its buttons. Share and report look the post up again
 * by adapter position and call ApiClient asynchronously. A tap on a photo or video cover opens a
 * full-screen viewer or player and also posts a view click that, on success, raises the shown read
 * count by one. The token and user id are read once at construction and reused for every report.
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

public class RefinedInforRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PIC = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Resource ids of the nine photo slots in item_infor_pic, in display order. Holders bind
     * ivPhotos in this order, and a photo tap finds its index by matching the clicked view's id
     * here, so this order sets the start position passed to the full-screen viewer.
     */
    private static int[] photoIds = {R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_img5, R.id.iv_img6, R.id.iv_img7, R.id.iv_img8, R.id.iv_img9};
    private List<InfoBean> data;
    private LayoutInflater mInflater;
    private Context context;
    private View header;
    /**
     * Read once in the constructor, so report keeps using these values even if the stored user
     * changes later, while clickInfor reads the token again on each call.
     */
    String token;
    int userId;
    private static final String TAG="RefinedRecycleAdapter";
    /**
     * The header view is used as-is for position 0. The context must be an Activity for sharing,
     * because share casts it when opening the share panel.
     */
    public RefinedInforRecycleAdapter(Context context, List<InfoBean> data, View header) {
        this.context = context;
        this.data = data;
        this.header = header;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        token=UserDao.getInstance(context).getToken();
        userId=UserDao.getInstance(context).getSharedUserId();
    }

    /**
     * Ids are just positions, so they change whenever items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    // items plus one header and one footer, or nothing when there are no items
    @Override
    public int getItemCount() {
        return data.size() == 0 ? 0 : data.size() + 2;
    }

    /**
     * Position 0 is the header, the last position is the footer, and anything between maps to
     * data[position - 1]: type 0 gives a picture row, any other value a video row. Example with
     * three items: the count is 5, positions 1 to 3 are items 0 to 2, and position 4 is the
     * footer.
     */
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : (position + 1) == getItemCount() ? TYPE_FOOTER : data.get(position - 1).getType() == 0 ? TYPE_PIC : TYPE_VIDEO;
    }

    /**
     * Only the header reuses the single view passed in; every other type inflates a new row for
     * each holder. An unrecognised type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
            View view = mInflater.inflate(R.layout.item_foot, parent, false);
            holder = new FootViewHolder(view);

        }
        return holder;
    }

    /**
     * Header and footer holders match neither branch, so nothing is bound for them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof picViewHolder) {
            // The data index is one less than the position because position 0 is the header.
            final InfoBean infoBean = data.get(position - 1);
            new ImageViewUtils().displayCircleImage(context, infoBean.getHead(), ((picViewHolder) holder).ivAvatar);
            ((picViewHolder) holder).tvTime.setText(DateUtils.getTimeAgo(infoBean.getTime()));
            ((picViewHolder) holder).tvName.setText(infoBean.getName());
            ((picViewHolder) holder).tvContent.setText(infoBean.getContent());
            ((picViewHolder) holder).tvRead.setText(infoBean.getNum()+"");
            ((picViewHolder) holder).llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(position);
                }
            });
            ((picViewHolder) holder).rlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   report(position);
                }
            });

            // All nine slots are hidden first because holders are recycled and may still show
            // photos from a previous post.
            for (int i = 0; i < 9; i++) {
                ((picViewHolder) holder).ivPhotos[i].setVisibility(View.GONE);
            }
            final int id = infoBean.getId();
            final String path = infoBean.getPath();
            // A comma means several photos: each part fills the slot with the same index and its
            // height is set to the layout width. Example: "a.jpg,b.jpg" shows slots 0 and 1 and
            // leaves slots 2 to 8 hidden.
            if (path != null && path.contains(",")) {
                String[] photos = path.split(",");
                for (int i = 0, len = photos.length; i < len; i++) {
                    ((picViewHolder) holder).ivPhotos[i].setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para = ((picViewHolder) holder).ivPhotos[i].getLayoutParams();
                    para.height = para.width;
                    ((picViewHolder) holder).ivPhotos[i].setLayoutParams(para);
                    new ImageViewUtils().displayImage(context, photos[i], ((picViewHolder) holder).ivPhotos[i]);
                    ((picViewHolder) holder).ivPhotos[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Finds which slot was tapped by comparing the view id with photoIds;
                            // that index becomes the viewer's start position, and the post's path
                            // is split again into the image list.
                            for (int i = 0; i < 9; i++) {
                                if (v.getId() == photoIds[i]) {
                                    Intent intent = new Intent(context, FullScreenViewActivity.class);
                                    intent.putExtra("position", i);
                                    intent.putExtra("images", data.get(position-1).getPath().split(","));
                                    // Records a view of the post; on success the read label shows
                                    // the count captured at bind time plus one.
                                    clickInfor(id, ((picViewHolder) holder).tvRead,infoBean.getNum());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                }

            } else if (StringUtils.isNotBlank(path)) {
                ((picViewHolder) holder).ivPhotos[0].setVisibility(View.VISIBLE);
                new ImageViewUtils().displayImage(context, path, ((picViewHolder) holder).ivPhotos[0]);
                ((picViewHolder) holder).ivPhotos[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FullScreenViewActivity.class);
                        intent.putExtra("position", 0);
                        String[] images = {data.get(position - 1).getPath()};
                        intent.putExtra("images", images);
                        clickInfor(id, ((picViewHolder) holder).tvRead,infoBean.getNum());
                        context.startActivity(intent);
                    }
                });
            }

        } else if (holder instanceof videoViewHolder) {
            final InfoBean infoBean = data.get(position - 1);
            new ImageViewUtils().displayCircleImage(context, infoBean.getHead(), ((videoViewHolder) holder).ivAvatar);
            // The banner is the video's cover image, while path below is handed to the player as
            // its url.
            new ImageViewUtils().displayImage(context, infoBean.getBanner(), ((videoViewHolder) holder).ivVideo);
            ((videoViewHolder) holder).tvTime.setText(DateUtils.getTimeAgo(infoBean.getTime()));
            ((videoViewHolder) holder).tvName.setText(infoBean.getName());
            ((videoViewHolder) holder).tvContent.setText(infoBean.getContent());
            ((videoViewHolder) holder).tvRead.setText(infoBean.getNum()+"");
            ((videoViewHolder) holder).llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(position);
                }
            });
            ((videoViewHolder) holder).rlMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    report(position);
                }
            });
            final String path=infoBean.getPath();
            final int id=infoBean.getId();
            ((videoViewHolder) holder).ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("url",path);
                    // The file name is the post id with an .mp4 suffix, for example id 42 gives
                    // "42.mp4".
                    intent.putExtra("fileName",id+".mp4");
                    clickInfor(id, ((videoViewHolder) holder). tvRead,infoBean.getNum());
                    context.startActivity(intent);
                }
            });


        }
    }

    static class headerViewHolder extends RecyclerView.ViewHolder {
        public headerViewHolder(View v) {
            super(v);
        }
    }

    static class picViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;
        /**
         * Filled in the constructor in photoIds order, so index i is always slot i.
         */
        private ImageView[] ivPhotos = new ImageView[9];
        private TextView tvRead;
        private LinearLayout llShare;
        private RelativeLayout rlMore;

        /**
         * Looks up every child view once per holder so binding does no view searches.
         */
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

    static class videoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;
        private ImageView ivVideo;
        private TextView tvRead;
        private LinearLayout llShare;
        private RelativeLayout rlMore;

        /**
         * Same lookups as the picture holder, plus the cover image that starts playback.
         */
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

    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Asks the server for a share link for the post at this adapter position. Only when success is
     * the string "true" does it open the share panel for three platforms, with the post content as
     * text, the returned url as target and a fixed image; a network error shows a toast, and any
     * other response does nothing.
     */
    private void share(int position){
        final InfoBean info=data.get(position-1);

        ApiClient.getInstance().share(info.getId(), new OkHttpClientManager.ResultCallback<DataJsonResult<JSONObject>>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "分享失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(DataJsonResult<JSONObject> response) {
                if("true".equals(response.getSuccess())){
                    // The link is read from the "url" field of the response's data object.
                    String url=response.getData().getString("url");
                    UMImage img_url=new UMImage(context,"http://www.share.example/scancode/php/assets/img/ic_launcher.png");
                    // The cast requires the adapter's context to be an Activity.
                    new ShareAction((Activity) context).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .withText(info.getContent())
                            .withTitle("资讯详情")
                            .withTargetUrl(url)
                            .withMedia(img_url)
                            .setListenerList(umShareListener)
                            .open();
                }
            }
        });

    }
    /**
     * Shows a one-item dialog; choosing it sends the report with the token and user id cached at
     * construction, then toasts success, the server's message when success is not "true", or a
     * network failure on error.
     */
    private void report(final int position){
        final CharSequence[] items = {"举报该资讯"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The dialog has only this entry, so the comparison holds for any choice the user
                // makes.
                if (items[item].equals("举报该资讯")) {

                    ApiClient.getInstance().report(token, userId, data.get(position - 1).getId(), new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(context, "举报失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(DataJsonResult<String> response) {
                            if ("true".equals(response.getSuccess())) {
                               Toast.makeText(context,"举报成功",Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(context,response.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            }

        });
        builder.show();
    }

    /**
     * tv and num come from the row as bound, and the new label is num + 1 rather than a count from
     * the server, so repeated taps before the next bind keep showing the same num + 1. Network
     * errors leave the label unchanged.
     */
    private void clickInfor(int id, final TextView tv, final int num){
        ApiClient.getInstance().clickInfor(UserDao.getInstance(context).getToken(), id, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(DataJsonResult<String> response) {
                if ("true".equals(response.getSuccess())) {
                    android.util.Log.d(TAG,"click");
                    tv.setText((num+1)+"");

                }
            }
        });
    }


    /**
     * One listener shared by every share opened from this adapter; each callback toasts the
     * platform name with a success, failure or cancel message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform"+platform);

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
