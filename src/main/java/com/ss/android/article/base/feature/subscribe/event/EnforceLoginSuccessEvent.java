package com.ss.android.article.base.feature.subscribe.event;

/**
 * Posted on the MessageBus when a login that an action required has succeeded; the
 * subscriptions tab reloads its list for the new account.
 */
public class EnforceLoginSuccessEvent {
}
