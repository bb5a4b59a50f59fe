/*
 * Click handler, set on the search bar's back button, that calls onBackPressed on the fragment's
 * host activity.
 */
package com.ss.android.wenda.search;

import android.view.View;

class BackButtonListener
    implements View.OnClickListener
{
  final SearchFragment fragment;

  BackButtonListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(View view)
  {
    this.fragment.getActivity().onBackPressed();
  }
}
