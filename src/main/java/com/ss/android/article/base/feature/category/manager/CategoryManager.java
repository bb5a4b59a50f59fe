/*
 * Keeps the app's list of news categories and the user's chosen subset, loading both from
 * preferences on a worker thread and then refreshing them from the server. The constructor builds
 * the built-in defaults and starts the local load. When that result reaches the main-thread
 * handler, the state is applied, listeners are told, and a network refresh starts. A refresh runs
 * on its own thread and posts back exactly one OK or CANCEL message, and handleResponse drops any
 * reply whose request id is no longer the latest. mSubscribed holds every known category and
 * mSelectedCategories the chosen ones, and each selection change is written back to preferences
 * asynchronously.
 */
package com.ss.android.article.base.feature.category.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.model.ActionItem;
import com.ss.android.article.base.storage.pref.PrefHelper;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results computed on worker threads reach the fields only through handleMsg, which runs on the
 * main looper.
 */
public class CategoryManager implements WeakHandler.IHandler {
	private static final String TAG = "CategoryManager";
	/**
	 * Codes 10 and 11 end a network refresh with the RefreshRequest as obj, 100 carries a
	 * LoadResult, and 101 only re-notifies listeners.
	 */
	private static final int MSG_REQUEST_CATEGORY_OK = 10;
	private static final int MSG_REQUEST_CATEGORY_CANCEL = 11;
	private static final int MSG_LOAD_LOCAL_OK = 100;
	private static final int MSG_NOTIFY_CHANGE = 101;

	private WeakHandler mHandler;
	private static CategoryManager sInstance = null;
	private final Context mContext;
	private AppData mData;
	/**
	 * Version text sent with each refresh; it comes from the local load, from the last applied
	 * server reply, or is "0" when the built-in list is in use.
	 */
	private String mVersionCode;

    /**
     * Read once at construction; when non-empty and the picture-only setting is on, it decides
     * which keys are selected and in what order.
     */
    List<String> mCustomCategories;

	public static interface OnCategoryChangeListener {
		/**
		 * 分类信息变化
		 * @param fromServer true表示是因为服务器信息返回导致的变化
		 */
		void onChanged(boolean fromServer);
	}

	WeakContainer<OnCategoryChangeListener> mListeners = new WeakContainer<OnCategoryChangeListener>();

	/*
	 * 所有默认的栏目(默认为当前所有的栏目)
	 */
	private final Map<String, ActionItem> mDefaultCategories = new LinkedHashMap<String, ActionItem>();;
	/*
	 * 所有的栏目
	 */
	private final Map<String, ActionItem> mAllCategories = new LinkedHashMap<String, ActionItem>();;
	/*
	 * 可订阅的栏目 (来自服务器或本地缓存)
	 */
	private final Map<String, ActionItem> mSubscribed = new LinkedHashMap<String, ActionItem>();;
	/*
	 * 当前订阅的栏目 (含__all__)
	 */
	public final Map<String, ActionItem> mSelectedCategories = new LinkedHashMap<String, ActionItem>();
	/**
	 * __all__与视频栏目的映射，保持顺序
	 */
	public final Map<String, ActionItem> mCategorySet = new LinkedHashMap<String, ActionItem>();

    /**
     * mLoaded and mLoading keep loadLocalDataAsync from starting a second load while one runs or
     * after one finished.
     */
    private boolean mLoaded = false;
	private boolean mLoading = false;
    public ActionItem mAllCategory;
	/**
	 * Copied from every handled request, including failed ones whose refreshTime stays 0, so a
	 * failed reply lets the next refreshIfNeeded pass the interval check and only the 30 s request
	 * gap limits retries.
	 */
	private long mLastRefreshTime = 0;
	private long mLastRequestTime = 0;
	/**
	 * Incremented by each startRefresh; only the reply carrying the current value is applied, so
	 * an older in-flight request is ignored.
	 */
	private int mRequestIndex = 0;

