package com.ss.android.newmedia.activity.report;

/**
 * A reason the user can give when reporting content.
 */
public class ReportReason {
    public int reasonNo;
    public String reasonText;
}
