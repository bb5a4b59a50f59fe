package com.ss.android.article.base.feature.update.manager;

import android.content.Context;

import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.feature.message.UpdateMessageListManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The list managers of the messages tab, one per list for the whole process: the messages (list
 * type 4, per action type such as "comment" or "digg") and the notifications (list type 5).
 */
public class UpdateManagerFactory {
    private static final Map<String, UpdateMessageListManager> managers = new HashMap<String, UpdateMessageListManager>();

    public static synchronized UpdateMessageListManager createMessageProvider(Context context, String actionType) {
        String key = "4@" + actionType;
        UpdateMessageListManager manager = managers.get(key);
        if (manager == null) {
            manager = new UpdateMessageListManager(context, AccountManager2.getInstance().getUserId(), 4, actionType);
            managers.put(key, manager);
        }
        return manager;
    }

    public static synchronized UpdateMessageListManager createNotificationProvider(Context context) {
        UpdateMessageListManager manager = managers.get("5");
        if (manager == null) {
            manager = new UpdateMessageListManager(context, AccountManager2.getInstance().getUserId(), 5);
            managers.put("5", manager);
        }
        return manager;
    }
}
