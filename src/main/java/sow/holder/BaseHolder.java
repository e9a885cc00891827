/*
 * bind stores the item before it calls the subclass's onBind, so getData already returns the new
 * item inside onBind.
 */
package sow.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that keeps the item it shows.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {
    public Object data;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public Object getData() {
        return data;
    }

    public void bind(Object item) {
        data = item;
        onBind(item);
    }

    public abstract void onBind(Object item);
}
