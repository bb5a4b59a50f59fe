package com.ss.android.article.base.app.account;

/**
 * How a favor in one category prompts for login: the action type, and the favor counts at which
 * one-click login is offered.
 */
class FavorStrategy {
    int actionType;
    int[] actionTicks;
}
