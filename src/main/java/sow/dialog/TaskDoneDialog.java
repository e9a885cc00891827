/*
 * Dialog shown for a finished offer-wall task. It reports show and click events, fills in the coin
 * text, button label and game name and icon from taskInfo, and sets up a banner web view. bindData
 * uses the views that initView looks up, so it must run after initView. Banner links leave the web
 * view as a VIEW intent, opened only when some activity can handle it, and each one reports a
 * stats event. The close icon dismisses the dialog, and the get button dismisses it only for
 * dialog types other than NO_RESPONSE.
 */
package sow.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivatix.R;

import sow.offerwall.AppContext;
import sow.core.StatsReporter;
import sow.offerwall.OfferWallType;
import sow.utils.DensityUtils;
import sow.utils.ImageLoader;
import sow.ui.ToastHelper;

public class TaskDoneDialog extends BaseTaskDialog {

    /**
     * Also used as the fragment tag when the dialog is shown.
     */
    public static final String TAG = TaskDoneDialog.class.getSimpleName();

    public ImageView gameIconView;

    public TextView coinView;

    public RelativeLayout getButton;
    public LinearLayout nameAndIconLayout;

    public TextView getButtonText;

    public TextView gameNameView;

    public WebView bannerWebView;

    public static TaskDoneDialog newInstance() {
        return new TaskDoneDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.offerwall_cpi_task_done_dialog;
    }

