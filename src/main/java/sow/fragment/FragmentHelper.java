/*
 * Extends the hybrid lifecycle contract with the two fragment-only callbacks and a getter for the
 * page's web view.
 */
package sow.fragment;

import com.brivatix.hybrid.webview.HybridWebView;

import sow.hybrid.HybridHelper;

/**
 * A HybridHelper for a page shown in a fragment, which also hears onStop and onDestroyView.
 */
public interface FragmentHelper extends HybridHelper {
    void onStop();

    void onDestroyView();

    HybridWebView getHybridWebView();
}
