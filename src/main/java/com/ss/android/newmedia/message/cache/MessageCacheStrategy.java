package com.ss.android.newmedia.message.cache;

import com.bytedance.common.utility.Logger;
import com.ss.android.newmedia.message.MessageCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Applies server-configured rules to decide whether a cached push can still be shown, and whether
 * it may also use the lock-screen card.
 */
public class MessageCacheStrategy
{
  private static MessageCacheStrategy instance;
  List<MessageCacheRule> rules;
  MessageCacheRule defaultRule;

  private MessageCacheStrategy()
  {
  }

  public static synchronized MessageCacheStrategy getInstance()
  {
    if (instance == null) {
      instance = new MessageCacheStrategy();
    }
    return instance;
  }

  public void parseConfig(JSONObject json) {
    this.rules = MessageCacheRule.parseList(json.optJSONArray("rules"));
    this.defaultRule = MessageCacheRule.parse(json.optJSONObject("default_rule"));
  }

  /**
   * Returns false until parseConfig has supplied a default rule. It sets isDel when the message
   * has expired or hit its show limit, and sets isCanShowLocker when the lock card is allowed.
   */
  public boolean isMatch(MessageCacheManager.MessageObj messageObj) {
    if (this.defaultRule == null) {
      return false;
    }

    try {
      JSONObject messageJson = new JSONObject(messageObj.obj);
      // extra_str holds a second JSON document encoded as a string inside the message.
      JSONObject extraRef = new JSONObject(messageJson.optString("extra_str"));

      if (extraRef != null) {
        JSONObject ruleMap = extraRef.optJSONObject("rule_desc");
        if (ruleMap == null) {
          ruleMap = new JSONObject();
        }

        MessageCacheRule rule = getMatchedRule(ruleMap);

        Boolean existRule = Boolean.valueOf(ruleMap.has("st"));
        // Without "st", the start time falls back to the receive time, and the halving below
        // applies. For example, expire_time 3600 then drops the message 1800 s after receipt.
        long startTime = ruleMap.optLong("st", messageObj.receiverTime);
        Logger.debug("MessageCacheManager", "isMatch: messageObj = " + messageObj);
        Logger.debug("MessageCacheManager", "isMatch: messageCacheRule = " + rule);

        // Times are in seconds; without an explicit start time the expiry windows are halved
        if (System.currentTimeMillis() / 1000L - startTime > (existRule.booleanValue() ? rule.getExpireTime() : rule.getExpireTime() / 2))
        {
          messageObj.isDel = true;
          return false;
        }
        // The <= lets a message through even at maxTimes. With max_times 3, show counts 0 to 3 all
        // pass.
        if (messageObj.showNotificationTimes <= rule.getMaxTimes())
        {
          // If it is too soon since the last show, the result is false, but the message is kept.
          if (System.currentTimeMillis() / 1000L - messageObj.lastShowTime >= rule.getInterval())
          {
            // The lock card is allowed only within lockExpire of the start time (halved without
            // "st") and below lockMaxTimes. Failing this still returns true for the normal
            // notification.
            if (System.currentTimeMillis() / 1000L - startTime < (existRule.booleanValue() ? rule.getLockExpire() : rule.getLockExpire() / 2))
            {
              if (messageObj.showLockTimes < rule.getLockMaxTimes())
                messageObj.isCanShowLocker = true;
            }
          }
          else return false; 
        }
        else {
          messageObj.isDel = true;
          return false;
        }
        return true;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * Keeps the rules whose conditions all hold for the integer values in args, and falls back to
   * defaultRule when none match. parseConfig must run first.
   */
  public MessageCacheRule getMatchedRule(JSONObject args) {
    HashMap inCondition = new HashMap();
    Iterator keys = args.keys();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      // Values that are not integers become 0.
      inCondition.put(key, Integer.valueOf(args.optInt(key)));
    }

    List currentRuleList = new ArrayList();

    for (int i = 0; i < this.rules.size(); i++) {
      if (this.rules.get(i).matches(inCondition)) {
        currentRuleList.add(this.rules.get(i));
      }
    }
    MessageCacheRule currentRule;
    if (!currentRuleList.isEmpty()) {
      // Combine all matching rules, taking the smallest value of each limit
      currentRule = new MessageCacheRule();

      // For example, matching rules with interval 60 and 300 merge to 60. The merged rule carries
      // no conditions.
      int maxTime = ((MessageCacheRule)currentRuleList.get(0)).getMaxTimes();
      int expireTime = ((MessageCacheRule)currentRuleList.get(0)).getExpireTime();
      int lockMaxTimes = ((MessageCacheRule)currentRuleList.get(0)).getLockMaxTimes();
      int lockExpire = ((MessageCacheRule)currentRuleList.get(0)).getLockExpire();
      int interval = ((MessageCacheRule)currentRuleList.get(0)).getInterval();
      for (int i = 1; i < currentRuleList.size(); i++) {
        if (((MessageCacheRule)currentRuleList.get(i)).getMaxTimes() < maxTime) {
          maxTime = ((MessageCacheRule)currentRuleList.get(i)).getMaxTimes();
        }
        if (((MessageCacheRule)currentRuleList.get(i)).getExpireTime() < expireTime) {
          expireTime = ((MessageCacheRule)currentRuleList.get(i)).getExpireTime();
        }
        if (((MessageCacheRule)currentRuleList.get(i)).getLockMaxTimes() < lockMaxTimes) {
          lockMaxTimes = ((MessageCacheRule)currentRuleList.get(i)).getLockMaxTimes();
        }
        if (((MessageCacheRule)currentRuleList.get(i)).getLockExpire() < lockExpire) {
          lockExpire = ((MessageCacheRule)currentRuleList.get(i)).getLockExpire();
        }
        if (((MessageCacheRule)currentRuleList.get(i)).getInterval() < interval) {
          interval = ((MessageCacheRule)currentRuleList.get(i)).getInterval();
        }
      }
      currentRule.setMaxTimes(maxTime);
      currentRule.setExpireTime(expireTime);
      currentRule.setLockMaxTimes(lockMaxTimes);
      currentRule.setLockExpire(lockExpire);
      currentRule.setInterval(interval);
    } else {
      currentRule = this.defaultRule;
    }
    return currentRule;
  }
}
