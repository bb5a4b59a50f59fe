package com.ss.android.wenda.search;

import android.view.View;

/**
 * Does the same as BackButtonListener. SearchFragment attaches it to the search button.
 */
class EmptyBackButtonListener
    implements View.OnClickListener
{
  final SearchFragment fragment;

  EmptyBackButtonListener(SearchFragment paramSearchFragment)
  {
    this.fragment = paramSearchFragment;
  }

  public void onClick(View paramView)
  {
    this.fragment.getActivity().onBackPressed();
  }
}
