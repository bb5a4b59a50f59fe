package com.ss.android.wenda.search;

import android.view.View;

/**
 * Does the same as BackButtonListener. SearchFragment attaches it to the search button.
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
    this.fragment.getActivity().onBackPressed();
  }
}
