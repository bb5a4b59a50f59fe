package com.ss.android.newmedia.model;

/**
 * What a web page's content load reported.
 */
public class ContentLoadInfo {
}
