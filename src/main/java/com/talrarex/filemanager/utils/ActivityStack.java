/*
 * A static list of activities. add appends without checking for duplicates, and finishAll finishes
 * those not already finishing, then clears the list. The list holds strong references, so an added
 * activity stays referenced until finishAll runs.
 */
package com.talrarex.filemanager.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the older screens, in the order they were added, so that "exit" can finish
 * all of them at once.
 */
public class ActivityStack {

    private static List<Activity> activityList = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes every activity added so far that is not finishing yet, then empties the stack.
     */
    public static void finishAll() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
