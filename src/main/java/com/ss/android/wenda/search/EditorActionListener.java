package com.ss.android.wenda.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionListener
    implements TextView.OnEditorActionListener
{
  final SearchFragment fragment;

  EditorActionListener(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
  {
    boolean handled = true;
    // IME_NULL is what the Enter key sends. Other
    // actions return false and stay unhandled.
    if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_NULL))
      this.fragment.performSearch(textView.getText().toString());
    else
      handled = false;
    return handled;
  }
}
