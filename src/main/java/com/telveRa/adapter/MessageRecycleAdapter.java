/*
 * Shows a message list followed by a trailing footer row. The count is the number of messages plus
 * one, and the last position always takes the footer type. onCreateViewHolder picks the layout by
 * that type, and onBindViewHolder fills only message rows. Click positions are read from the
 * holder at the moment of the touch, so the listener indexes into the same list this adapter
 * holds.
 */
package com.telveRa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telveRa.R;
import com.telveRa.bean.MessageBean;
import com.telveRa.util.DateUtils;

import java.util.List;

/**
 * Shows the system messages, then one footer row whenever the list is not empty. A tap or long
 * press on a message goes to the listener with the message's position.
 */
public class MessageRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * This is the caller's list itself; after adding or removing messages, the caller must notify
     * this adapter.
     */
    private List<MessageBean> data;
    private LayoutInflater mInflater;
    /**
     * May stay null, in which case taps and long presses do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public MessageRecycleAdapter(Context context, List<MessageBean> list) {
        this.data = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, so no lone footer appears; 5 messages give 6 rows, positions 0 to
        // 4 for messages and 5 for the footer.
        return data.size() == 0 ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 messages, position 5 plus 1 equals the count of 6, so position 5 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new MessageViewHolder(mInflater.inflate(R.layout.item_message, parent, false));
        }
        // Any type other than TYPE_ITEM gets the footer layout.
        return new FootViewHolder(mInflater.inflate(R.layout.item_foot_for_level, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            // Only message rows reach this line, so position is always below data.size().
            MessageBean bean = data.get(position);
            ((MessageViewHolder) holder).tvContent.setText(bean.getContent());
            ((MessageViewHolder) holder).tvTime.setText(DateUtils.getTimeAgo(bean.getTime()));
            // The position is read when the row is touched, as rows move when one is deleted.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, holder.getLayoutPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemLongClick(v, holder.getLayoutPosition());
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        }
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tvTime;

        MessageViewHolder(View v) {
            super(v);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        /**
         * The footer only shows its inflated layout and has nothing to bind.
         */
        FootViewHolder(View view) {
            super(view);
        }
    }
}
