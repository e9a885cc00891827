/*
 * Counts a view as shown only when it is VISIBLE, its root has a parent, its alpha is at least
 * minAlpha, and the visible part of its rect covers at least minPercent of its full area.
 */
package sow.bg;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * @desc 广告曝光检查工具类
 */
public class ViewVisibilityUtils {

    /**
     * @desc 检查view是否在可见区域内, 且视觉占比达到了曝光区域
     */
    public static boolean isViewVisible(@NonNull View rootView, View view,
                                        int minPercent, float minAlpha) {
        if (rootView == null || view == null || view.getVisibility() != View.VISIBLE
                || rootView.getParent() == null) {
            return false;
        } else if (view.getAlpha() < minAlpha) {
            return false;
        }

        Rect visibleRect = new Rect();
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }

        long visibleViewArea = visibleRect.height() * visibleRect.width();
        long totalViewArea = view.getHeight() * view.getWidth();
        // An empty visible rect or a zero-sized view fails here, which also keeps the percent test
        // from passing trivially.
        if (visibleViewArea == 0 || totalViewArea == 0) {
            return false;
        }

        // Cross-multiplies to avoid division. For example, a 400x300 view showing 400x150 gives
        // 6,000,000 on both sides at minPercent 50, so it passes.
        return 100 * visibleViewArea >= minPercent * totalViewArea;
    }
}
