/*
 * Tab header view that inflates a title and a badge tag into itself. setup stores the tab index as
 * the view's tag, where TabClickListener reads it. setTipNumber shows the badge with a positive
 * count and hides it otherwise.
 */
package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.ui.TagView;

public class MessageTabIndicator extends RelativeLayout {
   public TextView titleView;
   public TagView tagView;
   /**
    * Last value given to setTipNumber; TabPageChangeListener reads it to choose its event label.
    */
   public int tipNumber;

   public MessageTabIndicator(Context context) {
      this(context, (AttributeSet) null);
   }

   public MessageTabIndicator(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public MessageTabIndicator(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.tipNumber = 0;
      this.initViews();
   }

   private void initViews() {
      inflate(this.getContext(), ResourceIds.layout.message_tab_indicator, this);
      this.titleView = (TextView) this.findViewById(ResourceIds.id.tab_title);
      this.tagView = (TagView) this.findViewById(ResourceIds.id.tab_tag);
   }

   /**
    * The index is boxed as an Integer tag because TabClickListener ignores tags of any other type.
    */
   public void setup(View.OnClickListener clickListener, int type) {
      this.setTag(Integer.valueOf(type));
      this.setOnClickListener(clickListener);
   }

   /**
    * A count of zero or below hides the badge as INVISIBLE, so it keeps its space in the layout;
    * tipNumber keeps the raw value either way.
    */
   public void setTipNumber(int number) {
      this.tipNumber = number;
      if (number > 0) {
         ToastUtils.setViewVisibility(this.tagView, View.VISIBLE);
         this.tagView.setNumber(number);
         // A new count may change the tag's size, so layout is requested again.
         this.requestLayout();
      } else {
         ToastUtils.setViewVisibility(this.tagView, View.INVISIBLE);
      }

   }
}
