package com.ss.android.common;

/**
 * Values shared by the app's web code.
 */
public class Constants {
    /**
     * The referer sent with web pages the app opens itself when the page gives none.
     */
    public static final String DEFAULT_REFERER = "http://www.newsapp.example/";
}
