/*
 * Shows a dialog fragment while absorbing failures of the standard show calls, and reports
 * completion through the optional Callback in mCallback. Each show variant decides differently
 * whether onFinished runs when showing fails.
 */
package sow.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import sow.log.Logger;

public class SafeDialogFragment extends DialogFragment {

    /**
     * Optional; when null, no completion notice is sent.
     */
    public Callback mCallback;

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        int id;
        // The finally block runs onFinished even when super.show throws; the exception still
        // reaches the caller, so no id is returned in that case.
        try {
            id = super.show(transaction, tag);
        } finally {
            if (mCallback != null) {
                mCallback.onFinished();
            }
        }
        return id;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // the callback is skipped once the fallback commit has been attempted
        boolean usedFallback = false;
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            usedFallback = true;
            Logger.log("UBaseDialogFragment", "#show exception=" + e.getMessage());
            // The fallback adds the fragment in a new transaction committed with
            // commitAllowingStateLoss, which does not throw when state is already saved; if this
            // commit itself throws, the exception propagates after finally.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } finally {
            if (!usedFallback && mCallback != null) {
                mCallback.onFinished();
            }
        }
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        // the callback is skipped when showNow failed with an exception
        boolean failed = false;
        try {
            super.showNow(manager, tag);
        } catch (Exception e) {
            // The exception is printed and swallowed, so the caller's only sign of failure is the
            // missing callback.
            failed = true;
            e.printStackTrace();
        } finally {
            if (!failed && mCallback != null) {
                mCallback.onFinished();
            }
        }
    }

    public interface Callback {
        void onFinished();
    }

}
