package com.ss.android.action.base;

public class ActionBaseCell {
}
