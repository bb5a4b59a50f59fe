/*
 * A process-wide singleton starts follow, unfollow, block and unblock requests as RelationTasks
 * and handles their replies. Each request gets a Message from a WeakHandler bound to the main
 * looper; the task puts the user in obj and the result code in arg1 and sends it back, so
 * handleMsg runs on the main thread. Before a task starts, the network, the user and the login
 * state are checked, and for follows any existing block relation too. The user's mIsLoading flag
 * is set when a request starts and cleared when its reply is handled, and then toasts are shown
 * and the registered listeners are told the result.
 */
package com.ss.android.account.user.relation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.LoadTaskCallback;
import com.ss.android.account.model.BaseUser;
import com.ss.android.common.util.NetworkUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Message codes: 100 follow, 101 unfollow, 102 block, 103 unblock, 104 follow changed.
 * Results: 1009 success, 105 session expired.
 */
public class RelationManager implements WeakHandler.IHandler {

    /**
     * onRelationResult gets replies for codes 100 to 103 with the result code and the message
     * code; onRelationChanged gets code 104.
     */
    public interface RelationListener {
        void onRelationResult(int result, int type, BaseUser baseUser);

        void onRelationChanged(int result, BaseUser baseUser);

    }

    /**
     * Created lazily in the synchronized getInstance; the first caller's application context is
     * kept for good.
     */
    private static RelationManager instance;

    private final Context appContext;
    private final Handler handler;
    private WeakContainer<RelationListener> listeners;
    private String pendingTip;
    private AccountManager2 session;
    /**
     * An id is removed here when the reply for that user is handled.
     */
    private Set<Long> pendingUserIds;

    private RelationManager(Context context) {
        appContext = context.getApplicationContext();
        // Bound to the main looper, so replies sent from a task's thread are handled on the UI
        // thread.
        handler = new WeakHandler(Looper.getMainLooper(), this);
        listeners = new WeakContainer<RelationManager.RelationListener>();
        pendingUserIds = new HashSet<Long>();
        session = AccountManager2.getInstance();
    }

    public static synchronized RelationManager getInstance(Context context) {
        if (instance == null) {
            instance = new RelationManager(context);
        }
        return instance;
    }

