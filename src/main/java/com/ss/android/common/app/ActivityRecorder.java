/*
 * Tracks activity keys so the app can report which screens are open and which are finishing.
 * register adds an object to a container of recorded objects and adds its key to a set of active
 * keys. unregister removes only the key, so the object stays in the container and can later show
 * up as finished. joinActiveKeys and joinFinishedKeys turn these into pipe-separated strings,
 * returning an empty string when there is nothing to join or when iteration throws.
 */
package com.ss.android.common.app;

import android.app.Activity;


import com.bytedance.common.utility.collection.WeakContainer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActivityRecorder {
    /**
     * Keys of registered objects not yet unregistered; as a HashSet it has no fixed order, so
     * neither does the joined string.
     */
    private static Set<String> activeKeys;
    private static WeakContainer<ActivityRecorder.Recordable> activities;
    /**
     * Sequence number appended to keys so that two instances of one activity class get different
     * keys.
     */
    private static volatile int instanceCounter;

    public ActivityRecorder() {
    }

    public static String joinActiveKeys() {
        if (activeKeys != null && !activeKeys.isEmpty()) {
            try {
                StringBuilder builder = new StringBuilder();
                Iterator<String> iterator = activeKeys.iterator();

                for(int i = 0; iterator.hasNext(); ++i) {
                    String key = iterator.next();
                    // The separator goes after every key but the last, e.g. {A@0, B@1} joins to
                    // A@0|B@1.
                    if (i < activeKeys.size() - 1) {
                        builder.append(key).append("|");
                    } else {
                        builder.append(key);
                    }
                }

                return builder.toString();
            } catch (Throwable ignored) {
                return "";
            }
        } else {
            return "";
        }
    }

    public static String generateKey(Activity activity) {
        // E.g. with the counter at 3, an activity class com.x.MainActivity gets
        // com.x.MainActivity@3 and the counter moves to 4.
        return activity.getClass().getCanonicalName() + "@" + instanceCounter++;
    }

    public static void register(ActivityRecorder.Recordable recordable) {
        if (recordable != null) {
            try {
                activities.add(recordable);
                activeKeys.add(recordable.getRecorderKey());
            } catch (Throwable ignored) {
                ;
            }

        }
    }

    public static String joinFinishedKeys() {
        if (activities != null && !activities.isEmpty()) {
            try {
                StringBuilder builder = new StringBuilder();
                Iterator<ActivityRecorder.Recordable> iterator = activities.iterator();

                int i = 0;
                while (iterator.hasNext()) {
                    ActivityRecorder.Recordable ac = iterator.next();
                    // Finished means unregistered and reporting isFinishing; an entry whose key
                    // was unregistered but whose isFinishing() is false is skipped.
                    if (ac != null && !activeKeys.contains(ac.getRecorderKey()) && ac.isFinishing()) {
                        if (i > 0) {
                            builder.append("|");
                        }
                        builder.append(ac.getRecorderKey());
                        ++i;
                    }
                }
                return builder.toString();
            } catch (Throwable ignored) {
                return "";
            }
        } else {
            return "";
        }
    }

    public static void unregister(ActivityRecorder.Recordable recordable) {
        if (recordable != null) {
            try {
                activeKeys.remove(recordable.getRecorderKey());
            } catch (Throwable ignored) {
                ;
            }

        }
    }

    static {
        // Created in a static block, so register and unregister can use the collections without
        // null checks.
        activeKeys = new HashSet<>();
        activities = new WeakContainer<>();
    }

    public interface Recordable {
        String getRecorderKey();

        boolean isFinishing();
    }
}
