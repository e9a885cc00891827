/*
 * Shows offerwall tasks in a list, sends taps down a path chosen by each task's state and type,
 * and reports show and click analytics. The constructor loads a process-wide set of task ids whose
 * "tomorrow" tip was already shown, stored in TaskStore as a JSON array. showTomorrowTip adds to
 * that set and writes it back. onBindHolder calls onTaskShown for each bound task row. When a tab
 * host is set, show reporting and tips only happen while its current position equals tab.
 * onItemClick needs a user id first; without one it starts a login whose callback refreshes the
 * list.
 */
package sow.offerwall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatix.R;
import com.brivatix.offerwall.core.DownloadHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sow.ad.TaskListResponse.Task;
import sow.action.TaskActions;
import sow.action.TaskLauncher;
import sow.adapter.BaseListAdapter;
import sow.adapter.TaskAdapter;
import sow.common.AppUtils;
import sow.dialog.UpdateHint;
import sow.holder.BaseHolder;
import sow.helper.OWLoginHelper;
import sow.holder.TaskHolder;
import sow.host.TaskTabHost;
import sow.log.Logger;
import sow.model.ReportInfo;
import sow.model.SourceConfig;
import sow.model.TaskRequest;
import sow.common.AppLauncher;
import sow.platform.Stats;
import sow.task.TaskChecker;
import sow.task.TaskProgress;
import sow.task.TaskStore;

public class TaskListFragment extends BaseListFragment {

	/**
	 * Item ids of non-new tasks already reported with ADWall_Show; the list belongs to this
	 * instance, so a fresh fragment reports them again.
	 */
	public List<Integer> shownOtherIds = new ArrayList<>();
	/**
	 * Same de-duplication for tasks flagged isNew; getShownTaskIds hands out this list.
	 */
	public List<Integer> shownNewIds = new ArrayList<>();

	/**
	 * Shared by every instance in the process and filled only by the first constructor call;
	 * showTomorrowTip reads and updates it under the TaskHolder class lock.
	 */
	public static Set<Integer> shownTaskIds;

	public TaskTabHost tabCallback;
	/**
	 * Tab index from the arguments, -2 when absent; compared with tabCallback.getCurrentPosition()
	 * to gate reporting and tips.
	 */
	public int tab;

	public String selectedTaskId;

