/*
 * On a tap of the search input, sets its text again to the current content, then restores the
 * cursor position read before the call.
 */
package com.ss.android.wenda.search;

import android.view.View;

class SearchTextResetListener
    implements View.OnClickListener
{
  final SearchFragment fragment;

  SearchTextResetListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    String text = this.fragment.searchInput.getText().toString();
    int cursor = this.fragment.searchInput.getSelectionStart();
    this.fragment.searchInput.setText(text);
    this.fragment.searchInput.setSelection(cursor);
  }
}
