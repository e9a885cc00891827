package com.brivatix.ads.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.ads.MediaView;
import com.brivatix.ads.SANNativeAd;
import com.brivatix.ads.core.SANAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import sow.an.CloudConfig;
import sow.log.Logger;

/**
 * Renders a SANNativeAd into the layout described by an SViewBinder. View holders are cached per
 * root view, so findViewById runs again only after a holder was collected.
 */
public class SANNativeAdRenderer implements SANAdRender {
    public final SViewBinder viewBinder;
    /**
     * Weak keys let a discarded ad view and its holder be collected without explicit removal. The
     * holder is held weakly as well, because its views keep the key view reachable.
     */
    @NonNull public final WeakHashMap<View, WeakReference<SNativeViewHolder>> holderCache;

    public SANNativeAdRenderer(@NonNull final SViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        this.holderCache = new WeakHashMap<>();
    }

    @NonNull
    public View createAdView(@NonNull final Context context, @NonNull final SANNativeAd nativeAd, @Nullable final ViewGroup parent) {
        final View adView;
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with the parent's layout params but not attached to it. Attaching
        // happens below, or is left to the caller.
        adView = inflater.inflate(viewBinder.layoutId, parent, false);
        ViewGroup customAdContainer = nativeAd.getCustomAdContainer();

        // With a custom container, the returned view is the container, and it must not already
        // have a parent. If a parent is given, its existing children are removed first.
        if (customAdContainer != null) {
            if (parent != null) {
                parent.removeAllViews();
                customAdContainer.addView(adView);
                parent.addView(customAdContainer);
            } else {
                customAdContainer.addView(adView);
            }
            return customAdContainer;
        }
        return adView;
    }

    public void renderAdView(@NonNull final View view, @NonNull final SANNativeAd nativeAd) {
        renderAdView(view, nativeAd, null);
    }

