/*
 * Lets an activity or fragment host hand its page handling to one object: each host callback maps
 * to the method of the same name, onKeyDown reports whether the key was used, and getHybridView
 * gives the page's web view.
 */
package sow.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivatix.hybrid.webview.HybridWebView;

/**
 * Drives a hybrid page for the activity or fragment that shows it: the host forwards its
 * lifecycle, keys and results here.
 */
public interface HybridHelper {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onNewIntent(Intent intent);

    void onResume();

    void onPause();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void finish();

    HybridWebView getHybridView();
}
