package com.ss.android.action.log;

import com.ss.android.article.common.event.action.ActionEvent;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the interceptors that see each action log record: they may rewrite a parameter as it is
 * added, and are told before and after an action event is logged.
 */
public class ActionLogManager {
    private static ActionLogManager sInstance;

    private final List<Interceptor> interceptors = new CopyOnWriteArrayList<Interceptor>();

    public interface Interceptor {
        void addParam(JSONObject param, String key, Object value);

        void onPreEvent(JSONObject param, ActionEvent event);

        void onPostEvent(JSONObject param, ActionEvent event);
    }

    public static synchronized ActionLogManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActionLogManager();
        }
        return sInstance;
    }

    public void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }
}