	private CategoryManager(Context context) {
		mContext = context.getApplicationContext();
        mData = AppData.getInstance3();

		// Bound to the main looper so handleMsg, and every state change it makes, runs on the UI
		// thread whichever thread sends the message.
		mHandler = new WeakHandler(Looper.getMainLooper(), this);

        mAllCategory = new ActionItem("__all__",
                context.getString(R.string.category_all),
                "6286225228934679042");

        // __all__ goes in first so it leads mCategorySet; initDefaults then appends video.
        mCategorySet.put("__all__", mAllCategory);

        // Must run before loadLocalDataAsync, because readLocalData serializes mAllCategories and
        // mDefaultCategories as its fallbacks.
        initDefaults();
        PrefHelper.getDefault().getString("category", "category_version", "0");
		loadLocalDataAsync();
        // When the constructor runs on the main thread, the local-load message cannot be handled
        // before this assignment completes, so updateSelected sees the custom list.
        mCustomCategories = readCustomCategories();
	}
	
	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static synchronized CategoryManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CategoryManager(context);
		}
		return sInstance;
	}
	
	/**
	 * 将列表转成json字符串, 变为 ["all","hot","society"...] 形式
	 */
	public static String collectionToJson(Collection<String> faves) {
		JSONArray array = null;
		String ret = "";
		try {
			array = new JSONArray();
			if (faves != null) {
				for (String i : faves)
					array.put(i);
			}

			ret = array.toString();
		} catch (Exception e) {
			Logger.d(TAG, "exception in list2Str: " + e.toString());
		}
		return ret;
	}

    /**
     * Writes the keys parseCategories reads (category, name, type, flags, tip_new, default_add and
     * others), so readLocalData can pass the built-in list through the same parser as cached
     * server data; a put that throws leaves the object partly filled rather than null.
     */
    private static JSONObject categoryToJson(ActionItem item) {
        if (item == null)
            return null;
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("category", item.key);
            json.put("category_id", item.id);
            json.put("concern_id", item.name);
            json.put("default_add", item.enabled);
            json.put("description", item.icon);
            json.put("flags", item.sortOrder);
            json.put("icon_url", item.link);
            json.put("name", item.label);
            json.put("tip_new", item.checked);
            json.put("type", item.kind);
            json.put("web_url", item.extra);
            json.put("url", item.hint);
        } catch (Exception e) {
        }
        return json;
    }
	
	/**
	 * 获取pref中存的key
	 */
	private String prefKey(int type) {
		String ret = null;
		switch(type){
		case TYPE_CATEGORY:
			ret = "category_list_v2";
			break;
		case TYPE_SUBSCRIBE:
			ret = "subscribe_list";
			break;
		}
		return ret;
	}

    /**
     * State for one network round trip; categories starts as a copy of the current selection and,
     * on success, is replaced by the parsed server list.
     */
    public static class RefreshRequest {
        public final int requestId;
        public long refreshTime;
        public final Map<String, ActionItem> categories = new LinkedHashMap<String, ActionItem>();
        public String userCity;
        public String version;
        public int errorCode;
        public RefreshRequest(int requestId) {
            this.requestId = requestId;
        }
    }

    /**
     * Carries what readLocalData parsed from preferences over to the main thread.
     */
    static class LoadResult {
        public String version;
        public Map<String, ActionItem> categories = new LinkedHashMap<String, ActionItem>();
        public List<String> selectedNames = new ArrayList<String>();
    }

	/**
	 * Builds the POST parameters: device location and its time, the user's city, the provider's
	 * second location, then the selected keys and the version.
	 */
	private ArrayList<NameValuePair> buildRequestParams(RefreshRequest request) {
		ArrayList<NameValuePair> querys = new ArrayList<NameValuePair>();
		
		// 通用query部分
		String tmpLoc = "";
		
		final LocationProvider locationProvider = LocationProvider.getInstance(mContext);
		Address addr = locationProvider.getAddress();
		if (addr != null && addr.hasLatitude() && addr.hasLongitude()) {
			tmpLoc = addr.getLocality();
			if (!StringUtils.isEmpty(tmpLoc))
				querys.add(new NameValuePair("city", tmpLoc));
			
			querys.add(new NameValuePair("latitude", String.valueOf(addr.getLatitude())));
			querys.add(new NameValuePair("longitude", String.valueOf(addr.getLongitude())));
			
			long locTime = locationProvider.getLocTime();
			// Location times are in milliseconds and are sent as seconds; a zero or negative time
			// is left out.
			if (locTime > 0)
				locTime = locTime / 1000;
			if (locTime > 0) {
				querys.add(new NameValuePair("loc_time", String.valueOf(locTime)));
			}
		}

		if (!StringUtils.isEmpty(request.userCity)) {
			querys.add(new NameValuePair("user_city", request.userCity));
		}
		
		// add baidu location
		JSONObject jsonObj = locationProvider.getBaiduLocation();
		long baiduLocTime = locationProvider.getBaiduLocTime();
		if (jsonObj != null) {
			// When a coordinate is missing, optDouble returns NaN, which is then sent as the text
			// NaN.
			Double lat = jsonObj.optDouble("latitude");
			Double lon = jsonObj.optDouble("longitude");
			String baiduCity = jsonObj.optString("city");
			if (!StringUtils.isEmpty(baiduCity)) {
				querys.add(new NameValuePair("bd_city", baiduCity));
			}
			querys.add(new NameValuePair("bd_latitude", String.valueOf(lat)));
			querys.add(new NameValuePair("bd_longitude", String.valueOf(lon)));
			long baiduTime = baiduLocTime;
			if (baiduTime > 0) {
				baiduTime = baiduTime / 1000;
			}
			if (baiduTime > 0) {
				querys.add(new NameValuePair("bd_loc_time", String.valueOf(baiduTime)));
			}
		}
		
		// 去掉allCategory
		Collection<String> myCategory = request.categories.keySet();
		// keySet is a live view, so this also removes __all__ from request.categories itself; the
		// server only sees real category keys.
		myCategory.remove(mAllCategory.key);
		
		if (myCategory.isEmpty()) {
			AdEventTracker.onEvent(mContext, "category", "sync_param_empty");
		}
		
		String myCategories = collectionToJson(myCategory);
		// An empty selection forces version "0". For example, a selection holding only __all__
		// becomes empty after the removal above, so "categories" is "[]" and "version" is "0".
		if ((StringUtils.isEmpty(myCategories) && StringUtils.isEmpty(request.version))
				|| myCategory.isEmpty()) {
			request.version = "0";
		}
		
		querys.add(new NameValuePair("categories", myCategories));
		querys.add(new NameValuePair("version", request.version));
		
		return querys;
	}

    /**
     * Runs on the RefreshTask thread and posts exactly one message, OK or CANCEL. Code 18 stays
     * when the body is empty, the message is not "success", or there is no data object. Any throw
     * replaces it with MediaUtils' code.
     */
    void fetchCategories(RefreshRequest request) {
        int errorCode = 18;
        try {
            String url = ApiUrls.CATEGORY_URL;
            ArrayList<NameValuePair> querys = buildRequestParams(request);

            if (Logger.debug()) Logger.v(TAG, "refresh category now.");

            String response = NetworkUtils.requestPost(-1, url, querys);
            if (!StringUtils.isEmpty(response)) {
                JSONObject dataJson = new JSONObject(response);
                String msg = dataJson.getString("message");
                if ("success".equals(msg)) {
                    dataJson = dataJson.optJSONObject("data");
                    if (dataJson != null) {
                        // refreshTime is stamped only here, so it stays 0 for every failed
                        // request.
                        request.refreshTime = System.currentTimeMillis();
                        request.version = dataJson.optString("version");

                        JSONArray array = dataJson.optJSONArray("data");
                        // tip_new is read here (checkNew true) and defaults to true; an empty
                        // array leaves the map holding the sent selection without __all__.
                        parseCategories(request.categories, array, true);

                        // The raw array is cached under category_list_v2 with its version, so
                        // readLocalData reparses the same JSON on the next start.
                        SharedPreferences.Editor editor = PrefHelper.getDefault().getEditor("category");
                        editor.putString(PrefHelper.buildKey("category", "category_list_v2"), array.toString());
                        editor.putString(PrefHelper.buildKey("category", "category_version"), request.version);
                        editor.putLong(PrefHelper.buildKey("category", "refresh_time_v2"), request.refreshTime);

                        SpEditorUtils.apply(editor);

                        // All request fields are written before sendMessage, so the main thread
                        // sees them complete.
                        request.errorCode = 0;
                        Message m = mHandler.obtainMessage(MSG_REQUEST_CATEGORY_OK);
                        m.obj = request;
                        mHandler.sendMessage(m);
                        return;
                    }
                } else {
                    Logger.d(TAG, "get category list error: " + response);
                }
            }
        } catch (Throwable t) {
            errorCode = MediaUtils.getErrorCode(mContext, t);
        }
        request.errorCode = errorCode;
        Message m = mHandler.obtainMessage(MSG_REQUEST_CATEGORY_CANCEL);
        m.obj = request;
        mHandler.sendMessage(m);
    }

	/**
	 * 将json字符串转为列表,恰好与list2Str逆操作
	 */
	public static void jsonToList(String string, List<String> list) {
		if (StringUtils.isEmpty(string) || list == null) {
			return;
		}

		JSONArray array = null;
		try {
			array = new JSONArray(string);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				String fave = array.getString(i);
				if (!StringUtils.isEmpty(fave)) { // 过滤空值
					list.add(fave);
				}
			}
		} catch (Exception e) {
			Logger.d(TAG, "exception in str2list: " + e.toString());
		}
	}

	/**
	 * Rebuilds mSelectedCategories from subscribed; null or empty input leaves the current
	 * selection untouched. In the custom branch, with custom [news_car, __all__] and subscribed
	 * {news_hot, news_car}, the result is {__all__, news_car}. __all__ comes first because it is
	 * put before the loop, and a later put does not move a LinkedHashMap key. If no custom key
	 * matches, the result falls back to the default branch's layout.
	 */
	private void updateSelected(Map<String, ActionItem> subscribed) {
		if (subscribed == null || subscribed.isEmpty())
			return;
        // mAllCategory is public and assignable, so it is rebuilt here if it has been cleared.
        if (mAllCategory == null)
            mAllCategory = new ActionItem("__all__", mContext.getString(R.string.category_all));
		mSelectedCategories.clear();
        if (isOnlyPictureCategory() && mCustomCategories != null && mCustomCategories.size() != 0) {
            if (mCustomCategories.contains(mAllCategory.key))
                mSelectedCategories.put(mAllCategory.key, mAllCategory);
            for (String key: mCustomCategories) {
                if (subscribed.containsKey(key))
                    mSelectedCategories.put(key, subscribed.get(key));
            }

            if (mSelectedCategories.size() == 0) {
                mSelectedCategories.put(mAllCategory.key, mAllCategory);
                mSelectedCategories.putAll(subscribed);
            }
        } else {
            // 注意第一个必须是__all__字段
            mSelectedCategories.put(mAllCategory.key, mAllCategory);
            // If subscribed already holds __all__, putAll keeps it in first position.
            mSelectedCategories.putAll(subscribed);
        }
	}

    /**
     * Writes one JSON string under the key for its type on an AsyncTask thread; a null key, no
     * params or a null value writes nothing.
     */
    private class SaveCategoryTask extends AsyncTask<String, Void, Void> {
        private String prefKey;
        public SaveCategoryTask(Integer type) {
            prefKey = CategoryManager.this.prefKey(type);
        }
        @Override
        protected Void doInBackground(String... params) {
            saveValue(params);
            return null;
        }
        protected void saveValue(String... params) {
            if (!StringUtils.isEmpty(prefKey) && params != null && params.length > 0) {
                String value = params[0];
                if (value != null) {
                    SharedPreferences.Editor editor = PrefHelper.getDefault().getEditor("category");
                    editor.putString(PrefHelper.buildKey("category", prefKey), value);
                    SpEditorUtils.apply(editor);
                }
            }
        }
    }

    /**
     * Null inputs or an empty array leave the map untouched; otherwise it is cleared and refilled
     * in array order. Entries that are not objects, lack category or name, or repeat an earlier
     * key are skipped, so the first copy wins. A key is marked as seen before the validity check,
     * so an invalid first copy still blocks a later valid one. default_add defaults to false.
     */
    public static void parseCategories(Map<String, ActionItem> categories, JSONArray array, boolean checkNew) throws JSONException {
        if (categories == null || array == null) {
            return;
        }
        final int size = array.length();
        if (size > 0) {
            categories.clear();
            List<String> tempKeys = new ArrayList<String>();
            JSONObject categoryJson = null;
            for (int i = 0; i < size; i++) {
                categoryJson = array.optJSONObject(i);
                if (categoryJson == null)
                    continue;
                String category = categoryJson.optString("category");
                String category_id = categoryJson.optString("category_id");
                String concern_id = categoryJson.optString("concern_id");
                String name = categoryJson.optString("name");
                if (StringUtils.isEmpty(category) || StringUtils.isEmpty(name) || tempKeys.contains(category))
                    continue;
                tempKeys.add(category);

                String description = categoryJson.optString("description");
                String icon_url = categoryJson.optString("icon_url");
                int type = categoryJson.optInt("type");
                String web_url = categoryJson.optString("web_url", null);
                final ActionItem item = new ActionItem(category_id, concern_id, type, category, name, description, icon_url, web_url);
                item.sortOrder = categoryJson.optInt("flags");
                if (!item.isValid()) { 
                    Logger.d(TAG, "invalid category_item: " + type + " " + category + " " + web_url);
                } else {
                    categories.put(category, item);
                    if (checkNew)
                        item.checked = JsonHelper.optBoolean(categoryJson, "tip_new", true);
                    item.enabled = JsonHelper.optBoolean(categoryJson, "default_add", false);
                }
            }
        }
    }
	
    /**
     * A reply whose id is stale is only logged. On success, the keys the server marks default_add
     * replace the user's selection, in server order. If there are none and nothing is selected
     * yet, the built-in defaults are used instead. If there are none but a selection exists,
     * setSubscribed gets an empty list, updateSelected returns early, and the current selection is
     * saved again. mSubscribed is merged rather than replaced, so entries missing from the new
     * list stay.
     */
    private void handleResponse(boolean succeed, RefreshRequest request) {
        if (request == null || request.requestId != mRequestIndex) {
            AdEventTracker.onEvent(mContext, "category", "query_invalid");
            return;
        }
        mLastRefreshTime = request.refreshTime;
        if (succeed) {
            if (request.categories != null && !request.categories.isEmpty()) {
                List<String> selected = new ArrayList<String>();
                for (ActionItem item : request.categories.values()) {
                    if (item.enabled) {
                        selected.add(item.key);
                    }
                }
                if (selected.isEmpty()) {
                    AdEventTracker.onEvent(mContext, "category", "response_nothing_add");
                }
                //没有默认添加的且当前无订阅，添加全部默认项
                if (selected.isEmpty() && mSelectedCategories.isEmpty()) {
                    selected.addAll(mDefaultCategories.keySet());
                } 
                mSubscribed.putAll(request.categories);
                mVersionCode = request.version;
                setSubscribed(selected, false);
                notifyListeners(true);
            } else {
                AdEventTracker.onEvent(mContext, "category", "response_empty");
            }
        } else {
            AdEventTracker.onEvent(mContext, "category", "response_not_ok");
        }
    }

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_REQUEST_CATEGORY_OK:
			if (msg.obj instanceof RefreshRequest) {
				handleResponse(true, (RefreshRequest) msg.obj);
			}
			break;
		case MSG_REQUEST_CATEGORY_CANCEL:
			if (msg.obj instanceof RefreshRequest) {
				handleResponse(false, (RefreshRequest) msg.obj);
			}
			break;
		// A local load always ends in a network refresh, whatever the interval; mLoaded is set
		// even when result is null.
		case MSG_LOAD_LOCAL_OK:
            LoadResult result = null;
            if (msg.obj instanceof LoadResult)
                result = (LoadResult) msg.obj;
            applyLoadResult(result);
            mLoaded = true;
            mLoading = false;
            notifyAllListeners();
            startRefresh();
			break;
		case MSG_NOTIFY_CHANGE:
			notifyAllListeners();
			break;
		}
	}

    /**
     * With cached categories, items already selected lose their "new" flag, mSubscribed is
     * replaced, and the saved names are applied. Without them, the built-in list is used, __all__
     * plus every default is selected, and the version is reset to "0".
     */
    private void applyLoadResult(LoadResult result) {
        if (result == null)
            return;

        if (result.categories != null && !result.categories.isEmpty()) {
            mVersionCode = result.version;
            for (ActionItem item : result.categories.values()) {
                if (result.selectedNames.contains(item.key)) {
                    item.checked = false;
                }
            }
            mSubscribed.clear();
            mSubscribed.putAll(result.categories);

            if (result.selectedNames != null && !result.selectedNames.isEmpty()) {
                setSubscribed(result.selectedNames, false);
            }
        } else {
            mSubscribed.putAll(mAllCategories);
            updateSelected(mDefaultCategories);
            mVersionCode = "0";
        }
    }

    public void notifyAllListeners() {
        notifyListeners(false);
    }

	/**
	 * __all__ resolves to mAllCategory even though mSubscribed does not hold it; an unknown key
	 * gives null.
	 */
	public ActionItem getCategory(String key) {
		return (mAllCategory.key.equals(key)) ? mAllCategory 
				: ((mSubscribed != null) ? mSubscribed.get(key) : null);
	}

	public void addListener(OnCategoryChangeListener listener) {
		mListeners.add(listener);
	}
	
	/**
	 * Keeps the caller's order and only keys known to mSubscribed plus __all__; other keys are
	 * dropped without notice. A null selection does nothing. The selection is always persisted,
	 * and save=true also starts a refresh so the server receives it.
	 */
	public void setSubscribed(Collection<String> selection, boolean save) {
		if (selection != null) {
			Map<String, ActionItem> subscribed = new LinkedHashMap<String, ActionItem>(); 
			for (String key: selection) {
				if (mSubscribed.containsKey(key)) {
					ActionItem item = mSubscribed.get(key);
					subscribed.put(key, item);
				} else if (mAllCategory.key.equals(key)) {
					subscribed.put(key, mAllCategory);
				}
			}
			updateSelected(subscribed);
			saveSelection(TYPE_SUBSCRIBE);
			if (save) {
				startRefresh();
			}
		}
	}

	/**
	 * 保存Selection到sp中
	 */
	private void saveSelection(int type) {
		Collection<String> selection = null;

		switch (type) {
		case TYPE_CATEGORY:
			break;
		case TYPE_SUBSCRIBE:
			selection = mSelectedCategories.keySet();
			break;
		}

		if (selection == null) {
			return;
		}
		
		if (isOnlyPictureCategory() && mCustomCategories != null && mCustomCategories.size() != 0) {
            // 自定义栏目时不提示
        } else {
            // A selection of exactly one key triggers the event and the toast, unless the custom
            // picture-only list is active.
            if (type == TYPE_SUBSCRIBE && selection.size() == 1) {
                AdEventTracker.onEvent(mContext, "category", "pref_save_empty");
                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.subscribe_toast));
            }
        }
		
		new SaveCategoryTask(type).execute(collectionToJson(selection));
	}
	
	/**
	 * Calls run synchronously on the caller's thread, in the container's iteration order.
	 */
	public void notifyListeners(boolean succeed) {
		for (OnCategoryChangeListener lis : mListeners) {
			if (lis != null) {
				lis.onChanged(succeed);
			}
		}
	}
	
	public void removeListener(OnCategoryChangeListener listener) {
		if (listener != null) {
			mListeners.remove(listener);
		}
	}

	/**
	 * 从网络中刷新
	 */
	public void refreshIfNeeded(boolean isMainActivity) {
		if (StringUtils.isEmpty(AppLog.getDeviceId()))
			return;

		final long now = System.currentTimeMillis();
		long interval = (isMainActivity) ? 3600000 : 7200000; // 单位是ms

		//有设置就用设置的
		long liteCategoryInterval = AppData.getInstance3().getLiteCategoryRefresh() * 1000L;
		if (liteCategoryInterval > 0)
			interval = liteCategoryInterval;

		if (Logger.debug()) {
			Logger.v(TAG, "interval=" + interval / 1000);
		}

		if (now - mLastRefreshTime < interval) {
			if (Logger.debug()) {
				Logger.v(TAG, "do not refresh category now. count down " + ((interval - now + mLastRefreshTime) / 1000) + "s.");
			}
			return;
		} else {
			if (Logger.debug()) {
				Logger.v(TAG, "more " + ((now - mLastRefreshTime - interval) / 1000) + "s.");
			}
		}

		if (now - mLastRequestTime < 30000)
			return;
		if (!NetworkUtils.isNetworkAvailable(mContext) && mLoaded)
			return;
		
		if (!mLoaded) {
			loadLocalDataAsync();
		} else {
			startRefresh();
		}
	}

	/**
	 * 返回默认栏目的key列表 (以json array的形式)
	 */
	public String getSubscribeList(boolean addAll) {
		Map<String, ActionItem> list = mAllCategories;
		if (!addAll) {
			list.remove("__all__");
		}
		if (list.isEmpty()) {
			AdEventTracker.onEvent(mContext, "category", "get_subscribe_empty");
		}

		return collectionToJson(list.keySet());
	}

	/**
	 * 开始从网络加载列表
	 */
	private void startRefresh() {
        // The new id makes any reply still in flight stale.
        mRequestIndex++;
        RefreshRequest request = new RefreshRequest(mRequestIndex);
        request.userCity = mData.getLocalCityName();
        request.version = mVersionCode;
        // The worker changes this copy (removing __all__, parsing the reply), so
        // mSelectedCategories is not touched off the main thread.
        request.categories.putAll(mSelectedCategories);

        // Offline attempts leave mLastRequestTime alone, so they do not start the 30 s wait; the
        // thread still runs and its fetch reports CANCEL.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            mLastRequestTime = System.currentTimeMillis();
        }
		ThreadPlus thread = new ThreadPlus(new RefreshTask(this, request), "CategoryList-Thread", true);
		thread.start();
	}
	
	private void loadLocalDataAsync() {
        if (mLoaded || mLoading)
            return;
        mLoading = true;
		ThreadPlus thread = new ThreadPlus(new LoadLocalTask(this), "Category-LoadLocalData-Thread", false);
		thread.start();
	}

    /**
     * Runs on the load thread and always posts MSG_LOAD_LOCAL_OK, even when nothing was stored.
     */
    final void loadLocalData() {
        LoadResult result = readLocalData();
        Message m = mHandler.obtainMessage(MSG_LOAD_LOCAL_OK);
        m.obj = result;
        mHandler.sendMessage(m);
    }

	private LoadResult readLocalData() {
        LoadResult result = new LoadResult();
        final String defaultAllCategories;
        final String defaultCategories;
        {
            JSONArray array = listToJsonArray(mAllCategories.values());
            defaultAllCategories = array != null ? array.toString() : null;
        }
        // Used as the fallback selection when no saved selection exists.
        defaultCategories = mDefaultCategories.keySet().toString();
        String categories = PrefHelper.getDefault().getString("category", "category_list_v2", defaultAllCategories);
        String faves = PrefHelper.getDefault().getString("category", "subscribe_list", "");

        JSONArray defaultSelected = new JSONArray();
        defaultSelected.put("__all__");
        defaultSelected.put("news_hot");
        String versionCode;
        // This fallback version is used only when no version is stored: "2" with no recorded last
        // version code, "0" when it equals the app config's version code, otherwise "1".
        int currentVersion = mData.getLastVersionCode();
        int versionInWhiteList = mData.getAppConfig().getVersionCode();
        if (currentVersion <= 0) {
            versionCode = "2";
        } else if (currentVersion == versionInWhiteList) {
            versionCode = "0";
        } else {
            versionCode = "1";
        }

        result.version = PrefHelper.getDefault().getString("category", "category_version", versionCode);
        if (!StringUtils.isEmpty(categories)) {
            try {
                JSONArray array = new JSONArray(categories);
                parseCategories(result.categories, array, false);
            } catch (Exception e) {
                Logger.e(TAG, "exception in loadLocalData : " + e.toString());
            }
        }
        jsonToList(faves, result.selectedNames);

        // With no saved selection, the defaults are selected and the version becomes "0",
        // overriding any stored version.
        if (result.selectedNames.isEmpty()) {
            jsonToList(defaultCategories, result.selectedNames);
            result.version = "0";
        }
        
        if (result.selectedNames != null && result.selectedNames.size() == 1) {
            AdEventTracker.onEvent(mContext, "category", "pref_read_empty");
        }
        return result;
	}

    /**
     * A missing AppData counts as picture-only.
     */
    private boolean isOnlyPictureCategory() {
        if (mData == null) {
            return true;
        }
        return mData.getAppSettings().showOnlyPictureCategory();
    }

    /**
     * Preferences come first; only when the key is absent is the asset property read and then
     * saved, so later starts skip the asset. Empty, "none" or "None" gives an empty list. A comma
     * list is split and empty pieces are skipped, for example "a,,b" gives [a, b]; only a single
     * value is trimmed. Any failure returns what was collected so far.
     */
    private List<String> readCustomCategories() {
        List<String> categories = new ArrayList<String>();
        InputStream propertyStream = null;
        try {
            String categoryStr = PrefHelper.getDefault().getString("category", "custom_category", null);
            if (categoryStr == null) {
                propertyStream = mContext.getResources().getAssets().open("custom_show_category");
                Properties properties = new Properties();
                properties.load(new InputStreamReader(propertyStream, "utf-8"));
                categoryStr = (String) properties.get("custom_show_category");
                saveCustomCategory(categoryStr);
            }

            if (TextUtils.isEmpty(categoryStr) || "none".equals(categoryStr) || "None".equals(categoryStr)) {
                return categories;
            }

            if (categoryStr.contains(",")) {
                String[] tempStr = categoryStr.split(",");
                if (tempStr != null) {
                    for (String category: tempStr) {
                        if (TextUtils.isEmpty(category))
                            continue;
                        categories.add(category);
                    }
                }
                return categories;
            } else {
                categories.add(categoryStr.trim());
            }
        } catch (Throwable e) {
            /* ignore */
        } finally {
            if (propertyStream != null)
                try {
                    propertyStream.close();
                } catch (Throwable e) {
                    // ignore
                }
        }
        return categories;
    }

    private void saveCustomCategory(String category) {
        // Empty values are stored as "none", so the next start neither rereads the asset nor
        // selects anything custom.
        category = TextUtils.isEmpty(category) ? "none" : category;

        SharedPreferences.Editor editor = PrefHelper.getDefault().getEditor("category");
        editor.putString(PrefHelper.buildKey("category", "custom_category"), category);
        SpEditorUtils.apply(editor);
    }

    /**
     * Null or empty input gives null, which then leaves readLocalData without a default category
     * list.
     */
    public static JSONArray listToJsonArray(Collection<ActionItem> items) {
        if (items == null || items.isEmpty())
            return null;
        JSONArray ret = new JSONArray();
        try {
            for (ActionItem item : items) {
                JSONObject json = categoryToJson(item);
                if (json != null)
                    ret.put(json);
            }
        } catch (Exception e) {
            Logger.e(TAG, "exception in list2jarray : " + e.toString());
        }
        return ret;
    }

    private void initDefaults() {
        mAllCategories.put("video", new ActionItem("video", mContext.getString(R.string.category_video)));
        // Copied before the other entries are added, so mCategorySet ends up holding only __all__
        // and video.
        mCategorySet.putAll(mAllCategories);
        mAllCategories.put("news_hot", new ActionItem("news_hot", mContext.getString(R.string.category_hot)));
        mAllCategories.put("news_local", new ActionItem("news_local", "本地"));

        ActionItem item = new ActionItem("news_society", mContext.getString(R.string.category_society), "6215497899397089794");
        mAllCategories.put("news_society", item);
        item = new ActionItem("news_entertainment", mContext.getString(R.string.category_entertainment), "6215497896830175745");
        mAllCategories.put("news_entertainment", item);
        mAllCategories.put("组图", new ActionItem("组图", mContext.getString(R.string.category_picture)));
        item = new ActionItem("news_car", mContext.getString(R.string.category_car), "6215497898671475202");
        mAllCategories.put("news_car", item);
        item = new ActionItem("news_sports", mContext.getString(R.string.category_sport), "6215497726554016258");
        mAllCategories.put("news_sports", item);

        // Every built-in entry becomes a default selection.
        mDefaultCategories.putAll(mAllCategories);
    }

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_SUBSCRIBE = 1;
}
