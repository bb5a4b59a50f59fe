/*
 * Timer task that SearchFragment schedules 300 ms after its view is set up; it asks the input
 * method to show the keyboard for the search input.
 */
package com.ss.android.wenda.search;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask
{
  final SearchFragment fragment;

  ShowKeyboardTask(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  public void run()
  {
    ((InputMethodManager)this.fragment.searchInput.getContext().getSystemService("input_method")).showSoftInput(this.fragment.searchInput, 0);
  }
}
