package com.ss.android.model;

/** The stored detail of an item, as the local item storage hands it over. */
public class ItemDetail {
}
