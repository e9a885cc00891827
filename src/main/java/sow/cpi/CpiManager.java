/*
 * Process-wide singleton that starts CPI tracking. init starts a named HandlerThread, registers an
 * AppPkgReceiver for package install and removal broadcasts, starts CpiBootstrap and enables
 * monitoring. A failure partway through is logged and skips the rest of those steps, but
 * Monitor.start() runs in every case. The instance also owns a cached thread pool, which it hands
 * out through getExecutor().
 */
package sow.cpi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;

import com.brivatix.core.receiver.AppPkgReceiver;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CpiManager {
    public AppPkgReceiver pkgReceiver;
    public HandlerThread handlerThread;
    public static volatile CpiManager instance;

    /**
     * This uses double-checked locking. The volatile field ensures other threads never see a
     * partly built instance.
     */
    public static CpiManager getInstance() {
        if (instance == null) {
            synchronized (CpiManager.class) {
                if (instance == null) {
                    instance = new CpiManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            startHandlerThread();//開啟子線程
            this.pkgReceiver = new AppPkgReceiver();

            // 创建 IntentFilter 并设置过滤器
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);// 应用被安装
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);// 应用被卸载
            // Package broadcasts carry package: URI data, so without this scheme the filter would
            // match none of them.
            filter.addDataScheme("package");

            // 注册广播
            context.registerReceiver(pkgReceiver, filter);

            CpiBootstrap.start();
            sow.monitor.MonitorConfig.setEnabled(true);
            sow.log.Logger.d("AD.CPI.Manager", "init success");
        } catch (Exception e) {
            sow.log.Logger.w("AD.CPI.Manager", "init failure");
        }
        sow.monitor.Monitor.getInstance().start();
    }

    /**
     * The cached pool creates threads on demand and reuses idle ones.
     */
    public final Executor executor = Executors.newCachedThreadPool();


    public Executor getExecutor() {
        return executor;
    }
    /**
     * 启动子线程
     */
    public final void startHandlerThread() {
        // The null check makes repeated calls keep the first started thread.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("AD.CPI.Manager");//设置子线程的名称
            handlerThread.start();
        }
    }


}
