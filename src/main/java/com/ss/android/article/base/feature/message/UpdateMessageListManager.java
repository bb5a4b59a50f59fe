/*
 * Fetches pages of messages (list type 4) or notifications (list type 5) from the server and keeps
 * the top page in shared preferences so a list can be shown before the network answers. init marks
 * a local load and starts LoadListTask, which reads and parses the cached JSON array off the main
 * thread and then, on the main thread, fills the shared items, topItems and cursor fields.
 * persistTopItems writes a list back through SaveListTask. getPrefsName picks the prefs file from
 * the list type and action type, so replies, diggs, other messages and notifications each keep
 * their own cache.
 */
package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.ss.android.article.base.storage.pref.PrefHelper;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.update.manager.BaseUpdateListManager;
import com.ss.android.article.base.feature.update.model.BaseUpdateModel;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.article.base.feature.update.model.ItemRecord;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateMessageListManager extends BaseUpdateListManager
{
  private String actionType;
  private boolean fromHome = false;
  protected long userId;
  
  public UpdateMessageListManager(Context context, long userId, int listType)
  {
    super(context, listType);
    setUserId(userId);
  }
  
  public UpdateMessageListManager(Context context, long userId, int listType, String actionType)
  {
    super(context, listType);
    setUserId(userId);
    setActionType(actionType);
  }
  
  /**
   * Joins the prefs name and key with an @, e.g. sp_update_msg and last_time give
   * sp_update_msg@last_time; both loadList and saveList build their keys through it.
   */
  private String buildKey(String prefsName, String key)
  {
    return prefsName + "@" + key;
  }
  
  @Override
  protected UpdateItemHolder toListItem(BaseUpdateModel item)
  {
    return wrapItem((MessageModel)item);
  }
  
  @Override
  protected String buildRequestUrl(ListState query, NetworkUtils.NetworkType networkType)
  {
    UrlBuilder urlBuilder = new UrlBuilder();
    // type 4 lists messages, type 5 lists notifications
    if (listType == 4) {
      urlBuilder.setBaseUrl(ApiUrls.dongtaiMsgListUrl);
    } else if (listType == 5) {
      urlBuilder.setBaseUrl(ApiUrls.dongtaiNotificationListUrl);
    }
    String response;
    // With no positive user id and no login there is nothing to ask for, so no request is made and
    // null is returned.
    if ((userId <= 0L) && (!accountManager.isLogin()))
    {
      response = null;
    }
    else
    {
      int count = getPageCount(true, networkType);
      // A page count of zero or less from getPageCount falls back to 20.
      urlBuilder.addIntParam("count", count <= 0 ? 20 : count);
      if (fromHome) {
        urlBuilder.addIntParam("from_home", 1);
      }
      if (userId > 0L) {
        urlBuilder.addLongParam("user_id", userId);
      }
      // The cursor is sent only when positive. A refresh selects min_cursor, otherwise max_cursor
      // pages towards older items.
      if (query.cursor > 0L) {
        urlBuilder.addLongParam(query.refreshing ? "min_cursor" : "max_cursor", query.cursor);
      }
      if (!StringUtils.isEmpty(actionType)) {
        urlBuilder.addStringParam("action_type", actionType);
      }
      String url = urlBuilder.toString();
      response = null;
      // A failed request is only printed and leaves response null, which the caller receives just
      // like the logged-out case.
      try
      {
        response = NetworkUtils.requestGet(204800, url);
        if ((Logger.isDebugEnabled()) && (!StringUtils.isEmpty(response))) {
          Logger.debug("UpdateMessageListManager", response);
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    return response;
  }
  
  public void setUserId(long userId)
  {
    this.userId = userId;
  }
  
  @Override
  protected void persistTopItems(Context context, long userId, long value2, long value3, long lastTime, List list)
  {
    // Only lastTime, list and userId reach the save task; the other two values are not used here.
    new SaveListTask(lastTime, list, userId).execute(new Void[0]);
  }
  
  public void setActionType(String actionType)
  {
    this.actionType = actionType;
  }
  
  protected void onItemsRefreshed(List list) {}
  
  public void setFromHome(boolean fromHome)
  {
    this.fromHome = fromHome;
  }
  
  @Override
  protected boolean isTopCacheEnabled()
  {
    return true;
  }
  
  @Override
  public boolean canLoadPage(int type)
  {
    return (type == 4) || (type == 5);
  }
  
  @Override
  protected void onItemsLoaded(List list)
  {
    if ((listType != 4) || (list == null) || (!list.isEmpty())) {}
  }
  
  @Override
  protected boolean attachCursorToJson()
  {
    return true;
  }
  
  protected boolean isLoadMoreEnabled()
  {
    return true;
  }
  
  @Override
  protected void init()
  {
    // Both flags are raised before the task starts; onListLoaded clears localLoading once the
    // cached list has been handled.
    localLoadRequested = true;
    localLoading = true;
    new LoadListTask().execute(new Void[0]);
  }
  
  protected String getPrefsName()
  {
    if (listType == 4) {
      // For messages the action type picks the cache: comment gives sp_update_reply_msg, digg
      // gives sp_update_digg_msg, anything else including null gives sp_update_msg; every other
      // list type shares sp_update_notification.
      return "comment".equals(actionType) ? "sp_update_reply_msg" : "digg".equals(actionType) ? "sp_update_digg_msg" : "sp_update_msg";
    }
    return "sp_update_notification";
  }
  
  protected MessageModel parseItem(JSONObject json)
  {
    return MessageModel.fromJson(json);
  }
  
  protected UpdateItemHolder<MessageModel> wrapItem(MessageModel message)
  {
    return new UpdateItemHolder<>(message);
  }
  
  /**
   * Reads the cache in doInBackground and hands the result to onPostExecute, so the manager's
   * shared lists and cursors are only changed on the main thread.
   */
  class LoadListTask
    extends AsyncTask<Void, Void, ListState<MessageModel>>
  {
    LoadListTask() {}
    
    private boolean applyResult(ListState<MessageModel> query)
    {
      // The cache is ignored when skipLocalCache is set or nothing was read, and it never replaces
      // items already present, for example a network page that arrived first.
      if ((skipLocalCache) || (query == null) || (query.items == null) || (query.items.isEmpty())) {
        return false;
      }
      if (!items.isEmpty()) {
        return false;
      }
      // A positive userId must match the id the cache was saved under; with no user id set, any
      // saved owner is accepted.
      if ((userId > 0L) && (userId != query.userId)) {
        return false;
      }
      // topUserId and topItems are updated even when the check below fails and false is returned.
      topUserId = query.userId;
      topItems.clear();
      topItems.addAll(query.items);
      if ((!loaded) && (accountManager.isLogin()))
      {
        // The first cached entry's cursor becomes maxCursor and the last entry's becomes
        // minCursor, so the next request continues from the edges of the cached page.
        maxCursor = query.items.get(0).cursor;
        minCursor = query.items.get(query.items.size() - 1).cursor;
        hasMore = true;
        cacheApplied = true;
        items.addAll(topItems);
        // The cached page is announced before onLocalLoadFinished runs.
        notifyResult(true, 0, -1, null);
        onLocalLoadFinished();
        return true;
      }
      return false;
    }
    
    protected ListState<MessageModel> loadList(Void... params)
    {
      ListState query = null;
      String prefsName = getPrefsName();
      // Missing entries default to 0 for time and user id and to null for the list.
      long lastTime = PrefHelper.getDefault().getLong(prefsName, buildKey(prefsName, "last_time"), 0L);
      long savedUserId = PrefHelper.getDefault().getLong(prefsName, buildKey(prefsName, "user_id"), 0L);
      String savedList = PrefHelper.getDefault().getString(prefsName, buildKey(prefsName, "update_list"), null);
      List list = new ArrayList();
      if (!StringUtils.isEmpty(savedList))
      {
        try
        {
          if ((Logger.isDebugEnabled()) && (!StringUtils.isEmpty(savedList))) {
            Logger.debug("UpdateMessageListManager LoadListTask", savedList);
          }
          JSONArray array = new JSONArray(savedList);
          int length = array.length();
          for (int index = 0; index < length; index++)
          {
            JSONObject json = array.getJSONObject(index);
            MessageModel message = parseItem(json);
            if (message != null) {
              // Entries that parseItem turns into null are skipped.
              list.add(new UpdateItemHolder(message));
            }
          }
        }
        catch (Exception exception) {}
      }
      // A result is built only when at least one entry parsed and the saved user id is positive;
      // otherwise null is returned and applyResult rejects it.
      if ((!list.isEmpty()) && (savedUserId > 0L))
      {
        query = new ListState(0, false, 0L, savedUserId, 2);
        query.items = list;
        query.fetchTime = lastTime;
      }
      return query;
    }
    
    protected void onListLoaded(ListState<MessageModel> query)
    {
      localLoading = false;
      // onLocalLoadFinished runs once either way: inside applyResult when the cache is shown, here
      // otherwise.
      if (!applyResult(query)) {
        onLocalLoadFinished();
      }
      if (items.isEmpty()) {
        // notifyStatus(2) is sent whenever nothing is shown after the local load.
        notifyStatus(2);
      }
    }
    
    @Override
    protected ListState<MessageModel> doInBackground(Void... params)
    {
      return loadList(params);
    }
    
    @Override
    protected void onPostExecute(ListState<MessageModel> query)
    {
      onListLoaded(query);
    }
  }
  
  /**
   * Takes the list, time and user id at construction, so the save writes the values passed to
   * persistTopItems.
   */
  class SaveListTask
    extends AsyncTask<Void, Void, Void>
  {
    private final long userId;
    
    private long lastTime;
    private List<ItemRecord> items;
    
    public SaveListTask(long lastTime, List<ItemRecord> items, long userId)
    {
      this.userId = userId;
      this.lastTime = lastTime;
      this.items = items;
    }
    
    protected Void saveList(Void... params)
    {
      // An empty list writes nothing and leaves the previous cache in place.
      if (!items.isEmpty())
      {
        try
        {
          JSONArray array = new JSONArray();
          for (ItemRecord item : items) {
            // Each record's json string is parsed back into an object; one malformed string aborts
            // the whole save, which is only logged as a warning.
            array.put(new JSONObject(item.json));
          }
          String savedList = array.toString();
          if ((Logger.isDebugEnabled()) && (!StringUtils.isEmpty(savedList))) {
            Logger.debug("UpdateMessageListManager SaveListTask", savedList);
          }
          String prefsName = getPrefsName();
          SharedPreferences.Editor editor = PrefHelper.getDefault().getEditor(prefsName);
          editor.putLong(PrefHelper.buildKey(prefsName, buildKey(prefsName, "last_time")), lastTime);
          editor.putString(PrefHelper.buildKey(prefsName, buildKey(prefsName, "update_list")), savedList);
          editor.putLong(PrefHelper.buildKey(prefsName, buildKey(prefsName, "user_id")), userId);
          // All three values go through one editor and are applied together.
          SpEditorUtils.apply(editor);
        }
        catch (Exception exception)
        {
          Logger.warn("UpdateMessageListManager", "save update list exception: " + exception);
        }
      }
      return null;
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
      return saveList(params);
    }
  }
}
