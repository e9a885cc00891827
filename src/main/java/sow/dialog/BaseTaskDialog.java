/*
 * Defines the shared lifecycle of task dialogs. onCreateView inflates getLayoutId(), then calls
 * initView, resets reporting, calls bindData and then setupClick, in that order. Callers chain
 * setParams and setTaskInfo, then call showDialog, which adds the dialog to a FragmentActivity
 * under a tag. dismissDialog closes the dialog without checking saved state and dispatches
 * "LKEY_REWARD_DIALOG" while reportEnabled is true; setResult passes an outcome to ResultReporter
 * and to the params' callback. DialogParams and TaskInfo are the mutable holders this data travels
 * in.
 */
package sow.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import com.brivatix.offerwall.ui.widget.TextProgress;

import sow.ad.AdInfo;
import sow.ad.AdMeta;
import sow.ad.AdData;
import sow.callback.ResultCallback;
import sow.report.ResultReporter;
import sow.event.EventBus;

/**
 * @Description: A base class for dialog，which contains base properties and method definitions.
 */
public abstract class BaseTaskDialog extends SafeDialogFragment implements View.OnClickListener {

    /**
     * Set by setParams; setResult needs both this and its adMeta before it reports anything.
     */
    public DialogParams params;
    /**
     * Set by bindContext, and by showDialog before it tries to show.
     */
    public Context hostContext;
    /**
     * Read by subclasses in bindData and onClick; stays null unless setTaskInfo is called.
     */
    public TaskInfo taskInfo;
    /**
     * Decides whether dismissDialog dispatches its event; onCreateView sets it back to true every
     * time the view is made.
     */
    public boolean reportEnabled = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base Style
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        // isCancelableDialog() returns false unless a subclass overrides it, so by default a back
        // press or an outside tap does not close the dialog.
        setCancelable(isCancelableDialog());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);

        // Runs after initViews(), so a subclass that turns reporting off there is reset to true.
        // To disable it, do so in initData() or later.
        setReportEnabled(true);
        bindData();
        // Click wiring comes last, so initViews() and initData() have finished before the root
        // view can react to a click.
        setupClick(rootView);

        return rootView;
    }


    // get the layout id
    abstract public int getLayoutId();

    // initialize the views
    abstract public void initView(View root);

    // initialize the data
    abstract public void bindData();

    // bind a new context
    public void bindContext(Context newContext) {
        hostContext = newContext;
    }

    /**
     * @return true is cancelable, false is not cancelable
     */
    public boolean isCancelableDialog() {
        return false;
    }

    public boolean isClickDismissEnabled() {
        // Returning false stops setupClick from attaching the root click listener, so a tap on the
        // root view then neither confirms nor dismisses.
        return true;
    }

    /**
     * Hook that runs just before a root-click dismissal; empty by default.
     */
    public void onConfirmClick() {
    }

    public BaseTaskDialog setParams(DialogParams newParams) {
        // Replaces any earlier params and returns this for chaining.
        params = newParams;
        return this;
    }

    /**
     * Shows only from a FragmentActivity that is not finishing. It does nothing if this dialog is
     * already added, visible or being removed, or if any fragment already holds the tag.
     * Exceptions are printed and swallowed.
     */
    public void showDialog(Context context, String tag) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            if (!activity.isFinishing()) {
                // Stored before the checks, so a skipped show still rebinds the context.
                this.hostContext = context;
                try {
                    if (!this.isAdded() && !this.isVisible() && !this.isRemoving()
                            && activity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
                        // show() commits a fragment transaction; after the activity's state is
                        // saved it throws IllegalStateException, which the catch below prints.
                        this.show(activity.getSupportFragmentManager(), tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void show(Context context) {
        showDialog(context);
    }

    public void showDialog(Context context) {
        // Uses the simple class name as the tag, so while one AbortConfirmDialog holds the tag
        // "AbortConfirmDialog", a second one shown this way is skipped.
        showDialog(context, getClass().getSimpleName());
    }

    public BaseTaskDialog setTaskInfo(TaskInfo info) {
        // bindData reads taskInfo only when the view is created, so a later call does not update a
        // dialog that is already showing.
        taskInfo = info;
        return this;
    }

    /**
     * Called when the user gives the task up; subclasses act on it.
     */
    public void onCancelTask() {
    }

    public void dismissDialog() {
        try {
            // Without a fragment manager the dialog is not attached, so nothing is dismissed and
            // nothing is tracked.
            if (getFragmentManager() != null) {
                // dismissAllowingStateLoss does not throw after onSaveInstanceState, so a
                // dismissal that comes late from a callback still closes the dialog.
                dismissAllowingStateLoss();
                if (reportEnabled) {
                    // Fires on every dismissal, whether from confirm, close or a root click,
                    // unless reporting was turned off.
                    EventBus.getInstance().dispatch("LKEY_REWARD_DIALOG");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    public void setResult(int errorCode, int errorType) {
        // Without params or adMeta, neither the report nor the callback happens.
        if (params == null || params.adMeta == null) {
            return;
        }
        // an error type of -3 is not reported
        if (errorType != -3) {
            // Only the ad unit id and the error type go to the reporter; errorCode reaches only
            // the callback.
            ResultReporter.report(params.adUnitId, errorType);
        }
        if (params != null && params.callback != null) {
            // The callback runs even when the report was skipped: setResult(0, -3) sends no report
            // but still calls onResult(0, -3).
            params.callback.onResult(errorCode, errorType);
        }
    }

    /**
     * Final, so subclasses control this only through isClickDismissEnabled() and onConfirmClick().
     * onConfirmClick() runs before the dismissal.
     */
    public final void setupClick(View rootView) {
        if (!isClickDismissEnabled()) {
            return;
        }
        // onConfirmClick runs inside the listener, so a subclass hook can read dialog state before
        // dismissDialog tears it down.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
                dismissDialog();
            }
        });
    }

    /**
     * Mutable holder whose setters return this for chaining.
     */
    public static class DialogParams {
        public int errorCode;
        public int requestType;
        /**
         * Receives (errorCode, errorType) from setResult.
         */
        public ResultCallback<Integer, Integer> callback;
        /**
         * Set from the ad's meta by setInfo; while it is null, setResult does nothing.
         */
        public AdMeta adMeta;
        public int adSize;
        public String loaderClassName;
        public String loaderName;
        public String adUnitId;
        public int weight;
        public long timeout;
        public String errorMessage;
        public String adInfo;
        public String localExtras;
        public String adFormat;
        public String networkName;
        public String placementId;
        public int minIntervalToStart;
        public int minIntervalToReturn;
        /**
         * The AdData last passed to setInfo.
         */
        public AdData source;
        public ActionListener itemListener;

        public DialogParams() {
            new ArrayList<>();
        }

        public DialogParams setInfo(AdData info) {
            // A null info leaves every field unchanged.
            if (info == null) {
                return this;
            }
            if (info.getMeta() != null) {
                // Writes into the AdMeta object returned by info, so the new values are also
                // visible through info.
                adMeta = info.getMeta();
                if (adMeta != null) {
                    adMeta.minIntervalToReturn = String.valueOf(info.getMinIntervalToReturn());
                    // String.valueOf turns a null name into the text "null", not null.
                    adMeta.networkName = String.valueOf(info.getNetworkName());
                    adMeta.requestMode = info.requestMode;
                    adMeta.requestId = info.getRequestId();
                }
            }
            this.source = info;
            // The rest is copied from info whether or not it has meta, so when getMeta() is null,
            // adMeta keeps the value from an earlier call.
            this.placementId = info.getPlacementId();
            this.adUnitId = info.getAdUnitId();
            this.adFormat = info.getAdFormat();
            this.adInfo = info.getAdInfo();
            this.loaderClassName = info.getLoaderClassName();
            this.networkName = String.valueOf(info.getNetworkName());
            this.timeout = info.getTimeout();
            this.minIntervalToReturn = info.getMinIntervalToReturn();
            this.errorMessage = String.valueOf(info.getScale());
            this.loaderName = info.loaderName;
            this.adSize = info.getAdSize();
            // Cast to int, so a fractional product is truncated, e.g. 10 × 0.75 = 7.5 gives 7. A
            // later setWeight() call overrides it.
            this.weight = (int) (info.getBaseWeight() * info.getScale());
            return this;
        }

        /**
         * Like the other setters here, this overwrites one field and returns this.
         */
        public DialogParams setErrorCode(int code) {
            this.errorCode = code;
            return this;
        }

        public DialogParams setRequestType(int type) {
            this.requestType = type;
            return this;
        }

        public DialogParams setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public DialogParams setMinIntervalToStart(int minIntervalToStart) {
            this.minIntervalToStart = minIntervalToStart;
            return this;
        }

        public DialogParams setLocalExtras(String localExtras) {
            this.localExtras = localExtras;
            return this;
        }

    }


    /**
     * What a task dialog shows and reports: the task, its reward and app, its dialog type
     * (OfferWallType) and status, and who acts on its buttons.
     */
    public static class TaskInfo {
        public String source;
        public String taskId;
        public String title;
        public String extras;
        /**
         * The dialog kind; DialogManager fills it from its Builder's type.
         */
        public int dialogType;
        public int status;
        /**
         * Reward amount; DialogManager sets it from the builder's value, or 0 when that value is
         * null.
         */
        public float bonus;
        public String iconUrl;
        public String gameName;
        /**
         * Display text of the reward; AbortConfirmDialog puts it into its coin view as is.
         */
        public String coins;
        public String offerId;
        public String packageName;
        /**
         * Receives the clicked view and the task's status when the abort is confirmed.
         */
        public ActionListener actionListener;
        public TextProgress.OnStateClickListener downloader;
        public AdInfo adInfo;
    }

    public interface ActionListener {
        /**
         * action carries a status value, such as taskInfo.status passed by AbortConfirmDialog.
         */
        void onAction(View view, int action);
    }
}
