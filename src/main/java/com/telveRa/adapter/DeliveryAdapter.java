/*
 * Shows delivery tracking entries in a list, one row per DeliveryBean.DataBean with its text and
 * time. The first row gets a blue dot and blue text, which sets it apart from the rows after it.
 */
package com.telveRa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telveRa.R;
import com.telveRa.bean.DeliveryBean;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter {

    private List<DeliveryBean.DataBean>list;
    private LayoutInflater mInflater;
    private Context mContext;
    private int selectIndex = -1;

    public DeliveryAdapter(Context context, List<DeliveryBean.DataBean> list) {
        this.mContext = context;
        this.list = list;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are never called against it.
        return null != list ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so styling from
        // an earlier row cannot carry over; the holder only groups this call's lookups.
        ViewHolder viewHolder = new ViewHolder();
        view = mInflater.inflate(R.layout.item_delivery, null);
        DeliveryBean.DataBean bean = (DeliveryBean.DataBean) getItem(position);
        viewHolder.ivDot = (ImageView) view.findViewById(R.id.iv_dot);
        viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        // Only position 0 is recoloured; every other row keeps the dot and text colour from
        // item_delivery.
        if(position==0){
            viewHolder.ivDot.setBackgroundResource(R.drawable.dot_blue);
            viewHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.text_blue));
        }
        viewHolder.tvContent.setText(bean.getContext());
        // Appending "" turns whatever getTime returns into a String for setText.
        viewHolder.tvTime.setText(bean.getTime() + "");
        return view;
    }
    private static class ViewHolder {
        private ImageView ivDot;
        private TextView tvContent,tvTime;

    }
    public void setSelectIndex(int i) {
        selectIndex = i;
}}
