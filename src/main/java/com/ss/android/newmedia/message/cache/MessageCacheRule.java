/*
 * Holds one message-cache rule: limits and timings plus named integer conditions. parse lets Gson
 * fill the numeric fields from their serialized keys, then builds the conditions map by hand from
 * the "condition" object, one ConditionElement per entry. parseList applies parse to each array
 * element. matches checks a map of named input values against every stored condition.
 */
package com.ss.android.newmedia.message.cache;

import com.bytedance.article.depend.manager.GsonProxy;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCacheRule
{

  @SerializedName(value="max_times")
  private int maxTimes;

  @SerializedName(value="expire_time")
  private int expireTime;

  @SerializedName(value="lock_max_times")
  private int lockMaxTimes;

  @SerializedName(value="lock_expire")
  private int lockExpire;

  @SerializedName(value="interval")
  private int interval;
  /**
   * Filled only by parse from the "condition" object. Its keys are the names matches looks up in
   * the caller's input map.
   */
  private HashMap<String, ConditionElement> conditions = new HashMap();

  public static MessageCacheRule parse(JSONObject json) {
    // Gson sets the five annotated int fields. Keys that are absent leave them at 0.
    MessageCacheRule ret = GsonProxy.get().fromJson(json.toString(), MessageCacheRule.class);

    JSONObject conditionsObj = json.optJSONObject("condition");
    if (conditionsObj != null) {
      Iterator keys = conditionsObj.keys();
      while (keys.hasNext()) {
        String key = (String)keys.next();
        JSONObject condJson = conditionsObj.optJSONObject(key);
        ConditionElement condition = new ConditionElement(condJson);
        ret.conditions.put(key, condition);
      }
    }
    return ret;
  }

  public static List<MessageCacheRule> parseList(JSONArray json) {
    // A null array gives an empty list. Otherwise there is one rule per element, in array order.
    List rules = new ArrayList();
    if (json != null) {
      for (int i = 0; i < json.length(); i++) {
        rules.add(parse(json.optJSONObject(i)));
      }
    }
    return rules;
  }

  public int getMaxTimes() {
    return this.maxTimes;
  }

  public void setMaxTimes(int maxTimes) {
    this.maxTimes = maxTimes;
  }

  /**
   * All conditions must hold. With conditions {"count": $gt 3}, the input {"count":5} matches,
   * {"count":2} fails, and {"other":9} fails because "count" is missing.
   */
  public boolean matches(HashMap<String, Integer> inCondition) {
    // A null or empty input never matches, even for a rule with no conditions.
    if ((inCondition == null) || (inCondition.isEmpty())) {
      return false;
    }
    Iterator iterator = this.conditions.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      if (entry != null) {
        String key = (String)entry.getKey();
        ConditionElement condition = (ConditionElement)entry.getValue();
        if (!inCondition.containsKey(key)) {
          return false;
        }
        if (!condition.matches(inCondition.get(key).intValue())) {
          return false;
        }
      }
    }
    // Reached when every condition passed, or when the rule has none and the input is non-empty.
    return true;
  }

  public int getExpireTime() {
    return this.expireTime;
  }

  public void setExpireTime(int expireTime) {
    this.expireTime = expireTime;
  }

  public int getLockMaxTimes() {
    return this.lockMaxTimes;
  }

  public void setLockMaxTimes(int lockMaxTimes) {
    this.lockMaxTimes = lockMaxTimes;
  }

  public int getLockExpire() {
    return this.lockExpire;
  }

  public void setLockExpire(int lockExpire) {
    this.lockExpire = lockExpire;
  }

  public int getInterval() {
    return this.interval;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  @Override
  public String toString()
  {
    return "MessageCacheRule{maxTimes=" + this.maxTimes + ", expireTime=" + this.expireTime + ", lockMaxTimes=" + this.lockMaxTimes + ", lockExpire=" + this.lockExpire + ", interval=" + this.interval + ", mConditionElementList=" + this.conditions + '}';
  }
}
