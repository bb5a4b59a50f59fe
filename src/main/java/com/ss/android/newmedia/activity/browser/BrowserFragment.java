package com.ss.android.newmedia.activity.browser;

/**
 * The callers' other name for {@link BaseBrowserFragment}.
 */
public class BrowserFragment extends BaseBrowserFragment {
}
