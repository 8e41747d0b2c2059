/*
 * Keeps one process-wide map from names to activities; getInstance creates it lazily under a class
 * lock, so concurrent first calls share one instance.
 */
package com.talrarex.filemanager.view.activity.manager;

import android.app.Activity;

import java.util.HashMap;

/**
 * Activities registered under a name, so that a screen's parts can find their activity again.
 */
public class ActivitiesManager {

    private static ActivitiesManager sInstance;

    /**
     * Entries are added and replaced but never removed by this class, so a registered activity
     * stays referenced here.
     */
    private HashMap<String, Activity> mActivities = new HashMap<String, Activity>();

    private ActivitiesManager() {
    }

    public static synchronized ActivitiesManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivitiesManager();
        }
        return sInstance;
    }

    /**
     * A later activity under the same name replaces the earlier one.
     */
    public void registerActivity(String name, Activity activity) {
        mActivities.put(name, activity);
    }
}
