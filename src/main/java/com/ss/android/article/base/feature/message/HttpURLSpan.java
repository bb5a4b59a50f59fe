/*
 * Link span whose click opens its URL in the activity class registered with MediaAppData, passing
 * the URL as the intent data. It replaces URLSpan's default click handling, because onClick never
 * calls super.
 */
package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.MediaAppData;

public class HttpURLSpan extends URLSpan {
    public HttpURLSpan(Parcel src) {
        super(src);
    }

    public HttpURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        String url = getURL();
        // Empty or non-http URLs are ignored, so the click does nothing.
        if (!StringUtils.isEmpty(url) && MediaUtils.isHttpUrl(url)) {
            Context context = widget.getContext();
            Class<?> handler = MediaAppData.getInstance().getActivityClass();
            // With no registered activity class the click is dropped.
            if (handler != null) {
                Intent intent = new Intent(context, handler);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        }
    }
}
