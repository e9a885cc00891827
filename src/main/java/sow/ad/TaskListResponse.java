/*
 * Parses a task-list reply from JSON into Task objects and works out each task's take state when
 * asked. The constructor hands the JSON to BaseResponse. If the "data" object has a non-empty
 * "items" array, it then builds a Data holding one Task per item, all given the reply's "ext"
 * string. Each Task copies its fields from its item and wraps "ad_info" in an AdInfo. getTakeFlag,
 * also used by getState, recomputes and stores the take flag from the app's install state,
 * TaskStore status or TaskProgress, depending on the task type.
 */
package sow.ad;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sow.model.ReportInfo;
import sow.task.TaskProgress;
import sow.task.TaskStore;

public class TaskListResponse extends BaseResponse<TaskListResponse.Data> {

    /**
     * Starts as an empty Data, so getData gives an empty task list when the reply has no usable
     * items.
     */
    public Data data = new Data();

    public TaskListResponse(JSONObject json) throws JSONException {
        super(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            if (data.has("items")) {
                JSONArray items = data.optJSONArray("items");
                // A missing, non-array or empty items value returns early and keeps the empty Data
                // set above.
                if (items == null || items.length() == 0) {
                    return;
                }
                // Defaults to the empty string when data has no ext key; Task keeps ext only when
                // it is non-empty.
                String ext = "";
                if (data.has("ext")) {
                    ext = data.optString("ext");
                }
                this.data = new Data(items, ext);
            }
        }
    }

    @Override
    public Data getData() {
        return data;
    }

    public class Data {

        public List<Task> tasks = new ArrayList<>();

        public Data() {
        }

        /**
         * Builds one Task per array element, in order. An element that is not a JSON object makes
         * the cast throw ClassCastException, and a failure in any Task constructor aborts the
         * whole response.
         */
        public Data(JSONArray items, String ext) throws JSONException {
            tasks.clear();

            for (int i = 0; i < items.length(); i++) {
                JSONObject task = (JSONObject) items.get(i);
                Task t = new Task(task, ext);
                tasks.add(t);
            }
        }

        public List<Task> getTasks() {
            return tasks;
        }
    }

    public static class Task implements Serializable {
        /**
         * Maps card types 1 to 4 to label strings; any other value, such as 0 from a missing
         * card_type, falls back to the same label as 3.
         */
        public static String cardTypeName(int type) {
            switch (type) {
                case 1:
                    return "everyday_task";
                case 2:
                    return "special_task";
                case 3:
                    return "cpi_task";
                case 4:
                    return "midas_task";
                default:
                    return "cpi_task";
            }
        }

        /**
         * Compares against the ids of the CPI and MADS entries of TaskType rather than fixed
         * numbers.
         */
        public static boolean isCpiOrMidasTask(int type) {
            return type == sow.task.TaskType.CPI_TASK.getType() || type == sow.task.TaskType.MADS_TASK.getType();
        }

        public boolean enabled;
        public String ext;
        public String taskId;
        public int taskIdNum;
        public int cardType;
        public int taskType;
        public int rewardCount;
        public float extraRewardRate;
        public String title;
        public String introduce;
        public String description;
        public String thumbUrl;
        public int playLimit;
        public long countDownTime;
        public String errorMessage;
        public long taskTimeLength;  //任务时长
        public int takeFlag;


        public long endTime; //结束时间
        public long reserved1;
        public long reserved2;
        public long reserved3;

        public sow.ad.AdInfo adInfo;

        public Task() {
        }

