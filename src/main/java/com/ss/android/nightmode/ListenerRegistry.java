package com.ss.android.nightmode;

/**
 * The callers' other name for {@link com.ss.android.theme.ListenerRegistry}.
 */
public class ListenerRegistry extends com.ss.android.theme.ListenerRegistry {
}
