/*
 * Feeds a ListView with InfoBean posts, one row per post with no header or footer. getView
 * inflates and fills a picture or video row on each call. Each picture thumbnail carries its
 * post's path array as a view tag keyed by its slot id, and the adapter itself is the thumbnail's
 * click listener. onClick reads that tag back to open the full-screen viewer at the tapped index.
 */
package com.telveRa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telveRa.R;
import com.telveRa.activity.FullScreenViewActivity;
import com.telveRa.bean.InfoBean;
import com.telveRa.util.DateUtils;
import com.telveRa.util.ImageViewUtils;
import com.telveRa.util.StringUtils;

import java.util.List;

public class NewInforAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater mInflater;
    private List<InfoBean> mList;
    private Context mContext;
    private int selectIndex = -1;
    /**
     * Ids of the nine image slots in item_infor_pic. Their index is the image index given to the
     * viewer and the key under which each thumbnail's tag is stored.
     */
    private int[] photoIds = new int[]{R.id.iv_img1, R.id.iv_img2, R.id.iv_img3,
            R.id.iv_img4, R.id.iv_img5, R.id.iv_img6, R.id.iv_img7, R.id.iv_img8, R.id.iv_img9};
    /**
     * Overwritten by each picture row that is bound. Each thumbnail keeps its own array reference
     * in its tag, so later rows do not change earlier clicks.
     */
    private String[] photos;

    public NewInforAdapter(Context mContext, List<InfoBean> list) {
        this.mContext = mContext;
        this.mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // A new row is inflated on every call, so neither convertView nor this holder carries over
        // between calls. For a type other than 0 or 1, v keeps convertView and is returned without
        // binding.
        ViewHolder viewHolder = new ViewHolder();
        InfoBean infoBean = mList.get(position);
        if (infoBean.getType() == 0) {
            //有图片类型
            v = mInflater.inflate(R.layout.item_infor_pic, null);
            viewHolder.ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) v.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) v.findViewById(R.id.tv_time);
            viewHolder.tvContent = (TextView) v.findViewById(R.id.tv_content);
            viewHolder.tvRead = (TextView) v.findViewById(R.id.tv_read);
            viewHolder.llShare = (LinearLayout) v.findViewById(R.id.ll_share);

            new ImageViewUtils().displayCircleImage(mContext, infoBean.getHead(), viewHolder.ivAvatar);
            viewHolder.tvTime.setText(DateUtils.getTimeAgo(infoBean.getTime()));
            viewHolder.tvName.setText(infoBean.getName());
            viewHolder.tvContent.setText(infoBean.getContent());
            viewHolder.tvRead.setText(infoBean.getNum()+"");

            viewHolder.llShare.setOnClickListener(this);

            String path = infoBean.getPath();
            // Any non-blank path, including one without commas, goes through the loop as an array,
            // so a single image fills slot 0. Slots past the last image keep the visibility set in
            // the layout.
            if (StringUtils.isNotBlank(path)) {
                photos= path.split(",");
                for (int i = 0; i < photos.length; i++) {
                    viewHolder.ivPhotos[i] = (ImageView) v.findViewById(photoIds[i]);
                    viewHolder.ivPhotos[i].setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para;
                    para = viewHolder.ivPhotos[i].getLayoutParams();

                    para.height = para.width;

                    viewHolder.ivPhotos[i].setLayoutParams(para);

                    new ImageViewUtils().displayImage(mContext, photos[i], viewHolder.ivPhotos[i]);
                    // The slot's own id is the tag key, which lets onClick read the array back
                    // with the same id it matched.
                    viewHolder.ivPhotos[i].setTag(photoIds[i], photos);
                    viewHolder.ivPhotos[i].setOnClickListener(this);
                }
            }

        } else if (infoBean.getType() == 1) {
            //视频类型
            v = mInflater.inflate(R.layout.item_infor_video, null);
            viewHolder.ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) v.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) v.findViewById(R.id.tv_time);
            viewHolder.tvContent = (TextView) v.findViewById(R.id.tv_content);
            viewHolder.tvRead = (TextView) v.findViewById(R.id.tv_read);
            viewHolder.llShare = (LinearLayout) v.findViewById(R.id.ll_share);
            viewHolder.ivVideo = (ImageView) v.findViewById(R.id.iv_video);

            new ImageViewUtils().displayCircleImage(mContext, infoBean.getHead(), viewHolder.ivAvatar);
            viewHolder.tvTime.setText(DateUtils.getTimeAgo(infoBean.getTime()));
            viewHolder.tvName.setText(infoBean.getName());
            viewHolder.tvContent.setText(infoBean.getContent());
            viewHolder.tvRead.setText(infoBean.getNum()+"");
            new ImageViewUtils().displayImage(mContext, infoBean.getBanner(), viewHolder.ivVideo);

            viewHolder.llShare.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onClick(View v) {

        // The clicked view's id is matched against the nine slot ids. For example, tapping iv_img3
        // passes position 2 along with the array tagged on that view.
        for (int i = 0; i < photoIds.length; i++) {
            if (v.getId() == photoIds[i]) {
                Intent intent = new Intent(mContext,FullScreenViewActivity.class);
                intent.putExtra("position", i);
                intent.putExtra("images", (String[]) v.getTag(photoIds[i]));
                mContext.startActivity(intent);
            }
        }
    }

    public void setSelectIndex(int i) {
        selectIndex = i;
    }

    /**
     * Filled fresh on each getView call. ivPhotos holds only the slots shown for that post, and
     * ivVideo only for video rows.
     */
    private static class ViewHolder {

        private ImageView[] ivPhotos = new ImageView[9];
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvRead;
        private LinearLayout llShare;
        private ImageView ivVideo;

    }
}