        /**
         * Fields are read with opt getters, so missing keys give "" or 0 instead of throwing. ext
         * stays null for replies that carry none.
         */
        public Task(JSONObject task, String ext) throws JSONException {
            if (!TextUtils.isEmpty(ext)) {
                this.ext = ext;
            }
            taskId = task.optString("task_id");
            // The id is reduced to a numeric string and parsed. A null, non-numeric or
            // out-of-int-range result is caught and leaves taskIdNum at -1.
            String s = sow.util.IdUtils.toNumericId(taskId);
            try {
                taskIdNum = Integer.parseInt(s);
            } catch (Exception e) {
                taskIdNum = -1;
            }
            cardType = task.optInt("card_type");
            taskType = task.optInt("task_type");
            task.optInt("sort");
            rewardCount = task.optInt("reward_count");
            takeFlag = task.optInt("take_flag");
            title = task.optString("title");
            description = task.optString("description");
            thumbUrl = task.optString("thumb_url");
            task.optString("deep_link");
            introduce = task.optString("introduce");
            taskTimeLength = task.optLong("task_time_length");
            // Read as a double, so a fractional rate such as 1.5 keeps its fraction.
            extraRewardRate = (float) task.optDouble("extra_reward_rate", 0);
            endTime = task.optLong("end_time");
            task.optLong("is_utc_0");
            countDownTime = task.optLong("count_down_time");
            playLimit = task.optInt("play_limit");
            // An AdInfo is built even when ad_info is absent, with null passed to its constructor.
            // clickInfo is set only when ad_info is present, from that object's JSON text.
            adInfo = new sow.ad.AdInfo(task.optJSONObject("ad_info"));
            if (task.optJSONObject("ad_info") != null) {
                clickInfo = new ReportInfo(task.optJSONObject("ad_info").toString());
            }
            minVersion = task.optInt("min_version");

        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public int getRewardCount() {
            return rewardCount;
        }

        public void setRewardCount(int rewardCount) {
            this.rewardCount = rewardCount;
        }

        public float getExtraRewardRate() {
            return extraRewardRate;
        }

        public void setExtraRewardRate(float extraRewardRate) {
            this.extraRewardRate = extraRewardRate;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public int getTaskIdNum() {
            return taskIdNum;
        }

        public void setTaskIdNum(int taskIdNum) {
            this.taskIdNum = taskIdNum;
        }

        public int getCardType() {
            return cardType;
        }

        public void setCardType(int cardType) {
            this.cardType = cardType;
        }

        // Task types 34, 36 and 37 recompute the flag from the state of the app named by the ad info
        public int getTakeFlag() {
            // For type 34 the TaskStore status of the app named by the ad text decides the flag.
            // Status 5 gives 1. Status 4 gives 2 if the app is installed, 0 if not. Any other
            // status gives -1 if installed, 0 if not. A flag already at 1 is never recomputed.
            if (taskType == 34) {
                if (takeFlag != 1) {
                    int status = TaskStore.getStatus(getAdInfoText());
                    if (status == 5) {
                        setTakeFlag(1);
                    } else if (status == 4) {
                        if (sow.common.AppUtils.isAppInstalled(sow.offerwall.AppContext.get(), getAdInfoText())) {
                            setTakeFlag(2);
                        } else {
                            setTakeFlag(0);
                        }
                    } else {
                        if (sow.common.AppUtils.isAppInstalled(sow.offerwall.AppContext.get(), getAdInfoText())) {
                            setTakeFlag(-1);
                        } else {
                            setTakeFlag(0);
                        }
                    }
                }

            } else if (taskType == 36 || taskType == 37) {
                // For types 36 and 37, an installed app whose recorded progress has reached
                // taskTimeLength gives 2, an installed app short of it gives -1, and an
                // uninstalled app gives 0.
                if (takeFlag != 1) {
                    if (sow.common.AppUtils.isAppInstalled(sow.offerwall.AppContext.get(), getAdInfoText())) {
                        if (TaskProgress.isReached(getAdInfoText(), taskType, getTaskTimeLength())) {
                            setTakeFlag(2);
                        } else {
                            setTakeFlag(-1);
                        }
                    } else {
                        setTakeFlag(0);
                    }


                }


            } else {

                // getPlayCount returns 0 while the flag is 0, so this sets 2 exactly when
                // playLimit is 0 or below. With play_limit 3 the flag stays 0; with play_limit
                // missing, read as 0, it becomes 2.
                if (takeFlag == 0) {

                    if (getPlayCount() >= playLimit) {
                        setTakeFlag(2);
                    }
                }
                sow.log.Logger.log("devtag", "taskType= " + taskType + " getTakeFlag taskType " + takeFlag + " taskType " + getTaskType() + " title " + getTitle() + " taskId " + getTaskIdNum());

            }
            // The recomputed value was stored through setTakeFlag, so later reads of the takeFlag
            // field also see it.
            return takeFlag;
        }

        public void setTakeFlag(int takeFlag) {
            this.takeFlag = takeFlag;
        }


        public long getTaskTimeLength() {
            return taskTimeLength;
        }


        public String getAdInfoCode() {
            // Gives the code as text, e.g. 12 becomes "12", or "" when there is no AdInfo.
            return (adInfo != null) ? adInfo.code + "" : "";
        }


        public void setAdInfoCode(String code) {
            if (adInfo == null) {
                adInfo = new sow.ad.AdInfo();
            }
            // Creates the AdInfo on first use. A code that is null or not a valid int makes
            // parseInt throw NumberFormatException after any new AdInfo has already been attached.
            adInfo.code = Integer.parseInt(code);
        }

        public String getAdInfoValue() {
            return (adInfo != null && adInfo.detail != null) ? adInfo.detail.value : "";
        }


        public String getAdInfoText() {
            // Returns "" when there is no AdInfo or detail, but a detail whose text is null yields
            // null. This text is what getPackageName returns and what the take-flag checks look
            // up.
            return this.getAdInfoDetail() != null ? adInfo.detail.text : "";
        }

        /**
         * Creates the AdInfo and its Detail when missing, so the text can be set on a task built
         * without ad_info.
         */
        public void setAdInfoText(String text) {
            if (this.adInfo == null) {
                this.adInfo = new sow.ad.AdInfo();
            }

            if (this.adInfo.detail == null) {
                this.adInfo.detail = new sow.ad.AdInfo.Detail();
            }


            this.adInfo.detail.text = text;

        }


        public String getAdInfoSize() {
            return adInfo != null ? adInfo.size : "";
        }

        public String getExt() {
            return ext;
        }

        public sow.ad.AdInfo getAdInfo() {
            return adInfo;
        }

        public sow.ad.AdInfo.Detail getAdInfoDetail() {
            return getAdInfo() != null ? getAdInfo().detail : null;
        }


        public String getCardTypeName() {
            return cardTypeName(cardType);
        }

        public int getPlayLimit() {
            return playLimit;
        }

        /**
         * Kept for the saved task lists: when the task was shown and clicked, when it expires
         * (expireTime in milliseconds, -2 for a market check; expireSec in seconds) and whether
         * it is finished.
         */
        public long clickedTime;
        public long lastShown;
        public long lastClicked;
        public long expireTime;
        public long expireSec;
        public boolean finished;
        public ReportInfo clickInfo;
        public boolean isNew;
        public String category;
        public int minVersion;

        /**
         * True when this SDK's version code reaches the given minimum.
         */
        public static boolean supportsVersion(int version) {
            // Example: with an SDK version code of 5, minimums 0 to 5 pass and 6 fails. A task
            // without min_version reads 0 and passes for any non-negative code.
            return version <= sow.common.AppInfo.getSdkVersionCode();
        }

        /**
         * The take flag: 0 not started, -1 app installed but not done, 2 reward ready, 1 taken.
         */
        public int getState() {
            // Goes through getTakeFlag, so reading the state can also change the stored flag. For
            // types other than 34, 36 and 37 it also writes a log line.
            return getTakeFlag();
        }

        public int getTaskId() {
            return taskIdNum;
        }

        /**
         * The task's numeric id as text.
         */
        public String getItemId() {
            // A task whose id failed to parse gives "-1".
            return String.valueOf(taskIdNum);
        }

        public String getPackageName() {
            return getAdInfoText();
        }

        public String getTargetUrl() {
            return getAdInfoValue();
        }

        public int getMinVersion() {
            return minVersion;
        }

        public ReportInfo getReportInfo() {
            return clickInfo;
        }

        public long getLimitTimes() {
            return playLimit;
        }

        public String getLabel() {
            return getCardTypeName();
        }

        public String getExtras() {
            // getExtras and getExtraInfo both return the same ext string, which is null when the
            // reply had none.
            return ext;
        }

        public String getExtraInfo() {
            return ext;
        }

        public int getStep() {
            return getPlayCount();
        }

        /**
         * 完成任务次数
         */
        public int getPlayCount() {
            // No count is stored. A flag of 1 or 2 counts as all playLimit plays done, and
            // anything else counts as 0, with a trace log in that case. Example: play_limit 3
            // gives 3 once the flag is 2, otherwise 0.
            int playCount = 0;
            if (takeFlag != 1 && takeFlag != 2) {
                sow.log.Logger.log("devtrace", " getFashTask  taskType " + getTaskType() + " playCount " + playCount);
                return playCount;
            }
            return playLimit;
        }
    }
}
