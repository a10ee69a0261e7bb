/*
 * Keeps one process-wide list of open activities, filled and emptied by BaseActivity, so that
 * every registered screen can be finished at once.
 */
package com.talvovo.app.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity（BaseActivity 创建时加入，销毁时移除）
 */
public class ActivityManagerUtils {
    private static ActivityManagerUtils mActivityManagerUtils;

    private final List<Activity> mActivityList = new ArrayList<>();

    private ActivityManagerUtils() {
    }

    /**
     * Created lazily on first call; the second null check inside the lock stops two threads from
     * both creating an instance.
     */
    public static ActivityManagerUtils getInstance() {
        if (mActivityManagerUtils == null) {
            synchronized (ActivityManagerUtils.class) {
                if (mActivityManagerUtils == null) {
                    mActivityManagerUtils = new ActivityManagerUtils();
                }
            }
        }
        return mActivityManagerUtils;
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first equal entry; an activity that was never added is ignored.
        mActivityList.remove(activity);
    }

    /**
     * 关闭所有 Activity
     */
    public void finishAllActivity() {
        // Iterates over a copy and clears the shared list first, so later removeActivity calls
        // from the finished screens' onDestroy cannot change the list being looped over.
        List<Activity> activities = new ArrayList<>(mActivityList);
        mActivityList.clear();
        for (Activity activity : activities) {
            // Skips screens already finishing so each gets only one finish call.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：关闭应用的所有界面（不结束进程）
     */
    public void appExit(Context context) {
        // context is not used, and the process keeps running.
        finishAllActivity();
    }
}
