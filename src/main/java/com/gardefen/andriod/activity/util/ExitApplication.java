/*
 * Lazily created singleton holding a list of registered activities.
 */
package com.gardefen.andriod.activity.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 退出登录时要关闭的界面
 * Keeps the screens registered by addActivity.
 */
public class ExitApplication {

	private static ExitApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	/**
	 * synchronized so two threads cannot create two instances.
	 */
	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Each add first drops entries already finishing, so the list does not hold closed
		// screens; adding one activity twice keeps two entries.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}
}
