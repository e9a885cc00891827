package sow.offerwall;

import android.content.Context;

// 黑匣子提供者接口
public interface BlackBoxProvider {
    // 初始化
    void init(Context context);
     // 获取黑匣子
    String getBlackBox(Context context);
     // 收集并上报
    void collectAndReport(Context context);
}
