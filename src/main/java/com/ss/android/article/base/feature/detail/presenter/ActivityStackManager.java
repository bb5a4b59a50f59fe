/*
 * Limits how many activities of each Type stay alive. Activities are tracked as weak references in
 * one list per Type, keyed by the enum ordinal. addActivity appends an activity that is not
 * already listed and then calls checkAndFinishActivity, which finishes and drops the oldest
 * entries beyond the Type's maximum. removeActivity deletes a finished activity's entry and
 * discards the list once it is empty. All state is static and shared by every caller.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.app.Activity;
import android.support.v4.util.SparseArrayCompat;

import com.bytedance.common.utility.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStackManager {

	/**
	 * Keyed by Type.ordinal(); each list runs from oldest at index 0 to newest at the end.
	 */
	private static SparseArrayCompat<List<WeakReference<Activity>>> activityRefs = new SparseArrayCompat<List<WeakReference<Activity>>>();

	public static void addActivity(Type type, Activity activity) {
		if (type == null || activity == null)
			return;
		Logger.debug("ActivityStackManager", "addActivity, activity.hashCode() = " + activity.hashCode());
		int typeValue = type.ordinal();
		List<WeakReference<Activity>> activityRefList = activityRefs.get(typeValue);
		if (activityRefList == null) {
			activityRefList = new ArrayList<WeakReference<Activity>>();
			activityRefs.put(typeValue, activityRefList);
		}
		// The identity check stops an activity that is added twice from taking two slots.
		if (!containsActivity(activityRefList, activity)) {
			activityRefList.add(new WeakReference<Activity>(activity));
		}
		// Trimming runs after the append, so the newly added activity, being last, survives unless
		// the maximum is 0.
		checkAndFinishActivity(type);
		Logger.debug("ActivityStackManager", "afetr checkAndFinishActivity, activity List for type " + type + " is as follows: ");
		logActivityList(type);
	}

	public static void removeActivity(Type type, Activity activity) {
		if (type == null || activity == null)
			return;
		int typeValue = type.ordinal();
		List<WeakReference<Activity>> activityRefList = activityRefs.get(typeValue);
		if (activityRefList == null || activityRefList.size() == 0) {
			return;
		}
		Logger.debug("ActivityStackManager", "removeActivity, activity.hashCode() = " + activity.hashCode());
		Iterator<WeakReference<Activity>> itr = activityRefList.iterator();
		while (itr.hasNext()) {
			Activity a = itr.next().get();
			// Compares by identity and removes only the first match; cleared references never
			// match a non-null activity.
			if (activity == a) {
				Logger.debug("ActivityStackManager", "removeActivity, activityRefList contains Activity " + activity);
				itr.remove();
				break;
			}
		}
		// Dropping the empty list lets the next addActivity for this Type start from a fresh list.
		if (activityRefList.size() == 0) {
			activityRefs.remove(typeValue);
		}
		logActivityList(type);
		
	}

	public static void checkAndFinishActivity(Type type) {
		if (type == null) {
			return;
		}
		int typeValue = type.ordinal();
		List<WeakReference<Activity>> activityRefList = activityRefs.get(typeValue);
		int maxActivityNum = type.getMaxActivityNum();
		Logger.debug("ActivityStackManager", "checkAndFinishActivity, activityRefList.size() = "
				+ (activityRefList != null ? activityRefList.size() : 0));
		// Example: a fifth DETAIL_ACTIVITY entry gives size 5 against a maximum of 4, so
		// removeCount is 1 and only the oldest entry is finished and dropped. Cleared references
		// count toward the size and use up removal slots without finishing anything.
		if (activityRefList != null && activityRefList.size() > maxActivityNum) {
			int removeCount = activityRefList.size() - maxActivityNum;
			Iterator<WeakReference<Activity>> itr = activityRefList.iterator();
			int i = 0;
			while (itr.hasNext() && i < removeCount) {
				Activity a = itr.next().get();
				if (a != null) {
					a.finish();
				}
				// Remove the weak reference of the activity
				itr.remove();
				i++;
			}
		}
	}

	private static boolean containsActivity(List<WeakReference<Activity>> activityRefList, Activity activity) {
		if (activityRefList == null || activity == null) {
			return false;
		}
		Logger.debug("ActivityStackManager", "containsActivity, activity.hashCode() = " + activity.hashCode());
		for (WeakReference<Activity> ref : activityRefList) {
			if (activity == ref.get()) {
				Logger.debug("ActivityStackManager", "containsActivity, activityRefList contains Activity " + activity);
				return true;
			}
		}
		return false;
	}

	/**
	 * Logs only in debug builds. The index i also counts cleared references, so the logged numbers
	 * can skip values.
	 */
	private static void logActivityList(Type type) {
		if (Logger.isDebug() && type != null) {
			int typeValue = type.ordinal();
			List<WeakReference<Activity>> activityRefList = activityRefs.get(typeValue);
			if (activityRefList == null) {
				return;
			}
			int i = 0;
			for (WeakReference<Activity> ref : activityRefList) {
				i++;
				Activity a = ref.get();
				if (a != null) {
					Logger.debug("ActivityStackManager", "i = " + i + ", activity.hashCode() = " + a.hashCode());
				}
			}
		}

	}

	/**
	 * Defines types of activities
	 */
	public enum Type {
		/**
		 * The constructor argument is the most entries checkAndFinishActivity keeps for that type.
		 */
		DETAIL_ACTIVITY(4),
		WENDA_ACTIVITY(5),
		CONCERN_ACTIVITY(3);

		int maxActivityNum;

		private Type(int maxActivityNum) {
			this.maxActivityNum = maxActivityNum;
		}

		public int getMaxActivityNum() {
			return this.maxActivityNum;
		}

	}

}
