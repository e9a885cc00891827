/*
 * Gives a hybrid activity its helper, which finds or adds the page fragment and then routes
 * orientation, new intents, back keys and finishing to that fragment. The fragment field is set in
 * onCreate and read without a check by onStart, onKeyDown, finish and getHybridView, so onCreate
 * must run first or those calls throw. Most other lifecycle hooks are left empty because the
 * fragment receives those callbacks itself.
 */
package sow.factory;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import com.brivatix.R;
import com.brivatix.hybrid.ui.BaseHybridActivity;
import com.brivatix.hybrid.ui.HybridBaseFragment;
import com.brivatix.hybrid.webview.HybridWebView;

import sow.hybrid.Configuration;
import sow.hybrid.HybridHelper;

/**
 * Makes the helper of a hybrid activity. The page is the HybridBaseFragment it shows in
 * R.id.hybrid_web_view_fragment under the tag "HybridBaseFragment", built from the intent's
 * "INTENT_TAG_CONFIG".
 */
public class HybridHelperFactory {
    public static HybridHelper create(BaseHybridActivity activity) {
        return new ActivityHelper(activity);
    }

    public static class ActivityHelper implements HybridHelper {
        public final BaseHybridActivity activity;
        public HybridBaseFragment fragment;

        public ActivityHelper(BaseHybridActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            FragmentManager manager = activity.getSupportFragmentManager();
            // The lookup by tag comes first so that, when the activity is recreated after a
            // rotation, the fragment the manager restored is reused instead of a second one being
            // stacked on top.
            fragment = (HybridBaseFragment) manager.findFragmentByTag(HybridBaseFragment.TAG);
            if (fragment == null) {
                fragment = (HybridBaseFragment) HybridBaseFragment.newInstance();
                Bundle args = new Bundle();
                // The config is copied from the launching intent into the fragment's arguments; if
                // the intent has no such extra, null is stored.
                args.putParcelable("INTENT_TAG_CONFIG", activity.getIntent().getParcelableExtra("INTENT_TAG_CONFIG"));
                fragment.setArguments(args);
                // commitNow adds the fragment synchronously, so it is in place when this method
                // returns and before the activity's later callbacks use it.
                manager.beginTransaction()
                        .replace(R.id.hybrid_web_view_fragment, fragment, HybridBaseFragment.TAG)
                        .commitNow();
            }
        }

        /** Turns the activity the way the page's URL asked (screen=vertical or horizontal). */
        @Override
        public void onStart() {
            Configuration config = fragment.config;
            // An orientation of -1, the default, leaves the activity alone; 1 gives portrait, and
            // any other value of 0 or more gives landscape, so 0 and 2 both mean landscape.
            if (config != null && config.getOrientation() >= 0) {
                activity.setRequestedOrientation(config.getOrientation() == 1
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onRestart() {
        }

        /** A new config in the intent loads its page. */
        @Override
        public void onNewIntent(Intent intent) {
            // The intent is ignored if it has no config, or if the fragment's helper does not
            // exist yet and there is no view to load into.
            Configuration config = intent.getParcelableExtra("INTENT_TAG_CONFIG");
            HybridWebView view = getHybridView();
            if (config != null && view != null) {
                view.startUrl = config.getUrl();
                view.startLoad();
            }
        }

        // The fragment follows the activity's lifecycle by itself.
        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The fragment's answer is returned, so the page decides whether the key is consumed.
            return fragment.onKeyDown(keyCode, event);
        }

        // Results of requests the fragment made reach it through the fragment manager.
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void finish() {
            // Finishing is passed on only once the fragment's helper is set; before that this call
            // does nothing.
            if (fragment.hybridHelper != null) {
                fragment.finish();
            }
        }

        @Override
        public HybridWebView getHybridView() {
            // Returns null until the fragment has its helper.
            return fragment.hybridHelper == null ? null : fragment.hybridHelper.getHybridView();
        }
    }
}
