/*
 * Call ad: adds its own fields to the app ad's JSON parsing, logs feed_call events for action type
 * 1 and replaces the parent's validity rule.
 */
package com.ss.android.article.base.feature.model;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.ad.AdEventLogger;

import org.json.JSONObject;

public class CallAdModel extends AppAdModel
{
  public String alertText;
  public String btnText;
  public int actionType;
  
  public CallAdModel(int displayType)
  {
    super(displayType);
  }
  
  public void handleCallClick(Context context, String eventLabel)
  {
    if ((context != null) && (!StringUtils.isEmpty(eventLabel)))
    {
      // Only action type 1 logs, with the action type as value and category 2; a null context or
      // empty label logs nothing.
      switch (actionType)
      {
      case 1: 
        try
        {
          JSONObject json = new JSONObject();
          json.put("log_extra", logExtra);
          AdEventLogger.logUmengAdEvent(context, "feed_call", eventLabel, adId, actionType, json, 2);
        }
        catch (Exception exception) {}
        break;
      default:
        break;
      }
    }
  }
  
  @Override
  public void extractFields(JSONObject json)
  {
    super.extractFields(json);
    if (json == null) {
      return;
    }
    try
    {
      actionType = json.optInt("action_type");
      // phone_number is read again with the same key the parent already used.
      phoneNumber = json.optString("phone_number");
      btnText = json.optString("btn_text");
      alertText = json.optString("alert_text");
      return;
    }
    catch (Exception exception) {}
  }
  
  @Override
  public boolean isValid()
  {
    // Validity needs only a positive ad id and ad type 3; the parent's checks are not run.
    return (adId > 0L) && (adType == 3);
  }
}
