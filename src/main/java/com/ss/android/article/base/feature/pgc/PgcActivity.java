/*
 * Shows a media account's profile page inside the inherited browser, and offers sharing and a
 * home-screen shortcut for that account. init reads the media id, item id, list type, category and
 * entry source from the launching Intent. It then replaces the Intent's data with the profile URL
 * before calling super.init, logs an entry event, and starts PgcProfileTask to fetch the account's
 * EntryItem. The fetched item is kept in entryItem, which the share dialog, share handlers,
 * shortcut creation and icon loading all read. onNewIntent either logs a fresh entry for the same
 * account or runs init again for a different one.
 */
package com.ss.android.article.base.feature.pgc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.image.ImageCache;
import com.ss.android.article.base.feature.share.QQShareHelper;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeHelper;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.common.share.factory.ShareChannelFactory;
import com.ss.android.article.common.share.weixin.WeixinShareHelper;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.article.share.listener.ShareActionListener;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.util.AppUtil;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PgcActivity extends BrowserActivity implements ShareActionListener {
    /**
     * Profile fetched by PgcProfileTask. It is null until a fetch succeeds, and onNewIntent resets
     * it to null when it switches accounts.
     */
    private EntryItem entryItem;
    private boolean isSelfProfile = false;
    /**
     * Comes from the list_type extra, or -1 when that extra is absent. getClickEventName uses it
     * to choose the click label.
     */
    private int listType;
    private String fromCategory; //只有list_type==1的时候才用
    private JSONObject extraJson;
    private String recommendType;
    /**
     * Account id from the mediaid extra. A value of 0 or less makes init finish the activity
     * without loading a profile.
     */
    private long mediaId = 0;
    private long itemId = 0;
    /**
     * Entry source, taken from the enter_from extra or from the gd_ext_json payload. The value
     * desktop marks an entry through the home-screen shortcut, which onBackBtnClick handles
     * specially.
     */
    private String enterFrom;
    /**
     * Added to the profile URL as page_type only when it is above -1.
     */
    private int pageType = -1;
    /**
     * Event category for entry and share logging. init switches it to my_pgc_profile when the
     * signed-in user is viewing their own profile.
     */
    private String eventTag = "pgc_profile";
    private AppData appData;
    private AccountManager2 accountManager;
    private QQShareHelper shareHelper;
    private WeixinShareHelper shareChannelHelper;

    /**
     * Builds the launcher broadcast that installs a home-screen shortcut. Its inner Intent reopens
     * this activity for entryItem's id with enter_from set to desktop. entryItem must be non-null
     * here, and addShortcut checks that before calling.
     */
    private Intent createShortcutIntent() {
        Intent intent = new Intent();
        intent.setClass(this, PgcActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mediaid", this.entryItem.mId);
        intent.putExtra("use_swipe", true);
        intent.putExtra("enter_from", "desktop");
        // A page_type of -1 keeps the page_type parameter off the profile URL when the shortcut is
        // used.
        intent.putExtra("page_type", -1);
        Intent resultIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        resultIntent.putExtra("duplicate", false); //不允许重复创建
        resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.entryItem.mName);
        // loadIconBitmap returns null when entryItem has no icon URL.
        resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, loadIconBitmap());
        resultIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        return resultIntent;
    }

    /**
     * Uses the enter_from extra first. Only when that extra is empty does it read the enter_from
     * key from the gd_ext_json string. If that JSON is malformed or lacks the key, the error is
     * printed and the original empty or null extra is returned. Example: with no enter_from extra
     * and gd_ext_json {"enter_from":"click_search"}, the result is click_search.
     */
    private String parseEnterFrom(Intent intent) {
        if (intent == null) return null;
        String enterFrom = intent.getStringExtra("enter_from");
        if (StringUtils.isEmpty(enterFrom)) {
            String ext = intent.getStringExtra("gd_ext_json");
            if (!StringUtils.isEmpty(ext)) {
                try {
                    enterFrom = new JSONObject(ext).getString("enter_from");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return enterFrom;
    }

    /**
     * Convenience entry point without a page type. The -1 keeps page_type off the profile URL.
     */
    public static void launch(Context context, long userid, long itemid, String enterFrom) {
        launch(context, userid, itemid, enterFrom, -1);
    }

    public static void launch(Context context, long userid, long itemid, String enterFrom,
            int pageType) {
        Intent intent = new Intent(context, PgcActivity.class);
        intent.putExtra("mediaid", userid);
        intent.putExtra("itemid", itemid);
        intent.putExtra("enter_from", enterFrom);
        intent.putExtra("page_type", pageType);
        // The platform requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context
        // that is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, long userid, String entrance) {
        launch(context, userid, entrance, -1);
    }

    public static void launch(Context context, long userid, String entrance, int pageType) {
        // An item id of 0 means logEnterEvent adds no item_id to the entry event.
        launch(context, userid, 0, entrance, pageType);
    }

    /**
     * Builds the share channel for the given ShareAction and shares entryItem through it. tabName
     * is logged under pgc_profile only when share() reports success. Nothing happens while no
     * profile is loaded.
     */
    private void shareVia(String tabName, ShareAction shareAction) {
        if (entryItem != null && ShareChannelFactory.getInstance()
                .createChannelByAction(this, shareAction, AppData.getInstance3()).share(entryItem)) {
            sendProfileEvent(tabName);
        }
    }

    /**
     * Logs an enter event carrying the entry source, plus item_id when the Intent supplied a
     * non-zero item id. JSON errors are swallowed, so a logging failure does not interrupt init or
     * onNewIntent.
     */
    private void logEnterEvent(String tag, String enterFrom) {
        try {
            JSONObject extraParams = new JSONObject();
            extraParams.put("enter_from", enterFrom);
            if (itemId != 0) {
                extraParams.put("item_id", itemId);
            }
            sendEvent(tag, "enter", extraParams);
        } catch (Exception e) {
        }
    }

    private void sendEvent(String tag, String label, JSONObject extraParams) {
        AdEventTracker.onEvent(this, tag, label, mediaId, 0, extraParams);
    }

    /**
     * Gets the share helper for this action id, resets it, shares entryItem, and logs the event
     * name the helper derives from the id. onItemClick passes 1 for menu item 1 and 0 for menu
     * item 2. Unlike shareVia, this logs the event without checking the share result.
     */
    private void shareWithChannel(int actionId) {
        WeixinShareHelper weixinHelper = WeixinShareHelper.getInstanceWithType(
                this, AppData.getInstance3(), actionId);
        weixinHelper.reset();
        weixinHelper.share(entryItem, new Object[0]);
        sendProfileEvent(WeixinShareHelper.getShareEvent(actionId));
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * Loads the account icon from the local image cache, scaled to a 48dp square, for use as the
     * shortcut icon. Returns null when entryItem or its icon URL is missing. The icon is only
     * present in the cache if applyProfile's download has run.
     */
    private Bitmap loadIconBitmap() {
        Bitmap iconBitmap = null;
        if (this.entryItem != null && !StringUtils.isEmpty(this.entryItem.mIconUrl)) {
            ImageInfo imageInfo = new ImageInfo(this.entryItem.mIconUrl, null);
            ImageCache cache = new ImageCache(this);
            // dip2Px converts 48dp to pixels for the display density; at density 3 that is 144
            // pixels.
            int scaleLen = (int)ToastUtils.dip2Px(this, 48.0F);
            iconBitmap = cache.loadLocalBitmap(imageInfo.mKey, scaleLen, scaleLen);
        }
        return iconBitmap;
    }

    /**
     * Used when no entry source is known. The label comes from getClickEventName and falls back to
     * enter when that returns empty. Nothing is logged for an empty eventTag.
     */
    protected void logPageEvent(String eventTag, long groupId, long itemId, JSONObject extraParam) {
        String clickEvent = getClickEventName();
        if (StringUtils.isEmpty(clickEvent)) {
            clickEvent = "enter";
        }
        if (!StringUtils.isEmpty(eventTag)) {
            AdEventTracker.onEvent(this, eventTag, clickEvent, groupId, itemId, extraParam);
        }
    }

    /**
     * Dispatches a share dialog item by its id: 1 and 2 go to shareWithChannel, 3 and 10 go to
     * shareVia, and 20 goes to addShortcut. Returns false for a null item or any other id, and
     * true otherwise.
     */
    @Override
    public boolean onItemClick(ShareItem shareItem, View view, ShareDialog shareDialog) {
        if (shareItem == null) {
            return false;
        }
        int action = shareItem.id;
        boolean handled = true;
        switch (action) {
        case 1:
            shareWithChannel(1);
            break;
        case 2:
            shareWithChannel(0);
            break;
        case 3:
            shareVia("share_qq", ShareAction.qq);
            break;
        case 10:
            shareVia("share_system", ShareAction.link);
            break;
        case 20:
            addShortcut();
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Checks whether a launcher favorite with this title already exists by querying the launcher
     * settings provider, choosing the provider URI by SDK level. An empty name counts as absent.
     */
    public boolean hasShortcut(String name) {
        boolean isInstalled = false;
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        String uri = "content://com.android.launcher3.settings/favorites?notify=true";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            uri = "content://com.android.launcher.settings/favorites?notify=true";
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            uri = "content://com.android.launcher.settings/favorites?notify=true";
        }
        Cursor cursor = getContentResolver().query(Uri.parse(uri), null, "title=?", new
                String[] {
                name
        }, null);
        // A null cursor counts as no shortcut. Any non-null cursor is closed on both branches.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            isInstalled = true;
        } else if (cursor != null) {
            cursor.close();
        }
        return isInstalled;
    }

    /**
     * Maps the originating list type to a click label. Type 1 uses the category: click_headline
     * for __all__, otherwise click_ followed by the category. Types 3, 4 and 2 give click_search,
     * click_pgc_list and click_favorite. Any other type, or type 1 with an empty category, gives
     * an empty string. Example: listType 1 with fromCategory video gives click_video.
     */
    protected String getClickEventName() {
        String clickEvent = "";
        if (StringUtils.isEmpty(clickEvent)) {
            if (listType == 1) {
                if ("__all__".equals(fromCategory)) {
                    clickEvent = "click_headline";
                } else if (!StringUtils.isEmpty(fromCategory)) {
                    clickEvent = "click_" + fromCategory;
                }
            } else if (listType == 3) {
                clickEvent = "click_search";
            } else if (listType == 4) {
                clickEvent = "click_pgc_list";
            } else if (listType == 2) {
                clickEvent = "click_favorite";
            }
        }
        return clickEvent;
    }

    @Override
    protected ImmersedStatusBarHelper.ImmersedStatusBarConfig getImmersedStatusBarConfig() {
        return new ImmersedStatusBarHelper.ImmersedStatusBarConfig().setStatusBarColor(R.color.ssxinmian1);
    }

    /**
     * The Intent extras are read, and the Intent's data replaced with the profile URL, before
     * super.init is called, so super.init sees the profile URL as the Intent data.
     */
    @Override
    protected void init() {
        this.shareHelper = new QQShareHelper(this);
        this.shareChannelHelper = WeixinShareHelper.getInstance(this, AppData.getInstance3());
        this.accountManager = AccountManager2.getInstance();
        this.appData = AppData.getInstance3();
        Intent intent = getIntent();
        if (intent != null) {
            this.mediaId = intent.getLongExtra("mediaid", 0);
            this.itemId = intent.getLongExtra("itemid", 0);
            this.listType = intent.getIntExtra("list_type", -1);
            this.fromCategory = intent.getStringExtra("from_category");
            String ext = intent.getStringExtra("gd_ext_json");
            String growthFrom = intent.getStringExtra("growth_from");
            if (!StringUtils.isEmpty(ext)) {
                try {
                    extraJson = new JSONObject(ext);
                } catch (JSONException e) {
                    Logger.e("PgcActivity", "exception in initView " + e.toString());
                }
            }
            // A growth_from extra is logged right away as its own label. The parsed gd_ext_json
            // goes with it as extra params, or null when that JSON is absent or malformed.
            if (!StringUtils.isEmpty(growthFrom)) {
                sendEvent("pgc_profile", growthFrom, extraJson);
            }
            //进入场景
            enterFrom = parseEnterFrom(intent);
            pageType = intent.getIntExtra("page_type", -1);
        }
        // With no positive mediaid, the base setup still runs and then the activity finishes
        // without logging or fetching anything.
        if (mediaId <= 0) {
            super.init();
            if (!isFinishing()) {
                finish();
            }
        } else {
            if (intent != null) {
                // Example: mediaId 42 is formatted into ApiUrls.pgcFormat and the scheme forced to
                // https. page_type is added when it is above -1, then client_dialog_show=true,
                // then the common app-log parameters. The fragment is tt_daymode=0 in night mode
                // and tt_daymode=1 otherwise.
                Uri.Builder contentUri = Uri.parse(String.format(ApiUrls.pgcFormat,
                        Long.valueOf(mediaId))).buildUpon();
                contentUri.scheme("https");
                if (pageType > -1) {
                    contentUri.appendQueryParameter("page_type", String.valueOf(pageType));
                }
                contentUri.appendQueryParameter("client_dialog_show", "true");
                intent.setData(Uri.parse(AppLog.addCommonParams(contentUri.toString(), false)).buildUpon()
                        .encodedFragment("tt_daymode=" + (appData.isNightMode() ? '0' : '1')).build());
            }
            super.init();
            // Comparing against the signed-in user id decides whether this is the user's own
            // profile, which changes the event tag.
            isSelfProfile = accountManager.getUserId() == mediaId;
            eventTag = "pgc_profile";
            if (isSelfProfile) {
                eventTag = "my_pgc_profile";
                recommendType = isSelfProfile ? "invite_friend" : "recommend_friend";
            }
            // A known entry source takes precedence. Otherwise the page event based on the list
            // type is logged.
            if (enterFrom != null) {
                logEnterEvent(eventTag, enterFrom);
            } else {
                logPageEvent(eventTag, mediaId, 0L, this.extraJson);
            }
            // When offline, the profile fetch is skipped and entryItem stays null. showShareDialog
            // and addShortcut then do nothing.
            if (NetworkUtils.isNetworkAvailable(this)) {
                new PgcProfileTask().execute(new Long[] {
                    Long.valueOf(mediaId)
                });
            }
        }
    }

    /**
     * When the profile came from the home-screen shortcut and this activity is the root of its
     * task, back finishes it, records the quick-launch time and starts the app's launch intent
     * with quick_launch set. super.onBackBtnClick still runs afterwards in every case where the
     * view is valid.
     */
    @Override
    public void onBackBtnClick() {
        if (!isViewValid()) {
            return;
        }
        boolean isFromDesktop = "desktop".equals(enterFrom);
        Intent mainIntent = null;
        if (isFromDesktop && this.isTaskRoot()) {
            mainIntent = IntentUtils.getLaunchIntentForPackage(this, getPackageName());
        }
        if (mainIntent != null) {
            finish();
            if (this.appData != null) {
                this.appData.setQuickLaunchTime(System.currentTimeMillis());
            }
            mainIntent.putExtra("quick_launch", true);
            startActivity(mainIntent);
        }
        super.onBackBtnClick();
    }

    /**
     * For the same account, only the item id and entry source are refreshed, and an enter event is
     * logged when a source is present. For a different account, including an Intent without
     * mediaid (read as 0), the new Intent replaces the current one, entryItem is cleared and init
     * runs again. init then finishes the activity if the new id is not positive.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            long newId = intent.getLongExtra("mediaid", 0);
            if (newId == mediaId) {
                itemId = intent.getLongExtra("itemid", 0);
                enterFrom = parseEnterFrom(intent);
                if (!StringUtils.isEmpty(enterFrom)) {
                    logEnterEvent(eventTag, enterFrom);
                }
            } else {
                //切换用户
                intent.putExtra("mediaid", newId);
                setIntent(intent);
                entryItem = null;
                init();
            }
        }
    }

    /**
     * Opens the share dialog only while the activity is active, the profile has loaded, and userId
     * matches the account shown; requests for any other id are ignored. The hasWeixin flag is
     * added only when the helper reports sharing is available. The dialog's extra id is set after
     * show(), and a share_button event is logged.
     */
    public void showShareDialog(long userId) {
        if (isActive() && entryItem != null && userId > 0 && this.mediaId == userId) {
            EnumSet<BaseActionDialog.CtrlFlag> flags = EnumSet.of(BaseActionDialog.CtrlFlag.disableAlipay);
            if (shareChannelHelper.isShareAvailable()) {
                flags.add(BaseActionDialog.CtrlFlag.hasWeixin);
            }
            BaseActionDialog actionDialog = new BaseActionDialog(this, this, 205,
                    eventTag, BaseActionDialog.DisplayMode.PGC_SHARE, flags);
            actionDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionDialog.show();
            actionDialog.setExtraId(entryItem.mId);
            AdEventTracker.onEvent(this, eventTag, "share_button",
                    entryItem.mId, 0);
        }
    }

    /**
     * Skips empty event names. Uses 0 as the id when no profile is loaded.
     */
    private void sendProfileEvent(String eventName) {
        if (!StringUtils.isEmpty(eventName)) {
            AdEventTracker.onEvent(this, "pgc_profile", eventName,
                    entryItem != null ? entryItem.mId : 0, 0);
        }
    }

    /**
     * Needs a loaded profile with a non-empty name. The install broadcast is sent only when
     * hasShortcut finds no favorite with that title, but the add_entrance event and the success
     * toast happen either way.
     */
    private void addShortcut() {
        if (this.entryItem != null && !StringUtils.isEmpty(this.entryItem.mName)) {
            if (!hasShortcut(this.entryItem.mName)) {
                sendBroadcast(createShortcutIntent());
            }
            AdEventTracker.onEvent(this, "pgc_profile", "add_entrance", entryItem.mId, 0);
            ToastUtils.showToast(this, R.drawable.down_success, R.string.view_toast_installed);
        }
    }

    /**
     * Fetches the profile for the first id in the background and applies it on the main thread.
     * Any failure, or an empty id list, yields null, and applyProfile then leaves the current
     * entryItem unchanged.
     */
    private class PgcProfileTask extends AsyncTask<Long, Void, EntryItem> {

        @Override
        protected EntryItem doInBackground(Long... params) {
            return loadEntryItem(params);
        }

        @Override
        protected void onPostExecute(EntryItem params) {
            applyProfile(params);
        }

        protected EntryItem loadEntryItem(Long... params) {
            EntryItem item = null;
            if (params.length != 0) {
                try {
                    item = SubscribeHelper.getEntryItem(params[0]);
                } catch (Throwable t) {
                    Logger.d("PgcActivity", "get pgc profile exception: " + t);
                }
            }
            return item;
        }

        protected void applyProfile(EntryItem item) {
            if (item != null) {
                entryItem = item;
                if (mTitleView != null) {
                    mTitleView.setText(entryItem.mName);
                }
                // Downloads the icon into the image cache so that loadIconBitmap can later build
                // the shortcut icon from it.
                if (!StringUtils.isEmpty(item.mIconUrl)) {
                    ImageInfo info = new ImageInfo(item.mIconUrl, null);
                    AppUtil.downloadImageAsync(PgcActivity.this, info, new ImageCache(PgcActivity
                            .this), false);
                }
            }
        }

    }
}
