package com.ss.android.model.digg;

/** A snapshot of an item's digg and bury state, handed to the views that show it. */
public class DiggInfo {
    /** 1 when the user dug the item. */
    public int userDigg;
    public int diggCount;
    /** 1 when the user buried the item. */
    public int userBury;
    public int buryCount;
}
