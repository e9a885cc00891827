/*
 * Base for banner adapters: init stores the ad data and a weakly held load listener, then builds a
 * click trigger chosen from that data. Subclasses implement load, call init, and route taps to
 * performAction or performWebAction, which forward to the trigger that was built. Clicks through
 * the ActionTrigger come back as messages on a main-thread Handler that calls the listener's
 * onBannerClicked.
 */
package sow.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.brivatix.ads.AdSize;
import com.brivatix.mads.banner.AdView;

import java.lang.ref.WeakReference;

import sow.action.ActionTrigger;
import sow.action.WebActionTrigger;
import sow.ad.AdData;
import sow.data.AdDataUtils;

public abstract class BaseBannerAdapter
{
    public AdData adData;
    public ActionTrigger actionTrigger;
    public WebActionTrigger webActionTrigger;
    /**
     * Held weakly so the adapter does not keep the listener alive. getListener() returns null once
     * the listener has been collected.
     */
    public WeakReference<sow.listener.BannerLoadListener> listenerRef;

    /**
     * Must run before any performAction call, because the triggers are built here from the ad data
     * just stored.
     */
    public void init(AdData adData, sow.listener.BannerLoadListener listener)
    {
        this.adData = adData;
        listenerRef = new WeakReference<>(listener);
        createActionTrigger();
    }

    @Nullable
    public sow.listener.BannerLoadListener getListener()
    {
        return listenerRef == null ? null : listenerRef.get();
    }

    abstract public void load(Context context, AdSize bannerSize, AdView adView, AdData adData, sow.listener.BannerLoadListener listener);

    public void performAction(Context context)
    {
        if (actionTrigger != null)
        {
            actionTrigger.performClick(context, null);
        }
        else
        {
            sow.log.Logger.e("AbsBaseBanner", new Exception("ActionTrigger is Null!!!"));
        }
    }

    /**
     * Unlike the one-argument overload, a missing trigger is ignored here without logging.
     */
    public void performAction(Context context, String packageName, int clickPosition)
    {
        if (actionTrigger != null)
        {
            actionTrigger.performClick(context, packageName, clickPosition);
        }
    }

    public void performWebAction(Context context, String webTitle)
    {
        if (webActionTrigger != null)
        {
            webActionTrigger.handleClick(context, webTitle);
        }
        else
        {
            sow.log.Logger.e("AbsBaseBanner", new Exception("WebActionTrigger is Null!!!"));
        }
    }

    /**
     * Empty by default so subclasses override it only when they hold resources to free.
     */
    public void release()
    {
    }

    public final void createActionTrigger()
    {
        // Each call sets one trigger: web actions get a WebActionTrigger and everything else an
        // ActionTrigger; the other field keeps whatever it held before.
        if (AdDataUtils.isWebAction(adData))
        {
            webActionTrigger = new WebActionTrigger(adData);
        }
        else
        {
            // The Handler is bound to the main looper, so click callbacks reach the listener on
            // the UI thread.
            actionTrigger = new ActionTrigger(adData, new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    sow.listener.BannerLoadListener listener = getListener();
                    // The listener may already have been collected, in which case the message is
                    // dropped.
                    if (listener == null)
                        return;
                    // message 4 reports an ad click
                    if (msg.what == 4)
                    {
                        sow.log.Logger.d("AbsBaseBanner", "#Handler ad click, placement_id = " + adData.getPlacementId());
                        listener.onBannerClicked();
                    }
                }
            });
        }
    }
}
