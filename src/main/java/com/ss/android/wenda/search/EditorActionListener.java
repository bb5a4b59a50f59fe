package com.ss.android.wenda.search;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener
    implements TextView.OnEditorActionListener
{
  final SearchFragment fragment;

  EditorActionListener(SearchFragment paramSearchFragment)
  {
    this.fragment = paramSearchFragment;
  }

  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = true;
    // 3 is EditorInfo.IME_ACTION_SEARCH and 0 is IME_NULL, which the Enter key sends. Other
    // actions return false and stay unhandled.
    if ((paramInt == 3) || (paramInt == 0))
      this.fragment.performSearch(paramTextView.getText().toString());
    else
      bool = false;
    return bool;
  }
}
