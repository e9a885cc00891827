package sow.bg;

import android.view.View;

/**
 * Implemented per ad to supply the thresholds and callback an impression check uses.
 */
public interface ImpressionListener {

    /**
     * @desc 是否为可曝光的广告格式
     */
    boolean isAdFormat();

    /**
     * @desc 给广告大小赋值
     */
    void setAdSize();

    /**
     * @desc 广告实际大小
     */
    int getAdSize();

    /**
     * @desc 当前广告是否有效
     */
    boolean isValid();

    /**
     * @desc 获得最小曝光时间
     */
    int getMinImpressionTime();

    /**
     * @desc 获得最小曝光区域
     */
    float getMinImpressionArea();

    /**
     * @desc 曝光回调
     */
    void onImpression(View view);
}
