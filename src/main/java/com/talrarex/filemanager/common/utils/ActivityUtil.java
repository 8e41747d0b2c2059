/*
 * Both public methods go through getTopActivity, which asks ActivityManager for the single most
 * recent task and reads its top activity. They return that activity's package or class name. When
 * no task or no top activity comes back, they return null.
 */
package com.talrarex.filemanager.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * What is in front: the package and the activity class of the top task.
 */
public class ActivityUtil {

    /**
     * The package of the task in front, or null when none is known.
     */
    public static String getTopAppName(Context context) {
        ComponentName top = getTopActivity(context);
        return top == null ? null : top.getPackageName();
    }

    /**
     * The class name of the activity in front, or null when none is known.
     */
    public static String getTopActivityName(Context context) {
        ComponentName top = getTopActivity(context);
        return top == null ? null : top.getClassName();
    }

    private static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated, and on newer Android versions it returns only the
        // caller's own tasks, so the answer may be this app's activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        // topActivity can itself be null, which the public methods return as null.
        return tasks.get(0).topActivity;
    }
}
