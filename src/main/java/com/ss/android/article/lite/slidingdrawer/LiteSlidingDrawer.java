/*
 * SuperSlidingDrawer subclass that only passes the two XML-inflation constructors through to its
 * parent; its one addition is the AutoLayoutSimple annotation.
 */
package com.ss.android.article.lite.slidingdrawer;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.account.customview.slidingdrawer.SuperSlidingDrawer;

import im.quar.autolayout.AutoLayoutSimple;

@AutoLayoutSimple
public class LiteSlidingDrawer extends SuperSlidingDrawer {
  public LiteSlidingDrawer(final Context conntext, final AttributeSet attrs) {
    super(conntext, attrs);
  }

  public LiteSlidingDrawer(final Context conntext, final AttributeSet attrs, final int defStyle) {
    super(conntext, attrs, defStyle);
  }
}
