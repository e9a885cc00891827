/*
 * Fragment version of the hybrid web screen. onCreateView inflates the layout and builds a
 * HybridFragmentHelper from an optional parcelable configuration in the arguments. Lifecycle
 * callbacks forward to that helper after the framework call. Hosts use needInterruptBackKey to
 * decide whether back belongs to the page and onKeyDown to pass keys on. The view accessors return
 * null until both the helper and its hybrid view exist.
 */
package com.brivatix.hybrid.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivatix.R;

import sow.hybrid.HybridFragmentHelper;
import sow.hybrid.HybridHelper;
import sow.offerwall.OfferWallLauncher;

/**
 * A Fragment for hybrid webspace.
 */
public class HybridBaseFragment extends Fragment {

    public final static String TAG = "HybridBaseFragment";

    public HybridHelper hybridHelper;
    /**
     * Stays null when the fragment has no arguments or no "INTENT_TAG_CONFIG" entry, and the
     * helper is then built with null.
     */
    public sow.hybrid.Configuration config;

    /**
     * Sets no arguments, so config stays null unless the caller adds arguments before the view is
     * created.
     */
    public static Fragment newInstance() {
        return new HybridBaseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.offerwall_hybrid_web_activity, container, false);

        // The helper is created here and not in onCreate, so onStart, onResume and the rest depend
        // on the view having been created first.
        hybridHelper = createHelper();
        hybridHelper.onCreate(savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    public WebView getBasicWebView() {
        // Null-checks both the helper and its hybrid view before reaching the WebView.
        return (hybridHelper != null && (hybridHelper.getHybridView() != null)) ? hybridHelper.getHybridView().getWebView() : null;
    }

    @Nullable
    public View getErrorView() {
        return (hybridHelper != null && (hybridHelper.getHybridView() != null)) ? hybridHelper.getHybridView().getErrorView() : null;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            hybridHelper.onStart();
        } catch (Throwable e) {
            // This finish only tells the helper to finish; the fragment itself is not removed.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hybridHelper.onResume();
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            hybridHelper.onPause();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hybridHelper.onDestroy();
    }

    /**
     * Returns true if the current URL is non-empty and matches the launcher keyword, or else if
     * the WebView has back history. A page with no history and a non-matching URL gives false, so
     * the host handles back.
     */
    public boolean needInterruptBackKey() {
        if (getBasicWebView() == null) {
            return false;
        }
        WebView webView = getBasicWebView();
        if (webView != null) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && OfferWallLauncher.containsKeyword(url)) {
                return true;
            }
            return webView.canGoBack();
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false while the helper is not yet created, so the host falls back to its own key
        // handling.
        return hybridHelper != null && hybridHelper.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        hybridHelper.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Unlike the activity, this calls no framework finish; it only forwards to the helper.
     */
    public void finish() {
        hybridHelper.finish();
    }

    /**
     * @return the helper for offerwall sdk
     */
    public HybridHelper getHybridActivityHelper() {
        return hybridHelper;
    }

    public final HybridHelper createHelper() {
        // getArguments() is null when no bundle was set, and config then keeps its current value.
        Bundle args = getArguments();
        if (args != null) {
            config = args.getParcelable("INTENT_TAG_CONFIG");
        }
        return new HybridFragmentHelper(this, config);
    }
}
