/*
 * Reacts to account action results delivered through a WeakHandler, and separately queues
 * entity-like actions for batch upload. handleMsg maps message codes 1005 and 1006 to success or
 * failure for a single AccountBinding. It unpacks code 1033 as a list whose bindings each carry
 * their own result code, and passes each binding to handleAccountUpdate. That method acts only on
 * success: it may toast the platforms a share went to, have the account manager handle platforms
 * and refresh, then merge the returned counts into the payload item and dispatch the action
 * through ArticleActionManager. sendLikeAction shares no state with the rest: it builds a request
 * record, stores the article and starts the batch service.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.AccountBinding;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.action.ArticleActionManager;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.model.ActionRecord;
import com.ss.android.model.BaseItem;
import com.ss.android.newmedia.BatchActionService;
import com.ss.android.res.values.IdRes;
import com.ss.android.res.values.StringRes;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountMessagePresenter implements WeakHandler.IHandler {
    /**
     * Held weakly so a pending message does not keep the activity alive. Each use re-reads it and
     * checks both for null and for an active lifecycle before calling handlePlatforms.
     */
    private WeakReference<Activity> activityRef;
    protected AccountManager2 accountManager;
    protected Context context;

    /**
     * Queues a like or unlike of the article's entity instead of sending it directly. The record
     * carries the JSON params as its body, method 1 and the entity-like URL. The article is saved
     * to the local store and BatchActionService is started. A null context or article does
     * nothing.
     */
    public static void sendLikeAction(Context context, Article article) {
        AccountManager2 accountManager = AccountManager2.getInstance();
        if (context != null && article != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                // A logged-in user is identified by user id with uid_type 12; otherwise the device
                // id is sent with uid_type 14.
                if (accountManager.isLogin()) {
                    jSONObject.put("uid_type", String.valueOf(12));
                    jSONObject.put("uid", String.valueOf(accountManager.getUserId()));
                } else {
                    jSONObject.put("uid_type", String.valueOf(14));
                    jSONObject.put("uid", String.valueOf(AppLog.getDeviceId()));
                }
                jSONObject.put("entity_id", String.valueOf(article.entityId));
                jSONObject.put("entity_full_name", article.entityWord);
                jSONObject.put("entity_name", article.entityWord);
                jSONObject.put("like_status", String.valueOf(article.entityFollowed));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ActionRecord actionRecord = new ActionRecord(1, String.valueOf(article.entityId), System.currentTimeMillis());
            actionRecord.params = jSONObject.toString();
            actionRecord.method = 1;
            actionRecord.url = ApiUrls.entityLikeUrl;
            ArticleDataStore.getInstance(context).updateArticle(article);
            AppData.getInstance().enqueueAction(actionRecord);
            try {
                // A failure to start the service is swallowed; the record already handed to
                // enqueueAction is not taken back here.
                context.startService(new Intent(context, BatchActionService.class));
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Applies one action result. Nothing happens unless success is true, the binding has a payload
     * item and its name maps to an action type above zero. Platform handling runs only when the
     * binding lists platforms, while the count merge below runs either way.
     */
    void handleAccountUpdate(boolean success, AccountBinding accountBinding) {
        Activity activity = null;
        if (accountBinding != null && accountBinding.payload != null && success) {
            int actionType = AccountManager2.getActionType(accountBinding.name);
            if (actionType > 0) {
                BaseItem item = accountBinding.payload;
                if (accountBinding.platforms != null && !accountBinding.platforms.isEmpty()) {
                    int refreshNeeded = 0;
                    if (accountBinding.isVisible) {
                        HashSet hashSet = new HashSet();
                        if (!StringUtils.isEmpty(accountBinding.label)) {
                            try {
                                // A limit of -1 keeps trailing empty fields, e.g. "a,b," gives a,
                                // b and an empty string. The names in this set are the platforms
                                // left out of the toast below.
                                String[] split = accountBinding.label.split(",", -1);
                                if (split != null) {
                                    hashSet.addAll(Arrays.asList(split));
                                }
                            } catch (Exception e) {
                            }
                            activity = this.activityRef != null ? this.activityRef.get() : null;
                            if (!(this.accountManager == null || activity == null || !LifecycleUtils.isContextActive(activity))) {
                                this.accountManager.handlePlatforms(accountBinding.label, activity);
                            }
                            refreshNeeded = 1;
                        }
                        StringBuffer stringBuffer = new StringBuffer();
                        boolean isFirst = true;
                        // Joins the titles of the listed platforms not named in the label, with
                        // the separator between them. For example, three platforms with one named
                        // in the label give two titles and one separator. With an empty label,
                        // every platform is listed.
                        for (SharePlatform sharePlatform : accountBinding.platforms) {
                            if (!hashSet.contains(sharePlatform.platformName)) {
                                if (!isFirst) {
                                    stringBuffer.append(this.context.getString(StringRes.platform_separator));
                                } else {
                                    isFirst = false;
                                }
                                stringBuffer.append(this.context.getString(sharePlatform.titleRes));
                            }
                        }
                        // The toast is shown even when every platform was excluded, in which case
                        // the formatted list is empty.
                        ToastUtils.showToast(this.context, IdRes.toast_icon, String.format(this.context.getString(StringRes.platform_list_format), stringBuffer));
                    } else if (accountBinding.state == 105) {
                        refreshNeeded = 1;
                    } else if (accountBinding.state == 108) {
                        activity = this.activityRef != null ? this.activityRef.get() : null;
                        if (!(this.accountManager == null || activity == null || StringUtils.isEmpty(accountBinding.label) || !LifecycleUtils.isContextActive(activity))) {
                            this.accountManager.handlePlatforms(accountBinding.label, activity);
                        }
                        refreshNeeded = 1;
                    }
                    // refreshNeeded is set when the visible path had a non-empty label, or when the state is
                    // 105 or 108.
                    if (refreshNeeded != 0) {
                        this.accountManager.refresh(this.context);
                    }
                }
                // An unchecked binding dispatches with countsChanged false and leaves the item's
                // counts as they were.
                if (!accountBinding.isChecked) {
                    ArticleActionManager.getInstance().dispatchAction(actionType, accountBinding.userId, item, false);
                    return;
                }
                // countsChanged becomes true if any of the binding's fields below is zero or more; negative
                // values leave the item untouched.
                boolean countsChanged = false;
                // The answer's counts (rank = diggs, index = burys, limit = comments, offset =
                // favorites, position = likes) only raise the item's, e.g. 5 diggs with an
                // answer of 3 stays 5.
                if (accountBinding.rank >= 0) {
                    countsChanged = true;
                    if (item.diggCount < accountBinding.rank) {
                        item.diggCount = accountBinding.rank;
                    }
                }
                if (accountBinding.index >= 0) {
                    countsChanged = true;
                    if (item.buryCount < accountBinding.index) {
                        item.buryCount = accountBinding.index;
                    }
                }
                if (accountBinding.limit >= 0) {
                    countsChanged = true;
                    if (item.commentCount < accountBinding.limit) {
                        item.commentCount = accountBinding.limit;
                    }
                }
                // The favorite count is overwritten, even downward, but is at least 1 while the
                // user has the item among favorites.
                if (accountBinding.offset >= 0) {
                    countsChanged = true;
                    item.repinCount = accountBinding.offset;
                    if (item.userRepin && item.repinCount <= 0) {
                        item.repinCount = 1;
                    }
                }
                if (accountBinding.position >= 0) {
                    countsChanged = true;
                    if (item.likeCount < accountBinding.position) {
                        item.likeCount = accountBinding.position;
                    }
                }
                // The item passed on is the binding's own payload, now carrying any counts merged
                // above.
                ArticleActionManager.getInstance().dispatchAction(actionType, accountBinding.userId, item, countsChanged);
            }
        }
    }

    @Override
    public void handleMsg(Message message) {
        boolean success;
        switch (message.what) {
            case 1005:
                success = true;
                break;
            case 1006:
                success = false;
                break;
            case 1033:
                // a batch: obj is the List<AccountBinding> of the batch's actions
                if (message.obj instanceof java.util.List) {
                    for (Object o : (java.util.List<?>) message.obj) {
                        if (o instanceof AccountBinding) {
                            AccountBinding accountBinding = (AccountBinding) o;
                            // Each batch entry counts as a success only if its count field equals
                            // 1005, the same code that marks a single success.
                            handleAccountUpdate(accountBinding.count == 1005, accountBinding);
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
        if (message.obj instanceof AccountBinding) {
            handleAccountUpdate(success, (AccountBinding) message.obj);
        }
    }
}
