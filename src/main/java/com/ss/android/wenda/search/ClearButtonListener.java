/*
 * Empties the search input and asks the input method to show the keyboard for it, so typing can
 * start again at once.
 */
package com.ss.android.wenda.search;

import android.view.View;

class ClearButtonListener
    implements View.OnClickListener
{
  final SearchFragment fragment;

  ClearButtonListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    this.fragment.searchInput.setText("");
    this.fragment.inputMethod.showSoftInput(this.fragment.searchInput, 0);
  }
}
