package com.ss.android.newmedia.activity.model;

/**
 * One entry of a menu or report list from the server: its type and the text shown.
 */
public class ReportItem {
    public int type;
    public String text;

    public boolean isValid() {
        return type > 0 && text != null && text.length() > 0;
    }
}
