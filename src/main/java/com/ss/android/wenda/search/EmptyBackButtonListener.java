package com.ss.android.wenda.search;

import android.view.View;

/**
 * Searches the typed text, as the keyboard's search key does. SearchFragment attaches it to the search button.
 */
class EmptyBackButtonListener
    implements View.OnClickListener
{
  final SearchFragment fragment;

  EmptyBackButtonListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    this.fragment.performSearch(this.fragment.searchInput.getText().toString());
  }
}
