/*
 * Builds a new HybridWebFragment and hands it the given web view by setting its field directly.
 */
package sow.factory;

import com.brivatix.hybrid.webview.HybridWebView;

import sow.fragment.HybridWebFragment;

public class HybridFragmentFactory {
    public static HybridWebFragment create(HybridWebView view) {
        HybridWebFragment fragment = new HybridWebFragment();
        fragment.hybridWebView = view;
        return fragment;
    }
}