    public void renderAdView(@NonNull View view, @NonNull SANNativeAd nativeAd, FrameLayout.LayoutParams adOptionParams) {
        // The holder is keyed by the exact view passed in. Passing the container instead of the
        // inflated view creates a separate holder.
        WeakReference<SNativeViewHolder> holderRef = holderCache.get(view);
        SNativeViewHolder holder = holderRef == null ? null : holderRef.get();
        if (holder == null) {
            holder = SNativeViewHolder.create(view, viewBinder);
            holderCache.put(view, new WeakReference<>(holder));
        }

        // Views are bound before the root is made visible, so stale content is never shown.
        bindAdViews(view, holder, nativeAd, adOptionParams);

        Logger.d("San.AdRenderer", "#renderAdView");
        final View rootView = holder.rootView;
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean supports(@NonNull SANAd sanAd) {
        if (sanAd instanceof SANNativeAd) {
            return true;
        }
        return false;
    }

    public void bindAdViews(View parentView,
                     @NonNull final SNativeViewHolder holder,
                     @NonNull final SANNativeAd data, FrameLayout.LayoutParams adOptionParams) {

        AdViewRenderHelper.addTextView(holder.titleView, data.getTitle());
        AdViewRenderHelper.addTextView(holder.contentView, data.getContent());
        AdViewRenderHelper.addTextView(holder.callToActionView, data.getCallToAction());

        MediaView iconView = holder.iconView;
        AdViewRenderHelper.loadMediaView(iconView, data.getAdIconView(), data.getIconUrl());
        MediaView mediaView = holder.mediaView;
        AdViewRenderHelper.loadMediaView(mediaView, data.getAdMediaView(), data.getPosterUrl());

        String placementId = data.getNativeAd().getNativeAd().getPlacementId();
        List<View> clickableViews = new ArrayList<>();
        // Title, content, icon and media are clickable only when their per-placement flag is on.
        // Icon and media also need to exist in the layout.
        if (CloudConfig.matchesNativeClick(placementId, "t_v")) {
            clickableViews.add(holder.titleView);
        }
        if (CloudConfig.matchesNativeClick(placementId, "c_v")) {
            clickableViews.add(holder.contentView);
        }
        if (iconView != null && CloudConfig.matchesNativeClick(placementId, "i_v")) {
            clickableViews.add(iconView);
        }
        if (mediaView != null && CloudConfig.matchesNativeClick(placementId, "m_v")) {
            clickableViews.add(mediaView);
        }
        // The call-to-action view is always clickable, whatever the flags say.
        clickableViews.add(holder.callToActionView);

        // prepare runs last, so it receives views that already hold their text and media.
        data.prepare(parentView, clickableViews, adOptionParams);
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull SANAd sanAd) {
        // Call this only after supports() returns true. Any other SANAd type throws
        // ClassCastException here.
        this.renderAdView(view, (SANNativeAd) sanAd);
    }

    @Override
    @NonNull
    public View createAdView(@NonNull final Context context, @NonNull final SANAd sanAd, @Nullable final ViewGroup parent) {
        return this.createAdView(context, (SANNativeAd) sanAd, parent);
    }

    public static class SViewBinder {
        public final int layoutId;
        public final int titleId;
        public final int textId;
        public final int callToActionId;
        public final int mainImageId;
        public final int iconImageId;
        public final int privacyInformationIconImageId;
        public final int sponsoredTextId;
        @NonNull public final Map<String, Integer> extras;

        /**
         * Copies the builder's view ids, custom ones included, into final fields, so later builder
         * changes do not affect a built binder.
         */
        private SViewBinder(@NonNull final Builder builder) {
            layoutId = builder.layoutId;
            titleId = builder.titleId;
            textId = builder.textId;
            callToActionId = builder.callToActionId;
            mainImageId = builder.mainImageId;
            iconImageId = builder.iconImageId;
            privacyInformationIconImageId = builder.privacyInformationIconImageId;
            sponsoredTextId = builder.sponsoredTextId;
            extras = new HashMap<>(builder.extras);
        }

        public static final class Builder {
            public final int layoutId;
            /**
             * Any id that is never set stays 0.
             */
            public int titleId;
            public int textId;
            public int callToActionId;
            public int mainImageId;
            public int iconImageId;
            public int privacyInformationIconImageId;
            public int sponsoredTextId;
            /**
             * The constructor replaces this immutable empty map with a HashMap. Without that,
             * addExtra would throw on put.
             */
            @NonNull public Map<String, Integer> extras = Collections.emptyMap();

            /**
             * Constructs a builder with a layout resource id. This method is required.
             * @param layoutId The Android layout resource id to be inflated an used to display an ad.
             */
            public Builder(final int layoutId) {
                this.layoutId = layoutId;
                extras = new HashMap<>();
            }

            /**
             * Sets an Android view id for the title
             * @param titleId The id of the title view in the layout.
             */
            @NonNull public final Builder titleId(final int titleId) {
                this.titleId = titleId;
                return this;
            }

            /**
             * Sets an Android view id for the text.
             * @param textId The id of the text view in the layout.
             */
            @NonNull public final Builder textId(final int textId) {
                this.textId = textId;
                return this;
            }

            /**
             * Sets an Android view id for the call to action.
             * @param callToActionId The id of the call to action view in the layout.
             */
            @NonNull public final Builder callToActionId(final int callToActionId) {
                this.callToActionId = callToActionId;
                return this;
            }

            /**
             * Sets an Android view id for the main image.
             * @param mediaLayoutId The id of the mainImage view in the layout.
             */
            @NonNull public final Builder mainImageId(final int mediaLayoutId) {
                this.mainImageId = mediaLayoutId;
                return this;
            }

            /**
             * Sets an Android view id for the icon image.
             * @param iconImageId The id of the iconImage view in the layout.
             */
            @NonNull public final Builder iconImageId(final int iconImageId) {
                this.iconImageId = iconImageId;
                return this;
            }

            /**
             * Sets an Android view id for the privacy link icon.
             * @param privacyInformationIconImageId The id of the privacy link icon view in the layout.
             */
            @NonNull public final Builder privacyInformationIconImageId(final int privacyInformationIconImageId) {
                this.privacyInformationIconImageId = privacyInformationIconImageId;
                return this;
            }

            /**
             * Sets an Android view id for the sponsored text link icon.
             * @param sponsoredTextId The id of the sponsored text link icon view in the layout.
             */
            @NonNull public final Builder sponsoredTextId(final int sponsoredTextId) {
                this.sponsoredTextId = sponsoredTextId;
                return this;
            }

            /**
             * Replaces the {@link Map} of custom view ids, keyed by name.
             */
            @NonNull public final Builder addExtras(final Map<String, Integer> resourceIds) {
                // The caller's map is copied and replaces any extras added earlier. Later changes
                // to the caller's map have no effect.
                this.extras = new HashMap<>(resourceIds);
                return this;
            }

            /**
             * Adds a custom view id under the given key.
             */
            @NonNull public final Builder addExtra(final String key, final int resourceId) {
                this.extras.put(key, resourceId);
                return this;
            }

            /**
             * This builds a {@link SViewBinder} object.
             */
            @NonNull public final SViewBinder build() {
                return new SViewBinder(this);
            }
        }
    }

    public static class SNativeViewHolder {
        @Nullable public View rootView;
        @Nullable public TextView titleView;
        @Nullable public TextView contentView;
        @Nullable public TextView callToActionView;
        @Nullable public MediaView mediaView;
        @Nullable public MediaView iconView;

        @NonNull
        public static SNativeViewHolder create(@NonNull final View adView,
                                        @NonNull final SViewBinder viewBinder) {
            // An id missing from the layout leaves its field null. An id that points to a
            // different view type throws ClassCastException.
            final SNativeViewHolder holder = new SNativeViewHolder();
            holder.rootView = adView;

            holder.titleView = adView
                    .findViewById(viewBinder.titleId);
            holder.contentView = adView
                    .findViewById(viewBinder.textId);
            holder.callToActionView = adView
                    .findViewById(viewBinder.callToActionId);
            holder.mediaView = adView
                    .findViewById(viewBinder.mainImageId);
            holder.iconView = adView
                    .findViewById(viewBinder.iconImageId);
            ImageView privacyInformationIconView= adView
                    .findViewById(viewBinder.privacyInformationIconImageId);
            TextView sponsoredTextView = adView.findViewById(viewBinder.sponsoredTextId);
            return holder;
        }
    }

}
