/*
 * Formats a past timestamp in milliseconds relative to the current time. The result is a just-now
 * text, whole minutes, whole hours when the time falls today, or a month-day clock time otherwise.
 * The single shared instance is built on the application context and reuses its Date and Calendar
 * between calls.
 */
package com.ss.android.newmedia.adbrowser;

import android.content.Context;

import com.ss.android.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RelativeTimeFormatter {
    private static RelativeTimeFormatter instance;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    final Date date;
    final String minuteSuffix;
    final String hourSuffix;
    final String justNowText;
    final Calendar calendar;

    public RelativeTimeFormatter(Context context) {
        minuteSuffix = context.getString(R.string.time_minute_suffix);
        hourSuffix = context.getString(R.string.time_hour_suffix);
        justNowText = context.getString(R.string.time_just_now);
        date = new Date();
        calendar = Calendar.getInstance();
    }

    public static RelativeTimeFormatter getInstance(Context context) {
        if(instance == null) {
            synchronized (RelativeTimeFormatter.class) {
                if(instance == null) {
                    // The application context is used so the shared instance holds no activity.
                    instance = new RelativeTimeFormatter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String formatTime(long createdTime) {
        long currentTime = System.currentTimeMillis();
        // A future time gives a negative count and so the just-now text.
        long seconds = (currentTime - createdTime)/1000;
        if(seconds < 60) {
            return justNowText;
        } else if(seconds < 60 * 60) {
            // Minutes are truncated: 150 seconds gives 2 followed by the minute suffix.
            return seconds/60 + minuteSuffix;
        } else if(seconds < 24 * 3600) {
            calendar.setTimeInMillis(currentTime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Hours are used only if the time is since local midnight. At 01:00, a time two hours
            // earlier falls yesterday and gets the date format instead.
            if(createdTime >= calendar.getTimeInMillis()) {
                return seconds/3600 + hourSuffix;
            }
        }

        date.setTime(createdTime);
        return dateFormat.format(date);
    }
}
