/*
 * Manages the device black-box token from the FMAgent library through a pluggable
 * BlackBoxProvider, with DefaultBlackBox as the default. The singleton from getInstance registers
 * its own getBlackBox with BlackBoxHolder when it is built, so once it exists
 * BlackBoxHolder.getBlackBox is routed here. Each of init, collectAndReport and getBlackBox
 * creates the default provider lazily if none was set. DefaultBlackBox caches the latest token and
 * a timestamp. FMAgent callbacks fill that cache, and a reflective onEvent call refreshes it when
 * it is more than an hour old.
 */
package sow.offerwall;

import android.content.Context;

import cn.tongdun.android.shell.FMAgent;

import java.util.HashMap;

import sow.cl.Reflector;
import sow.log.Logger;

// 黑匣子管理器实现类
public class BlackBoxManager {

    // 默认实现类
    public static class DefaultBlackBox implements BlackBoxProvider {
        /**
         * Byte table read by decode to build, at runtime, the class name used as onEvent's
         * parameter type.
         */
        public static final byte[] ENCODED = {0, -128, 29, 0, -114, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4};
        public static final int KEY_SEED = 223;
        /**
         * Last token received. It is empty until a callback or refresh stores one, and getBlackBox
         * returns it as-is.
         */
        public String blackBox = "";
        /**
         * Time in ms of the last callback update. Its start value of 0 makes the first getBlackBox
         * call treat the cache as stale.
         */
        public long lastUpdate = 0;

        @Override
        public void init(Context context) {
            Logger.d("DefaultTDun", "initTongDun ");
            HashMap options = new HashMap<>();
            options.put(FMAgent.OPTION_DOMAIN, "https://sgfp.tongdun.net");
            options.put(FMAgent.OPTION_COLLECT_LEVEL, FMAgent.COLLECT_LEVEL_M);

            // The token arrives asynchronously. The callback overwrites the cached value and
            // stamps lastUpdate, so getBlackBox returns the older value until the callback fires.
            FMAgent.initWithCallback(context, FMAgent.ENV_PRODUCTION, options, blackBox -> {
                DefaultBlackBox.this.blackBox = blackBox;
                lastUpdate = System.currentTimeMillis();
                Logger.d("DefaultTDun", "initTongDun FMCallback blackBox = " + blackBox);
            });
        }

        @Override
        public String getBlackBox(Context context) {
            long start = System.currentTimeMillis();
            // A refresh runs only when more than 3,600,000 ms (one hour) have passed. With
            // lastUpdate at 0 the difference is the whole current epoch time, so the first call
            // always refreshes. lastUpdate changes only in the FMAgent callbacks, not after this
            // reflective refresh.
            if (System.currentTimeMillis() - lastUpdate > 60 * 60 * 1000) {
                try {
                    String className = decode(ENCODED[0], ENCODED[0], ENCODED[0]);
                    Class<?> clazz = Class.forName(className);
                    // Calls the static onEvent with the Context, typed by the looked-up class. A
                    // null result keeps the cached token.
                    Object blackBox = Reflector.invokeStaticMethod("cn.tongdun.android.shell.FMAgent", "onEvent", new Class[]{clazz}, new Object[]{context});
                    if (blackBox != null) {
                        this.blackBox = blackBox.toString();
                    }
                } catch (Exception e) {
                    // Any failure in the lookup or the invocation is logged with the elapsed time,
                    // and the cached token is still returned.
                    Logger.e("DefaultTDun", "#getBlackBox used = " + (System.currentTimeMillis() - start) + " e = " + e.toString());
                }
            }
            Logger.d("DefaultTDun", "#getBlackBox used = " + (System.currentTimeMillis() - start));
            Logger.d("DefaultTDun", "#getTongDunToken mBlackBox = " + blackBox);
            // init runs on every call and registers the callback again, so a later token updates
            // the cache. The value returned here is whatever was cached before that callback
            // fires.
            init(context);
            return blackBox;
        }

        @Override
        public void collectAndReport(Context context) {
            Logger.d("DefaultTDun", "collectAndReportInNeed ");
            try {
                HashMap options = new HashMap<>();
                options.put(FMAgent.OPTION_DOMAIN, "https://sgfp.tongdun.net");
                options.put(FMAgent.OPTION_COLLECT_LEVEL, FMAgent.COLLECT_LEVEL_M);

                // Uses the same domain and collect level as init, and its callback updates the
                // cache the same way. Exceptions thrown synchronously are printed and swallowed.
                FMAgent.collectAndReportInNeeded(context, FMAgent.ENV_PRODUCTION, options, blackBox -> {
                    Logger.d("DefaultTDun", "collectAndReportInNeed FMCallback blackBox = " + blackBox);
                    DefaultBlackBox.this.blackBox = blackBox;
                    lastUpdate = System.currentTimeMillis();
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 字符串解码
        private static String decode(int offset, int length, int max) {
            // The buffer holds 23 - 2*length bytes. It starts at the character offset*2 + 97, and
            // each next byte adds the following ENCODED entry minus 8. The method returns once the
            // last slot is filled.
            byte[] buffer = new byte[23 - (2 * length)];
            for (int i = 0, d = offset * 2 + 97, s = 4 - (4 * max);; s++) {
                buffer[i] = (byte) d;
                if (i == buffer.length - 1) {
                    return new String(buffer, 0);
                }
                d = d + ENCODED[s + 1] - 8;
                i++;
            }
        }
    }

    
    // 获取单例实例
    public static BlackBoxManager getInstance() {
        // Double-checked creation under the class lock, so concurrent first callers build a single
        // manager and register with BlackBoxHolder once.
        if (instance == null) {
            synchronized (BlackBoxManager.class) {
                if (instance == null) {
                    instance = new BlackBoxManager();
                }
            }
        }
        return instance;
    }

    
    public static BlackBoxManager instance;
    
    /**
     * Null until it is assigned directly or until the first init, collectAndReport or getBlackBox
     * call. Each of those methods fills in a DefaultBlackBox at that point.
     */
    public BlackBoxProvider provider;
    
    /**
     * Building any instance replaces BlackBoxHolder's provider, so the last manager built wins.
     */
    public BlackBoxManager() {
        // 将本实例注册为黑匣子提供者
        BlackBoxHolder.setProvider(this::getBlackBox);
    }
    
    public void collectAndReport(Context context) {
        if (provider == null) {
            provider = new DefaultBlackBox();
        }
        provider.collectAndReport(context);
    }

    public void init(Context context) {
        if (provider == null) {
            provider = new DefaultBlackBox();
        }
        provider.init(context);
    }

    public String getBlackBox(Context context) {
        if (provider == null) {
            provider = new DefaultBlackBox();
        }
        return provider.getBlackBox(context);
    }
}