    public void addListener(RelationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean startRelationAction(final BaseUser baseUser, final boolean isAdd, final String enterFrom) {
        // The application context is never an Activity, so the login prompt in the method below
        // does not fire for this entry point.
        return startRelationActionInContext(baseUser, isAdd, enterFrom, appContext);
    }

    public boolean startRelationActionInContext(final BaseUser baseUser, final boolean isAdd, final String enterFrom, Context context) {
        boolean started = false;
        // Offline: a no-network toast is shown and false returned before the user is even checked.
        boolean available = NetworkUtils.isNetworkAvailable(appContext);
        if (!available) {
            ToastUtils.showToast(appContext, LoadTaskCallback.ToastType.TIP, LoadTaskCallback.ToastMessage.NO_NETWORK);
            return false;
        }

        if (baseUser == null) {
            return false;
        }
        // A logged-out call from an Activity opens login and returns false without starting a
        // task.
        if (!session.isLoggedIn() && context instanceof Activity) {
            session.login((Activity) context);
            return started;
        }
        // Any block relation stops a follow or unfollow; the toast id stays 0 when neither
        // isBlocking nor isBlocked holds.
        if (baseUser.hasBlockRelation()) {
            int toastMsgId = 0;
            if (baseUser.isBlocking()) {
                toastMsgId = LoadTaskCallback.ToastMessage.BLOCKING;
            } else if (baseUser.isBlocked()) {
                toastMsgId = LoadTaskCallback.ToastMessage.BLOCKED;
            }
            ToastUtils.showToast(appContext, LoadTaskCallback.ToastType.TIP, toastMsgId);
            return started;
        }
        baseUser.mIsLoading = true;
        // task type 1 follows, 2 unfollows
        int type = isAdd ? 1 : 2;
        // Codes 100 and 101 pair with task types 1 and 2; RelationTask attaches the user to this
        // message.
        Message msg = handler.obtainMessage(isAdd ? 100 : 101);
        RelationTask task = new RelationTask(type, msg, baseUser, enterFrom);
        task.start();
        started = true;

        return started;
    }

    /**
     * Blocks (block true) or unblocks a user; the answer comes back as 102 or 103. Needs the
     * network and a logged-in user, as following does.
     */
    public boolean startBlockAction(final BaseUser baseUser, final boolean block) {
        // Unlike following, a failed check here shows no toast and opens no login; it only returns
        // false.
        if (baseUser == null || !session.isLoggedIn() || !NetworkUtils.isNetworkAvailable(appContext)) {
            return false;
        }
        baseUser.mIsLoading = true;
        Message msg = handler.obtainMessage(block ? 102 : 103);
        // Types 3 and 4 send no source.
        new RelationTask(block ? 3 : 4, msg, baseUser, null).start();
        return true;
    }

    /**
     * Passing null clears every listener.
     */
    public void removeListener(RelationListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        } else {
            listeners.clear();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg != null) {
            final int resultCode = msg.arg1;

            // A session-expired result logs the user out before toasts and listeners run.
            if (resultCode == 105) {
                AccountManager2 session = AccountManager2.getInstance();
                if (session.isLoggedIn()) {
                    session.logout();
                }
            }
            BaseUser baseUser;
            // obj is the user that RelationTask attached to the message.
            if (msg.obj instanceof BaseUser) {
                baseUser = (BaseUser) msg.obj;
                pendingUserIds.remove(baseUser.mUserId);
            } else {
                baseUser = null;
            }
            pendingTip = "";

            int succMsgId = 0;
            switch (msg.what) {
                case 100:
                    succMsgId = LoadTaskCallback.ToastMessage.FOLLOW_SUCCESS;
                    break;
                case 101:
                    succMsgId = LoadTaskCallback.ToastMessage.UNFOLLOW_SUCCESS;
                    break;
                case 102:
                    succMsgId = LoadTaskCallback.ToastMessage.BLOCK_SUCCESS;
                    break;
                case 103:
                    succMsgId = LoadTaskCallback.ToastMessage.UNBLOCK_SUCCESS;
                    break;
            }

            // Codes 100 to 103 share one path: clear loading, show a toast, notify listeners.
            if (msg.what >= 100 && msg.what <= 103) {
                if (baseUser != null) {
                    baseUser.mIsLoading = false;
                }
                // Any result other than 1009 is a failure; for follow or unfollow the toast says
                // BLOCKED when RelationTask marked the user as blocked by the target.
                if (resultCode != 1009) {
                    int messageId = LoadTaskCallback.ToastMessage.GENERIC_FAILURE;
                    if ((msg.what == 100 || msg.what == 101)
                            && baseUser.isBlocked()) {
                        messageId = LoadTaskCallback.ToastMessage.BLOCKED;
                    }
                    ToastUtils.showToast(appContext, LoadTaskCallback.ToastType.TIP, messageId);
                } else if (succMsgId > 0) {
                    ToastUtils.showToast(appContext, LoadTaskCallback.ToastType.SUCCESS, succMsgId);
                    // After a successful block or unblock both follow flags are cleared locally,
                    // because a block relation ends following either way.
                    if (msg.what == 102 || msg.what == 103) {
                        if (baseUser != null) {
                            // 清除关注关系
                            baseUser.setIsFollowed(false);
                            baseUser.setIsFollowing(false);
                        }
                    }
                }
                // Listeners are told every result, failures included.
                for (RelationListener l : listeners) {
                    if (l != null)
                        l.onRelationResult(resultCode, msg.what, baseUser);
                }
            }
            else if(msg.what == 104){
                // Code 104 has no toast and is only forwarded to listeners.
                for (RelationListener l : listeners) {
                    if (l != null)
                        l.onRelationChanged(resultCode, baseUser);
                }
            }
        }
    }

}
