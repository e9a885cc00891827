/*
 * Builds small JSON replies that carry a responseCode and, for errors, the exception text. Also
 * finds the HybridWebView behind a context by checking for a hybrid activity first, then for a
 * fragment tagged "HybridBaseFragment"; any lookup failure is logged and becomes null.
 */
package sow.jsbridge;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivatix.hybrid.ui.BaseHybridActivity;
import com.brivatix.hybrid.ui.HybridBaseFragment;
import com.brivatix.hybrid.webview.HybridWebView;

import org.json.JSONException;
import org.json.JSONObject;

import sow.hybrid.HybridHelper;

public class HybridUtils {


    /**
     * The key is a literal, so the JSONException catch does not fire for it. A null responseCode
     * leaves the object without the key instead of failing.
     */
    public static JSONObject buildResponse(String responseCode) {
        JSONObject res = new JSONObject();
        try {
            res.put("responseCode", responseCode);
        } catch (JSONException ignored) {
        }
        return res;
    }

    /**
     * e must be non-null: e.toString() on null throws NullPointerException, which the
     * JSONException catch does not handle.
     */
    public static JSONObject buildErrorResponse(String responseCode, Exception e) {
        JSONObject res = new JSONObject();
        try {
            res.put("responseCode", responseCode);
            res.put("exception", e.toString());
        } catch (JSONException ignored) {
        }
        return res;
    }

    public static HybridWebView findHybridWebView(Context context) {
        try {
            HybridHelper helper = null;
            if (context instanceof BaseHybridActivity) {
                helper = ((BaseHybridActivity) context).getHybridHelper();
            } else if (findHybridFragment(context) instanceof HybridBaseFragment) {
                helper = ((HybridBaseFragment) findHybridFragment(context)).getHybridActivityHelper();
            }
            if (helper == null) {
                return null;
            }
            return helper.getHybridView();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Fragment findHybridFragment(Context context) {
        try {
            if (context instanceof FragmentActivity) {
                // Returns null when no fragment has that tag. A context that is not a
                // FragmentActivity, such as an application context, also yields null.
                return ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("HybridBaseFragment");
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
