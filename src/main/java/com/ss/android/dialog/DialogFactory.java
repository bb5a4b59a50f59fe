package com.ss.android.dialog;

/**
 * The callers' other name for {@link com.ss.android.theme.DialogFactory}.
 */
public class DialogFactory extends com.ss.android.theme.DialogFactory {
}
