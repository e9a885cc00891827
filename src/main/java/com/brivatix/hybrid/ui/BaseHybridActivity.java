/*
 * Activity that hosts a hybrid web screen whose behaviour lives in a HybridHelper, which a factory
 * creates in onCreate. Each lifecycle callback calls the framework first and then forwards to the
 * helper, except finish, which tells the helper before the framework. Key presses go to the helper
 * first. Permission results go to the callback that was last registered through
 * setPermissionCallback.
 */
package com.brivatix.hybrid.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.brivatix.R;

import sow.cl.PermissionUtils;
import sow.factory.HybridHelperFactory;
import sow.hybrid.HybridHelper;
import sow.resources.ResourcesHelper;

/**
 * A HybridActivity for hybrid webspace.
 */
public class BaseHybridActivity extends FragmentActivity implements PermissionUtils.PermissionHost {

    /**
     * Null until onCreate runs; the other callbacks use it without a check.
     */
    public HybridHelper hybridHelper;
    /**
     * Null until setPermissionCallback is called, and it is passed on in that state.
     */
    public PermissionUtils.PermissionCallback permissionCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerwall_hybrid_web_activity);
        hybridHelper = HybridHelperFactory.create(this);
        hybridHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            hybridHelper.onStart();
        } catch (Throwable e) {
            // If the framework or the helper fails during start, the activity finishes instead of
            // crashing. This finish also calls hybridHelper.finish.
            finish();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        hybridHelper.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls return the newest intent and not
        // the launch intent.
        setIntent(intent);
        hybridHelper.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        hybridHelper.onResume();
    }

    @Override
    public void onPause() {
        // Failures during pause, from the framework or the helper, are ignored.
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

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The light status bar flag exists only from API 23 (M), so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key the helper handles is consumed here; otherwise the default handling runs, which
        // for back usually finishes the activity.
        return hybridHelper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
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

    @Override
    public void finish() {
        // The helper is notified before the activity finishes. This path is also reached from
        // onStart's catch, after the helper may have only partly started.
        hybridHelper.finish();
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionCallback may still be null here if no host registered one.
        PermissionUtils.onRequestPermissionsResult(permissions, grantResults, permissionCallback);
    }

    @Override
    public void setPermissionCallback(PermissionUtils.PermissionCallback callback) {
        permissionCallback = callback;
    }

    /**
     * @return the helper for offerwall sdk
     */
    public HybridHelper getHybridHelper() {
        return hybridHelper;
    }

    @Override
    public Resources getResources() {
        // Resources are wrapped by ResourcesHelper before they are returned.
        return ResourcesHelper.wrap(super.getResources());
    }
}
