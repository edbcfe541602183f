/*
 * Keeps a static list of registered activities. finishAll finishes each one that is not already
 * finishing and then empties the list, while rest empties the list without finishing anything.
 */
package com.zenrevik.pets.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加宠物的各步页面，完成后一起关闭
 */
public class ActivityControlerUitls {

    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static void rest() {
        activities.clear();
    }
}
