package com.ss.android.action.impression;

public class ActionBaseCell {
}