    @Override
    public void initView(View view) {
        // taskInfo is read here without a null check, so it must be set before the view is built.
        // bindData does check it.
        BaseTaskDialog.TaskInfo info = this.taskInfo;
        StatsReporter.reportTaskEvent("event_show", "get", info.source, info.taskId, "", info.title, "", info.extras);
        this.coinView = view.findViewById(R.id.tv_coin);
        this.getButton = view.findViewById(R.id.rl_get);
        this.bannerWebView = view.findViewById(R.id.web_banner_view);
        setupWebView();
        // The close icon uses this fragment's own onClick, which dismisses the dialog.
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        this.getButtonText = view.findViewById(R.id.tv_get);
        this.nameAndIconLayout = view.findViewById(R.id.ll_name_and_icon);
        this.gameIconView = view.findViewById(R.id.iv_game_icon);
        this.gameNameView = view.findViewById(R.id.tv_game_name);
        this.getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // taskInfo is read when the click happens, so any changes made after initView are
                // picked up.
                BaseTaskDialog.TaskInfo clickInfo = TaskDoneDialog.this.taskInfo;
                StatsReporter.reportTaskEvent("event_click", "get", clickInfo.source, clickInfo.taskId, "", clickInfo.title, "", clickInfo.extras);
                // For the NO_RESPONSE type only the click event is reported, and the dialog stays
                // open.
                if (TaskDoneDialog.this.taskInfo.dialogType != OfferWallType.NO_RESPONSE.getType()) {
                    ToastHelper toastHelper = null;
                    toastHelper.show(TaskDoneDialog.this.getContext().getResources().getString(R.string.offerwall_new_task_dialog_no_ad), 0);
                    TaskDoneDialog.this.dismissDialog();
                }
            }
        });
        int status = this.taskInfo.status;
        // The get button shows unless the reward was already taken (status 1).
        this.getButton.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        // A transparent background lets the dialog layout show through the banner.
        this.bannerWebView.setBackgroundColor(getResources().getColor(R.color.san_transparent));
        this.bannerWebView.setWebChromeClient(new WebChromeClient());
        this.bannerWebView.setWebViewClient(new WebViewClient() {
            public static final byte[] encoded = {74, -125, 67, -78, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17,
                    14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -16, 28, 21, -5, 14, 6, 21};
            public static final int SEED;

            static {
                SEED = 237;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // A BACK_FROM_GAME dialog reports the click as a game-finish event, and every
                    // other type reports a banner click.
                    if (TaskDoneDialog.this.taskInfo.dialogType == OfferWallType.BACK_FROM_GAME.getType()) {
                        StatsReporter.reportEvent("h5Game", "finish", "event_show", "adsense");
                    } else {
                        StatsReporter.reportEvent("taskDoneDialog", "banner", "event_click", "adsense");
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    Context context = TaskDoneDialog.this.getContext();
                    PackageManager packageManager;
                    // The package manager is obtained reflectively through encoded names
                    try {
                        // The start position and length key for each name are derived from entries
                        // of the table itself. The two keys are passed to decode.
                        byte nameStart = (byte) (encoded[5] + 1);
                        byte nameKey = (byte) (nameStart + 1);
                        Class<?> contextClass = Class.forName(decode(nameStart, nameKey, nameKey));
                        byte methodStart = encoded[4];
                        byte methodKey = (byte) (methodStart & 3);
                        // The cast requires the reflective no-argument call on the context to
                        // return a PackageManager.
                        packageManager = (PackageManager) contextClass.getMethod(decode(methodStart, methodKey, methodKey), new Class<?>[0])
                                .invoke(context, new Object[0]);
                    } catch (Throwable e) {
                        // A reflective call wraps the target's exception in another exception, so
                        // rethrowing the cause brings out the original error.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The intent starts only when an activity resolves, which avoids an
                    // ActivityNotFoundException. Returning true tells the web view not to load the
                    // URL itself in either case.
                    if (packageManager.resolveActivity(intent, 0) != null) {
                        TaskDoneDialog.this.getContext().startActivity(intent);
                    }
                    return true;
                } catch (Throwable t) {
                    // Every throwable, checked or not, is rethrown unchanged through the unchecked
                    // sneakyThrow.
                    throw sneakyThrow(t);
                }
            }

            // Rebuilds a name from the encoded table, each byte adding a delta to the previous one
            private static String decode(byte start, byte lengthKey, int initial) {
                int index = start;
                // The first output byte is 6 * initial + 97, and reading starts at table index
                // start + 4.
                int value = 6 * initial;
                value += 97;
                index += 4;
                // The output length shrinks by 6 for each unit of lengthKey.
                int last = 23 - 6 * lengthKey;
                int pos = 0;
                byte[] data = encoded;
                byte[] out = new byte[last];
                last--;
                int previous = 0;
                int step = 0;
                int emit;
                if (data == null) {
                    previous = value;
                    step = index;
                    emit = 0;
                } else {
                    emit = 1;
                }
                while (true) {
                    if (emit != 0) {
                        index++;
                        out[pos] = (byte) value;
                        if (pos == last) {
                            // The deprecated String constructor with high byte 0 turns each byte
                            // directly into one char.
                            return new String(out, 0);
                        }
                        previous = value;
                        pos++;
                        step = data[index];
                        emit = 0;
                        continue;
                    }
                    // Each later byte is the previous byte plus the table entry minus 8.
                    value = previous + step - 8;
                    emit = 1;
                }
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The unchecked cast to T lets a checked throwable escape without being declared.
                // The RuntimeException return type lets callers write it after throw.
                throw (T) thrown;
            }
        });
        // JavaScript and DOM storage are on so scripted banner pages work. The wide viewport and
        // overview mode fit the page to the view width, and all zoom is off.
        this.bannerWebView.getSettings().setJavaScriptEnabled(true);
        this.bannerWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.bannerWebView.getSettings().setSaveFormData(true);
        this.bannerWebView.getSettings().setUseWideViewPort(true);
        this.bannerWebView.getSettings().setBuiltInZoomControls(false);
        this.bannerWebView.getSettings().setSupportZoom(false);
        this.bannerWebView.getSettings().setDisplayZoomControls(false);
        this.bannerWebView.getSettings().setLoadWithOverviewMode(true);
        this.bannerWebView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void bindData() {
        BaseTaskDialog.TaskInfo info = this.taskInfo;
        if (info == null) {
            return;
        }
        // SHOW_TYPE shows the bonus number in the coin view, and every other type shows the task
        // title.
        if (info.dialogType == OfferWallType.SHOW_TYPE.getType()) {
            this.coinView.setText(this.taskInfo.bonus + "");
        } else {
            this.coinView.setText(this.taskInfo.title);
        }
        // The banner is hidden in every bound state, and bindData loads no page into it.
        this.bannerWebView.setVisibility(View.GONE);
        // A bonus of 0 gives the label "GET", and any other value, for example 2.5, gives
        // "Bonus+2.5". SHOW_TYPE then replaces the label with the share text.
        if (this.taskInfo.bonus == 0.0f) {
            this.getButtonText.setText("GET");
        } else {
            this.getButtonText.setText("Bonus+" + this.taskInfo.bonus);
        }
        if (this.taskInfo.dialogType == OfferWallType.SHOW_TYPE.getType()) {
            this.getButtonText.setText(getResources().getString(R.string.offerwall_share_the_news));
        }
        // The row is hidden only when the icon URL and the game name are both empty. If either one
        // is present the row shows, and an empty icon URL is passed on to the loader together with
        // its placeholder.
        if (TextUtils.isEmpty(this.taskInfo.iconUrl) && TextUtils.isEmpty(this.taskInfo.gameName)) {
            this.nameAndIconLayout.setVisibility(View.GONE);
        } else {
            this.nameAndIconLayout.setVisibility(View.VISIBLE);
            // The image is loaded through the context from AppContext, with 4dp converted to
            // pixels.
            ImageLoader.loadImage(Glide.with(AppContext.get()), this.taskInfo.iconUrl, this.gameIconView, R.drawable.offerwall_big_icon, DensityUtils.dpToPx(4.0f));
            this.gameNameView.setText(this.taskInfo.gameName);
        }
    }

    @Override
    public void show(Context context) {
        showDialog(context, TAG);
    }

    @Override
    public void onClick(View view) {
        // Every view registered with this listener, which here is only the close icon, dismisses
        // the dialog.
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
