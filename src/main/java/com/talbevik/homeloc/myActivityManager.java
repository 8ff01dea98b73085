package com.talbevik.homeloc;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The one registry of the ad screens; exit() finishes every activity added to it.
 */
public class myActivityManager {

	/**
	 * One instance per process, made at class load; it holds the activities until exit() runs.
	 */
	private static myActivityManager instance = new myActivityManager();
	private List<Activity> activityList = new ArrayList<Activity>();

	public static myActivityManager getInstance(){
		return instance;
	}

	public void addActivity(Activity activity){
		activityList.add(activity);
	}

	public void exit(){
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared only after the loop, so a second exit() finishes nothing.
		activityList.clear();
	}
}
