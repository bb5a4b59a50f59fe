package com.ss.android.account.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.AccountUrls;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the device's contacts (name and number) to the account, once the user allowed reading
 * them, so that friends can be found. The handler, when given, gets 1 on success and 0 otherwise.
 */
public class ContactsUploader {

    public static void upload(Context context, final int scene, final Handler handler) {
        final Context appContext = context.getApplicationContext();
        new JsonHelper() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    JSONArray contacts = readContacts(appContext);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new NameValuePair("scene", String.valueOf(scene)));
                    params.add(new NameValuePair("contact", contacts.toString()));
                    String response = NetworkUtils.requestPost(4096, AccountUrls.collectV2Url, params);
                    success = response != null && isApiSuccess(new JSONObject(response));
                } catch (Throwable e) {
                    Logger.d("ContactsUploader", "upload failed: " + e);
                }
                if (handler != null) {
                    handler.sendEmptyMessage(success ? 1 : 0);
                }
            }
        }.start();
    }

    /**
     * After the contacts page: the device's contacts are sent again, so the friends found follow
     * the contacts the user now allows.
     */
    public static void syncFriendsState(Context context) {
        if (context != null) {
            upload(context, 0, null);
        }
    }

    static JSONArray readContacts(Context context) throws Exception {
        JSONArray contacts = new JSONArray();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                JSONObject contact = new JSONObject();
                contact.put("name", cursor.getString(0));
                contact.put("mobile", cursor.getString(1));
                contacts.put(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
