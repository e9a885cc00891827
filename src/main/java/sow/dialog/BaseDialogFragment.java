/*
 * Base dialog fragment that shows a translucent, title-less dialog with a window animation, sizes
 * it to the screen and reports back-key dismissals to subclasses. onCreateDialog applies the
 * animation, installs the key listener and sets the size. The key listener records whether the
 * last key was a first back press, and onDismiss reads that flag to call onBackDismissed.
 * Subclasses change the steps through getAnimationStyle, onBackKeyPressed, onBackDismissed and
 * configureWindow.
 */
package sow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.R;

import sow.utils.DisplayUtils;
import sow.utils.WindowUtils;

public class BaseDialogFragment extends SafeDialogFragment {

    public boolean backPressed;

    /**
     * The setter returns the value it stored, which lets the key listener set the flag and test it
     * through these static accessors.
     */
    public static boolean setBackPressed(BaseDialogFragment fragment, boolean backPressed) {
        fragment.backPressed = backPressed;
        return backPressed;
    }

    public static boolean isBackPressed(BaseDialogFragment fragment) {
        return fragment.backPressed;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The translucent theme lets whatever is behind the dialog show through its empty areas.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        if (dialog != null) {
            applyWindowAnimations(dialog);
        }
        if (dialog != null) {
            dialog.setOnKeyListener(this.keyListener);
        }
        // No null check is needed here because applyFullScreenSize checks for a null dialog
        // itself.
        applyFullScreenSize(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The flag holds the last key event, not the cause of the dismissal. If onBackKeyPressed
        // consumed the back key, a later dismissal with no other key pressed in between still
        // calls onBackDismissed.
        if (this.backPressed) {
            onBackDismissed();
        }
    }

    /**
     * Empty hook for subclasses, called from onDismiss only when the last key seen was the back
     * key.
     */
    public void onBackDismissed() {
    }

    public int getAnimationStyle() {
        return R.style.common_dialog_animstyle;
    }

    /**
     * Returning true consumes the back key so the dialog is not cancelled by it. The default false
     * leaves it to the dialog's normal back handling.
     */
    public boolean onBackKeyPressed(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Without a dialog the fragment is switched out of dialog mode, so the base class does not
        // try to place its view in a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            configureWindow(dialog);
        } else {
            setShowsDialog(false);
        }
        try {
            // A NullPointerException thrown from the base call is caught and ignored, so the
            // fragment carries on.
            super.onActivityCreated(bundle);
        } catch (NullPointerException e) {
        }
    }

    public void configureWindow(Dialog dialog) {
        // Hook for subclasses. It runs only from onActivityCreated, and only when a dialog exists.
        WindowUtils.configure(dialog.getWindow(), 0);
    }

    public final void applyFullScreenSize(Dialog dialog) {
        if (dialog != null) {
            try {
                if (DisplayUtils.isFullScreenSupported()) {
                    // Excluded devices keep the dialog's default size.
                    if (DisplayUtils.isExcludedDevice()) {
                        return;
                    }
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    WindowManager windowManager = (WindowManager) window.getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    attributes.width = displayMetrics.widthPixels;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        // The height is the display height plus the navigation bar, capped at the
                        // real display height. For example, 1920 + 126 = 2046, capped to a real
                        // height of 2040.
                        attributes.height = displayMetrics.heightPixels + WindowUtils.getNavigationBarHeight(window.getContext());
                        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                        attributes.height = Math.min(attributes.height, displayMetrics.heightPixels);
                    } else {
                        attributes.height = displayMetrics.heightPixels;
                    }
                    // Any exception above leaves the window at its earlier size.
                    window.setAttributes(attributes);
                }
            } catch (Exception e) {
            }
        }
    }

    public final void applyWindowAnimations(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Without a window the dialog keeps its default animations.
            window.setWindowAnimations(getAnimationStyle());
        }
    }

    public final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Repeat count 0 skips auto-repeats. Key-down and key-up both have count 0, so both
            // set the flag, and any other key clears it.
            BaseDialogFragment.setBackPressed(BaseDialogFragment.this, keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0);
            if (BaseDialogFragment.isBackPressed(BaseDialogFragment.this)) {
                return BaseDialogFragment.this.onBackKeyPressed(keyCode, keyEvent);
            }
            return false;
        }
    };
}
