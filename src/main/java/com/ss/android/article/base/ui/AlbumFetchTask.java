/*
 * Fetches a video album's item list off the main thread and hands it to VideoAlbumDialog. run
 * sends a GET request for the album id. Only a non-empty, API-successful response with a "data"
 * array is posted to the dialog's main-thread handler as message 10, where handleMsg parses it.
 */
package com.ss.android.article.base.ui;

import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class AlbumFetchTask
  implements Runnable
{
  final VideoAlbumDialog albumDialog;

  AlbumFetchTask(VideoAlbumDialog dialog)
  {
    this.albumDialog = dialog;
  }

  @Override
  public void run()
  {
    try
    {
      String response = NetworkUtils.requestGet(-1, ApiUrls.getAlbumUrl(this.albumDialog.albumInfo.albumId));
      if (!StringUtils.isEmpty(response))
      {
        JSONObject responseJson = new JSONObject(response);
        if (JsonHelper.isApiSuccess(responseJson))
        {
          JSONArray data = responseJson.optJSONArray("data");
          if (data != null)
          {
            // Hand the album items to the dialog on the main thread
            Message message = this.albumDialog.mainHandler.obtainMessage(10);
            message.obj = data;
            this.albumDialog.mainHandler.sendMessage(message);
          }
        }
      }
    }
    catch (Throwable throwable)
    {
      // A failed request or bad JSON is only printed, so the dialog gets no message and its list
      // stays empty.
      throwable.printStackTrace();
    }
  }
}
