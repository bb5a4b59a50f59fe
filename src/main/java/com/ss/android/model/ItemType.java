package com.ss.android.model;

/** The kinds of items the action and detail code deals with. */
public enum ItemType {
    ARTICLE,
    ESSAY
}
