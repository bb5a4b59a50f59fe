package com.ss.android.wenda.search;

import android.view.View;

class BackButtonListener
    implements View.OnClickListener
{
  final SearchFragment fragment;

  BackButtonListener(SearchFragment paramSearchFragment)
  {
    this.fragment = paramSearchFragment;
  }

  public void onClick(View paramView)
  {
    // Routes the tap to onBackPressed, as the system back key would.
    this.fragment.getActivity().onBackPressed();
  }
}
