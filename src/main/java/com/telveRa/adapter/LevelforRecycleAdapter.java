/*
 * Feeds a RecyclerView with one row per LevelBean, followed by one footer row. getItemCount adds a
 * footer slot when the list is not empty. getItemViewType marks the last slot as the footer, and
 * onCreateViewHolder inflates a row layout or the footer layout based on that type.
 * onBindViewHolder fills only row holders, using the bean at the same position.
 */
package com.telveRa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telveRa.R;
import com.telveRa.bean.LevelBean;
import com.telveRa.dao.UserDao;
import com.telveRa.util.ImageViewUtils;
import com.telveRa.util.StringUtils;

import java.util.List;

public class LevelforRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LevelBean> data;
    private static final String TAG = "LevelforRecycleAdapter";
    private LayoutInflater mInflater;
    String token;
    int userId;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    public LevelforRecycleAdapter(Context context, List<LevelBean> list) {
        this.context = context;
        this.data = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获取本地数据token和userid
        token = UserDao.getInstance(context).getToken();
        userId = UserDao.getInstance(context).getSharedUserId();
    }


    /**
     * The position serves as the id, so ids shift whenever beans are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {

        // An empty list gives 0 and so hides the footer as well; for example, 3 beans give 4
        // slots, with 0 to 2 as rows and 3 as the footer.
        return data.size() == 0 ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为BottomView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type other than the two declared ones, and getItemViewType never
        // returns another type.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        //按类型分别创建列表项或底部的viewholder
        if (viewType == TYPE_ITEM) {
            // Passing parent with false takes layout params from the RecyclerView without
            // attaching the view, since RecyclerView attaches it itself.
            view = mInflater.inflate(R.layout.item_level, parent, false);
            viewHolder = new levelViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = mInflater.inflate(R.layout.item_foot_for_level, parent, false);
            viewHolder = new FootViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fail this check, so the position equal to data.size() never reaches
        // data.get.
        if (holder instanceof levelViewHolder) {
            LevelBean bean = data.get(position);
            new ImageViewUtils().displayCircleImage(context,bean.getHead(),((levelViewHolder) holder).ivAvatar);
            ((levelViewHolder) holder).tvName.setText(bean.getName());
            ((levelViewHolder) holder).tvLevel.setText(StringUtils.getUserLevel(bean.getLevel()));
            ((levelViewHolder) holder).tvPhone.setText(bean.getPhone()+"");
            ((levelViewHolder) holder).tvWeixin.setText(bean.getWeixin()+"");
            ((levelViewHolder) holder).tvNumber.setText(bean.getGoods_num()+"件");
            ((levelViewHolder) holder).tvPoint.setText(bean.getPoints()+"分");
        }

    }



    /**
     * Binds its seven views in the constructor, so every holder made by onCreateViewHolder is
     * ready for onBindViewHolder.
     */
    static class levelViewHolder extends RecyclerView.ViewHolder {


        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_level)
        TextView tvLevel;
        @Bind(R.id.tv_weixin)
        TextView tvWeixin;
        @Bind(R.id.tv_phone)
        TextView tvPhone;
        @Bind(R.id.tv_number)
        TextView tvNumber;
        @Bind(R.id.tv_point)
        TextView tvPoint;

        public levelViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }

    /**
     * Holds no view fields; the footer is shown exactly as item_foot_for_level inflates it and is
     * never bound.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }



}
