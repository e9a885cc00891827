/*
 * Renders a banner made of a single image creative. load checks that creative data exists and that
 * its size equals the requested banner size, then fills the ad view with the image plus a small ad
 * logo and reports success to the listener. A failed check reports DIS_CONDITION_ERROR instead.
 * Tapping the image goes through the inherited performAction, whose trigger init builds first.
 */
package sow.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivatix.R;
import com.brivatix.ads.AdSize;
import com.brivatix.ads.SanImageLoader;
import com.brivatix.mads.banner.AdView;

import sow.ad.AdData;
import sow.data.CreativeData;
import sow.util.AdLogoViewHelper;
import sow.util.DensityUtils;

public class SingleImageBannerAdapter extends BaseBannerAdapter
{
    @Override
    public void load(Context context, AdSize bannerSize, AdView adView, AdData adData, sow.listener.BannerLoadListener listener)
    {
        sow.log.Logger.d("Banner.SingleImage", "#loadBanner");
        // Stores the ad data and listener and builds the click trigger before any view can be
        // tapped.
        init(adData, listener);
        // This is the parameter, not the field; a null value or missing creative fails without
        // building any views.
        if (adData != null && adData.getCreativeData() != null)
        {
            if (isSizeSuitable(bannerSize, adData))
            {
                ((FrameLayout) adView).removeAllViews();
                ImageView img = new ImageView(context);
                CreativeData creativeData = adData.getCreativeData();
                // Creative width and height are treated as dp, so a 320 by 50 creative becomes
                // dp2px(320) by dp2px(50) pixels, and the ad view takes the same size.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        DensityUtils.dp2px((int) creativeData.getWidth()),
                        DensityUtils.dp2px((int) creativeData.getHeight()));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setLayoutParams(layoutParams);
                ((FrameLayout) adView).setLayoutParams(layoutParams);
                SanImageLoader.getInstance().loadUri(context, adData.getCreativeData().getImageUri(), img);
                img.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        performAction(v.getContext());
                    }
                });
                ((FrameLayout) adView).addView(img, 0);
                // The image was added at index 0 so it draws beneath this logo, which is added
                // last and sits 18 by 12 dp in the top right corner.
                ImageView logo = new ImageView(context);
                FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(18.0F), DensityUtils.dp2px(12.0F));
                logoParams.gravity = Gravity.RIGHT | Gravity.TOP;
                logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                logo.setLayoutParams(logoParams);
                logo.setImageResource(R.drawable.san_ad_logo);
                // Whether the logo shows is decided from the ad data.
                AdLogoViewHelper.setVisibility(adData, logo);
                ((FrameLayout) adView).addView(logo);
                // Success is reported with the image view, not the container.
                listener.onBannerLoaded(img);

            }
            else
            {
                sow.log.Logger.e("Banner.SingleImage", "#loadBanner : ad size is not Suitable");
                listener.onBannerFailed(com.brivatix.ads.AdError.DIS_CONDITION_ERROR);
            }
        }
        else
        {
            sow.log.Logger.d("Banner.SingleImage", "#loadBanner : no CreativeData");
            listener.onBannerFailed(com.brivatix.ads.AdError.DIS_CONDITION_ERROR);
        }

    }

    // The creative must match the requested banner size exactly
    public boolean isSizeSuitable(AdSize bannerSize, AdData adData)
    {
        CreativeData creativeData = adData.getCreativeData();
        // Casting to int drops any fraction, so a creative width of 320.5 still matches a banner
        // width of 320.
        return (int) creativeData.getWidth() == bannerSize.getWidth() && (int) creativeData.getHeight() == bannerSize.getHeight();
    }
}
