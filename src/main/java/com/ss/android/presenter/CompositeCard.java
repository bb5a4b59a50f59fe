package com.ss.android.presenter;

public class CompositeCard {
}
