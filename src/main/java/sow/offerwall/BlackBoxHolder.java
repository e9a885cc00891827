/*
 * Keeps one replaceable Provider that turns a Context into a black-box string. Callers go through
 * getBlackBox, which falls back to DEFAULT's empty string until setProvider installs another
 * provider.
 */
package sow.offerwall;

import android.content.Context;

// 黑匣子持有者类
public class BlackBoxHolder {
    // 提供者接口，定义获取黑匣子的方法
    public interface Provider {
        String provide(Context context);
    }

    // 默认提供者实现，返回空字符串
    public static final Provider DEFAULT = context -> "";
    
    public static Provider provider;

    // 获取提供者实例，如果不存在则返回默认实现
    public static Provider getProvider() {
        // The lazy fallback also replaces a null passed to setProvider on the next read, so
        // getBlackBox never calls through null.
        if (provider == null) {
            provider = DEFAULT;
        }
        return provider;
    }

    // 设置自定义提供者
    public static void setProvider(Provider p) {
        provider = p;
    }

    // 获取黑匣子信息的快捷方法，内部调用提供者的provide方法
    public static String getBlackBox(Context context) {
        return getProvider().provide(context);
    }
}
