/*
 * Hosts a web view built elsewhere, which must be assigned to hybridWebView before the fragment
 * creates its view.
 */
package sow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivatix.hybrid.webview.HybridWebView;

/**
 * Shows a hybrid page's web view in the page's container.
 */
public class HybridWebFragment extends Fragment {
    public HybridWebView hybridWebView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no view assigned, an empty FrameLayout is returned, so the fragment shows blank
        // instead of failing.
        if (hybridWebView == null) {
            return new FrameLayout(inflater.getContext());
        }
        // A view can have only one parent, so it is detached from any earlier container, for
        // example when the fragment's view is created again.
        if (hybridWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) hybridWebView.getParent()).removeView(hybridWebView);
        }
        return hybridWebView;
    }
}
