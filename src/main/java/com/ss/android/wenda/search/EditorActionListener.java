package com.ss.android.wenda.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
    boolean handled = true;
    // IME_NULL is what the Enter key sends. Other
    // actions return false and stay unhandled.
    if ((paramInt == EditorInfo.IME_ACTION_SEARCH) || (paramInt == EditorInfo.IME_NULL))
      this.fragment.performSearch(paramTextView.getText().toString());
    else
      handled = false;
    return handled;
  }
}
