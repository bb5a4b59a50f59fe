/*
 * Carries one support-library Fragment reference as an event payload.
 */
package com.ss.android.account.bus.event;

import android.support.v4.app.Fragment;

public class FragmentEvent {
  public Fragment fragment;
}
