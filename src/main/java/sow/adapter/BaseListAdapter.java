/*
 * Keeps items in its own list, binds each one to a BaseHolder, and forwards row taps and binds to
 * one optional ItemListener. setData either replaces or appends, then redraws every row.
 * Subclasses supply the view types and holders.
 */
package sow.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sow.holder.BaseHolder;

/**
 * A list of items whose rows report binds and taps to the screen that shows them.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

    public interface ItemListener {
        void onItemClick(BaseHolder holder, int position, Object value, int viewType);

        void onBindHolder(BaseHolder holder, int viewType);
    }

    /**
     * Only setData changes it. The caller's list is copied in, not kept.
     */
    public final List<T> items = new ArrayList<>();
    public ItemListener itemListener;

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    /**
     * Replaces the items, or adds to them when loading more; null counts as none.
     */
    public void setData(List<T> data, boolean isLoadMore) {
        if (!isLoadMore) {
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        // Redraws every row, even when items were only appended.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseHolder holder, int position) {
        holder.bind(items.get(position));
        // The click listener is set again on every bind, and it reads position and data at tap
        // time, so a row that has moved reports its current position.
        holder.itemView.setOnClickListener(view -> {
            if (itemListener != null) {
                itemListener.onItemClick(holder, holder.getLayoutPosition(), holder.getData(), holder.getItemViewType());
            }
        });
        // Runs after bind, so the listener sees the holder already filled with its item.
        if (itemListener != null) {
            itemListener.onBindHolder(holder, holder.getItemViewType());
        }
    }
}
