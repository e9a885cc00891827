/*
 * Inflates a ViewStub's layout lazily, on the first request to show it. setVisible(true) looks the
 * stub up in parentView, inflates layoutResId once, applies any stored pendingValue through
 * ViewHelper and calls the listener. Later calls only switch the inflated view between VISIBLE and
 * GONE. setPendingValue applies at once when inflated, or stores the value for inflation.
 */
package sow.task;

import android.view.View;
import android.view.ViewStub;

import sow.util.ViewHelper;

public class LazyViewStub {

    public final View parentView;
    public final int layoutResId;
    public final int viewStubId;
    /**
     * 0 means there is nothing to apply, so notifyInflated skips ViewHelper when this is 0.
     */
    public int pendingValue = 0;
    public OnInflatedListener listener;

    public View inflatedView;

    public LazyViewStub(View parentView, int viewStubId, int layoutResId, OnInflatedListener listener) {
        this.parentView = parentView;
        this.viewStubId = viewStubId;
        this.layoutResId = layoutResId;
        this.listener = listener;
    }

    /**
     * A hide request never inflates. An id or layout of 0 or less, or a stub that cannot be found,
     * leaves nothing inflated, and the whole call does nothing.
     */
    public void setVisible(boolean isVisible) {
        // 显示才 inflate, 且只能 inflate 一次
        if (isVisible && inflatedView == null && parentView != null && viewStubId > 0) {
            ViewStub stub = (ViewStub) parentView.findViewById(viewStubId);
            if (layoutResId > 0 && stub != null) {
                stub.setLayoutResource(layoutResId);
                inflatedView = stub.inflate();
                notifyInflated(inflatedView);
            }
        }

        if (inflatedView != null) {
            inflatedView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            onVisibilityChanged(isVisible);
        }
    }

    public void setPendingValue(int value) {
        this.pendingValue = value;
        if (inflatedView != null) {
            ViewHelper.apply(inflatedView, pendingValue);
        }
    }

    public void notifyInflated(View inflatedView) {
        if (pendingValue!= 0) {
            ViewHelper.apply(this.inflatedView, pendingValue);
        }
        if (listener != null) {
            listener.onInflated(inflatedView);
        }
    }

    public void onHide() {
        // override me
    }

    public void onVisibilityChanged(boolean isVisible) {
        // override me
    }

    public boolean isVisible() {
        return inflatedView != null && inflatedView.getVisibility() == View.VISIBLE;
    }

    public interface OnInflatedListener {

        void onInflated(View inflatedView);

    }

}