	public static TaskListFragment newInstance(String portal, int tab) {
		// The "portal" and "tasks_tab" keys are read back in onCreate.
		Bundle args = new Bundle();
		args.putString("portal", portal);
		args.putInt("tasks_tab", tab);
		TaskListFragment fragment = new TaskListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public void setSelectedTaskId(String taskId) {
		selectedTaskId = taskId;
	}

	public TaskListFragment() {
		// Later constructions skip the store read. A JSON parse failure is only logged and keeps
		// whatever ids were added before it.
		if (shownTaskIds == null) {
			shownTaskIds = new HashSet<>();
			String storedIds = TaskStore.getTipShownTaskIds();
			if (!TextUtils.isEmpty(storedIds)) {
				try {
					JSONArray jsonArray = new JSONArray(storedIds);
					if (jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							shownTaskIds.add((Integer) jsonArray.get(i));
						}
					}
				} catch (JSONException e) {
					Logger.error("GameBaseTasksFragment", "#generate mHasTipTomorrowTaskIdSet exception = " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		int margin = getResources().getDimensionPixelSize(R.dimen.san_common_dimens_8dp);
		// The cast requires the list's parent layout to give MarginLayoutParams; only the left and
		// right margins become 8dp.
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) super.listView.getLayoutParams();
		marginLayoutParams.leftMargin = margin;
		marginLayoutParams.rightMargin = margin;
		super.listView.setLayoutParams(marginLayoutParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			// portal keeps its empty default when there are no arguments; getSid falls back to it.
			portal = getArguments().getString("portal");
		}
		super.onCreate(savedInstanceState);
		tab = getArguments() != null ? getArguments().getInt("tasks_tab", -2) : -2;
	}

	@Override
	public int getLayoutId() {
		return R.layout.offerwall_list_fragment;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
	@Override
	public void onItemClick(BaseHolder holder, int position, Object value, int viewType) {
		super.onItemClick(holder, position, value, viewType);
		// The base class has already handled the click, so null input only skips the task-specific
		// routing.
		if (holder == null || value == null) {
			return;
		}
		if (!OWLoginHelper.getInstance().hasUserId()) {
			requestLogin();
			return;
		}
		switch (viewType) {
			case TaskAdapter.TYPE_TASK: {
				Task contentValue = (Task) value;
				// Click tracking is sent before routing; malformed report JSON is skipped and
				// routing still runs.
				ReportInfo clickInfo = contentValue.clickInfo;
				if (null != clickInfo) {
					try {
						JSONObject original = new JSONObject(clickInfo.json);
						DownloadHelper.trackReportClick(original);
					} catch (JSONException e) {
						// malformed click report data is skipped
					}
				}

				// State 0 goes through onGoClick. State 1 with type 52 starts the task with action
				// "tomorrow". State -1 or 2 opens the app. Any other state gets only click
				// tracking.
				if (contentValue.getState() == 0) {
					onGoClick(position, contentValue);
				} else if (contentValue.getState() == 1
						&& contentValue.getTaskType() == 52) {
					TaskLauncher.start(new TaskRequest.Builder().task(contentValue)
							.activity(getActivity()).fragment(TaskListFragment.this).spotId(getSpotId()).build());

					reportAdWallEvent("ADWall_Click", contentValue, "tomorrow");
					reportTaskEvent("event_click", contentValue, "tomorrow", position);
				} else if (contentValue.getState() == -1
						|| contentValue.getState() == 2) {

					// Types 36 and 37 need a supported minimum version; otherwise an update hint
					// shows and nothing is reported or launched.
					if (contentValue.getTaskType() == 36 ||
							contentValue.getTaskType() == 37) {
						if (!isVersionSupported(contentValue.getMinVersion())) {
							UpdateHint.show(getContext());
							return;
						}
					}
					String pkgName = contentValue.getPackageName();

					reportAdWallEvent("ADWall_Click", contentValue, "open");
					// The open flag and action record are written before the app launch, and
					// onOpenClick runs only after it.
					TaskStore.setOpenClicked(pkgName, true);
					TaskActions.record(String.valueOf(contentValue.getTaskId()), "open_cpi");
					AppLauncher.launch(AppContext.get(), contentValue.getReportInfo(),
							"offerWall", "", null);

					if (contentValue.getTaskType() != 36 && contentValue.getTaskType() != 37) {
						onOpenClick(position, contentValue);
					} else {
						// For types 36 and 37, the open counts only when the package is installed
						// and TaskChecker.canOpen accepts it; other types always count.
						if (AppUtils.isAppInstalled(AppContext.get(), pkgName)) {
							if (TaskChecker.canOpen(pkgName, contentValue.getTaskType(), contentValue.getMinVersion())) {
								onOpenClick(position, contentValue);
							}
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public void onHolderEvent(BaseHolder holder, int viewType) {
		super.onHolderEvent(holder, viewType);
		// Holder event 3002 rebinds the whole list, which runs onBindHolder and its show reporting
		// again.
		if (viewType == 3002) {
			((RecyclerView.Adapter) getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onBindHolder(BaseHolder holder, int viewType) {
		super.onBindHolder(holder, viewType);
		if (holder instanceof TaskHolder && holder.getData() != null) {
			Task task = (Task) holder.getData();
			if (null == task) {
				return;
			}
			// Runs on every bind, so scrolling a row back into view sends event_show again, while
			// ADWall_Show stays de-duplicated.
			onTaskShown(task, holder.getLayoutPosition());
			if (null != tabCallback) {
				if (tabCallback.getCurrentPosition() == tab) {
					if (task.getState() == 1 && task.getTaskType() == 52) {
						showTomorrowTip(((TaskHolder) holder).getAnchorView(), task.getTaskId());
					}
				}
			}
		}
	}

	@Override
	public BaseListAdapter<Task> createAdapter() {
		return new TaskAdapter();
	}

	@Override
	public void onPageFinished() {
		super.onPageFinished();
		Stats.reportPageEnd("Game_new_task");
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	public void onLoaded(BaseListAdapter<Task> last, List<Task> data, boolean isLoadMore, boolean connectionError) {
		// No validation; isDataValid always accepts, so every load goes straight to the adapter.
		last.setData(data, isLoadMore);
	}

	public boolean isDataValid(List<Task> data) {
		return true;
	}

	@Override
	public boolean isDataValid(Object data) {
		return isDataValid((List) data);
	}

	@Override
	public void onLoaded(BaseListAdapter last, Object data, boolean isLoadMore, boolean connectionError) {
		onLoaded(last, (List) data, isLoadMore, connectionError);
	}

	public final boolean checkLimit(long limitTimes) {
		// True when limitTimes is zero or less, or TaskChecker.isUnlimited() holds. With
		// limitTimes 3 and not unlimited it is false, which suppresses ADWall events and show
		// tracking but not task events.
		return !(limitTimes > 0) || TaskChecker.isUnlimited();
	}

	public final void requestLogin() {
		// After login, the callback reloads the list through refresh(null).
		OWLoginHelper.getInstance().login(getActivity(), "task", result -> refresh(null));
	}

	public final void onGoClick(int position, Task item) {
		String pkgName = item.getPackageName();
		String url = item.getTargetUrl();
		// an expired task starts over
		if (item.expireTime > 0L && System.currentTimeMillis() > item.expireTime) {
			resetTask(pkgName, url);
		}
		TaskLauncher.start(new TaskRequest.Builder().task(item)
				.activity(getActivity()).fragment(this).spotId(getSpotId()).build());
		TaskActions.record(item.getTaskId() + "", "go_list");
		TaskStore.setGoClicked(pkgName, true);
		reportAdWallEvent("ADWall_Click", item, "");
		reportTaskEvent("event_click", item, "", position);
	}

	public final void onOpenClick(int position, Task item) {
		reportTaskEvent("event_click", item, getActionName(AppContext.get(), item, true), position);
		TaskActions.onOpened(this, item);
	}

	public final void resetTask(String pkgName, String url) {
		// An empty package name leaves the stored progress untouched.
		if (!TextUtils.isEmpty(pkgName)) {
			TaskProgress.setProgress(pkgName, 0);
			TaskStore.setGoClicked(pkgName, false);
		}
	}

	/**
	 * Shows the tomorrow tip above the view, once per task id.
	 */
	public final void showTomorrowTip(View view, int taskId) {
		// Check and add happen under one lock, so two binds of the same task show at most one tip.
		// The whole set is persisted after each addition.
		synchronized (TaskHolder.class) {
			if (shownTaskIds.contains(taskId)) {
				return;
			}
			shownTaskIds.add(taskId);
			TaskStore.setTipShownTaskIds(new JSONArray(shownTaskIds).toString());
		}
		// The tip appears 500 ms later, posted on the anchor view.
		view.postDelayed(() -> new TomorrowTip(view.getContext()).showAbove(view), 500L);
	}

	public final void onTaskShown(Task item, int position) {
		if (tabCallback != null && tabCallback.getCurrentPosition() != tab) {
			return;
		}
		if (item == null) {
			return;
		}
		// Show tracking needs both the limit check and report info. event_show below is sent
		// regardless.
		if (checkLimit(item.getLimitTimes()) && item.getReportInfo() != null) {
			try {
				ReportInfo reportInfo = item.getReportInfo();
				JSONObject original = reportInfo == null ? new JSONObject() : new JSONObject(reportInfo.json);
				DownloadHelper.trackReportShow(original);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The item id must parse as a decimal integer, or parseInt throws here.
			int itemId = Integer.parseInt(item.getItemId());
			// New items are de-duplicated in shownNewIds and the others in shownOtherIds. Each id sends
			// at most one ADWall_Show per fragment instance.
			if (item.isNew) {
				if (!shownNewIds.contains(itemId)) {
					shownNewIds.add(itemId);
					reportAdWallEvent("ADWall_Show", item, "");
				}
			} else if (!shownOtherIds.contains(itemId)) {
				shownOtherIds.add(itemId);
				reportAdWallEvent("ADWall_Show", item, "");
			}
		}
		reportTaskEvent("event_show", item, "", position);
	}

	public final boolean isVersionSupported(int version) {
		return Task.supportsVersion(version);
	}

	public final void reportAdWallEvent(String event, Task item, String action) {
		if (item != null && checkLimit(item.getLimitTimes())) {
			// An empty action is replaced with the name computed as if no click had happened yet.
			if (TextUtils.isEmpty(action)) {
				action = getActionName(AppContext.get(), item);
			}
			String type = String.valueOf(item.getTaskType());
			String itemId = item.getItemId();
			String pkgName = item.getPackageName();
			String label = item.getLabel();
			Stats.reportAdWallEvent(event, itemId, getSpotId(), "item", type, action, getSid(), pkgName,
					item.category, label, item.isNew, String.valueOf(item.getTaskId()), item.getExtraInfo());
		}
	}

	public final void reportTaskEvent(String event, Task item, String action, int position) {
		if (item == null) {
			return;
		}
		if (TextUtils.isEmpty(action)) {
			action = getActionName(AppContext.get(), item);
		}
		String extras = item.getExtras();
		String itemId = item.getItemId();
		String pkgName = item.getPackageName();
		// Sent even when checkLimit fails, unlike reportAdWallEvent.
		Stats.reportTaskEvent(event, getSid(), getSpotId(), item.getTaskId() + "", extras,
				item.getStep() + "", "task", itemId, action, pkgName, position, item.getLimitTimes());
	}

	@NonNull
	public final String getActionName(Context context, Task item) {
		return getActionName(context, item, false);
	}

	@NonNull
	public final String getActionName(Context context, Task item, boolean afterClick) {
		if (item == null) {
			return "go";
		}
		if (item.getState() == 0 || (!afterClick && item.getState() == -1)) {
			return context != null && item.getReportInfo() != null
					&& AppUtils.isAppInstalled(context, item.getPackageName()) ? "open" : "go";
		}
		if (item.getState() == 2 || (afterClick && item.getState() == -1)) {
			return "get";
		}
		return "done";
	}

	public void setTabCallback(TaskTabHost callback) {
		this.tabCallback = callback;
	}

	public void refreshList() {
		((RecyclerView.Adapter) getAdapter()).notifyDataSetChanged();
	}

	/**
	 * @return tasks that already shown
	 */
	public List<Integer> getShownTaskIds() {
		// Only new-task ids are returned; ids of other tasks are left out.
		return shownNewIds;
	}

	public String getSid() {
		// The configured source wins over portal, which wins over "task". Portal "p" with an empty
		// source gives "p".
		String sid = "task";
		if (!TextUtils.isEmpty(portal)) {
			sid = portal;
		}
		if (!TextUtils.isEmpty(SourceConfig.getSource())) {
			sid = SourceConfig.getSource();
		}
		return sid;
	}

	public String getSpotId() {
		return "task";
	}

	public String portal = "";

	/**
	 * Fixed 120dp by 28dp popup with a bold, white, single-line label. The transparent background
	 * together with outside touch lets a tap outside dismiss it.
	 */
	public static class TomorrowTip extends PopupWindow {

		public final int width;
		public final int height;

		public TomorrowTip(Context context) {
			width = context.getResources().getDimensionPixelSize(R.dimen.san_common_dimens_120dp);
			height = context.getResources().getDimensionPixelSize(R.dimen.san_common_dimens_28dp);

			setWidth(width);
			setHeight(height);
			setOutsideTouchable(true);
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			TextView textView = new TextView(context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
			textView.setBackgroundResource(R.drawable.offerwall_task_tip_tomorrow_bg);
			textView.setText(context.getString(R.string.offerwall_task_tomorrow_tip));
			textView.setTextSize(12);
			textView.setTextColor(Color.WHITE);
			textView.setSingleLine();
			textView.setGravity(Gravity.CENTER);
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			setContentView(textView);
		}

		public void showAbove(View atView) {
			int[] location = new int[2];
			atView.getLocationOnScreen(location);
			// Centers the tip over the anchor with its bottom edge at the anchor's top. An anchor
			// at x=100 that is 200 wide, with a tip 120 wide, gives x = 100 + (200 - 120) / 2 =
			// 140.
			showAtLocation(atView, Gravity.NO_GRAVITY, location[0] + (atView.getWidth() - width) / 2, location[1] - height);
		}
	}
}
