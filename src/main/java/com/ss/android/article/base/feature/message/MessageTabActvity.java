/*
 * Activity that hosts three message tabs (replies, diggs and notifications) in a ViewPager whose
 * pages are fragments built in init. init reads from_mine and update_message_type from the
 * launching intent, builds the fragments, binds the pager to the tab line and to the three
 * indicators, and selects the tab named by the message type. It also asks for login when no user
 * is signed in. Tab taps go through TabClickListener and page changes through
 * TabPageChangeListener. ClearTipEvent messages on the MessageBus, received between init and
 * onDestroy, clear the badge of the tab being shown.
 */
package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.account.AccountBundles;
import com.ss.android.article.base.ui.MessageTabLineView;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.activity.SwipeBackActivity;

public class MessageTabActvity extends SwipeBackActivity {
   ViewPager viewPager;
   private MessageTabLineView tabLineView;
   private View divider;
   private String updateMessageType = "";
   private boolean fromMine = false;
   /**
    * Both arrays are indexed by tab position (0 reply, 1 digg, 2 notify) and are read directly by
    * the pager adapter and the listeners.
    */
   MessageFragment[] fragments = new MessageFragment[3];
   MessageTabIndicator[] indicators = new MessageTabIndicator[3];
   private View.OnClickListener tabClickListener = new TabClickListener(this);

   /**
    * Reply and digg fragments share update type 4 and differ only by sub_msg_type; the notify
    * fragment uses type 5 and gets no sub type. user_id is always 0.
    */
   private MessageFragment createFragment(int updateType, String subMsgType, boolean fromMine) {
      Bundle args = new Bundle();
      args.putLong("user_id", 0L);
      args.putInt("update_type", updateType);
      args.putBoolean("from_mine", fromMine);
      if (subMsgType != null) {
         args.putString("sub_msg_type", subMsgType);
      }

      MessageFragment fragment = new MessageFragment();
      fragment.setArguments(args);
      return fragment;
   }

   public static void start(Context context, boolean fromMine, String updateMessageType) {
      context.startActivity(createIntent(context, fromMine, updateMessageType));
   }

   private void setupIndicator(MessageTabIndicator indicator, int type, int titleId) {
      String title = this.getString(titleId);
      indicator.titleView.setText(title);
      indicator.setup(this.tabClickListener, type);
   }

   /**
    * The two extras set here are read back by init under the same keys.
    */
   public static Intent createIntent(Context context, boolean fromMine, String updateMessageType) {
      Intent intent = new Intent(context, MessageTabActvity.class);
      intent.putExtra("from_mine", fromMine);
      intent.putExtra("update_message_type", updateMessageType);
      return intent;
   }

   /**
    * Logs under the "message_list" event with the given label.
    */
   protected void trackEvent(String label) {
      AdEventTracker.onEvent(this, "message_list", label);
   }

   @Override
   protected int getDayBackgroundRes() {
      return ResourceIds.FeedThemeResources.message_background_day;
   }

   @Override
   protected int getLayout() {
      return ResourceIds.layout.activity_message_tab;
   }

   @Override
   protected int getNightBackgroundRes() {
      return ResourceIds.FeedThemeResources.message_background_night;
   }

   @Override
   protected void init() {
      super.init();
      MessageBus.register(this);
      Intent intent = this.getIntent();
      if (intent != null) {
         this.fromMine = intent.getBooleanExtra("from_mine", false);
         this.updateMessageType = intent.getStringExtra("update_message_type");
      }

      // A missing or empty type becomes "default", which matches no tab, so the pager stays on tab
      // 0.
      if (StringUtils.isEmpty(this.updateMessageType)) {
         this.updateMessageType = "default";
      }

      this.fragments[0] = this.createFragment(4, "comment", this.fromMine);
      this.fragments[1] = this.createFragment(4, "digg", this.fromMine);
      this.fragments[2] = this.createFragment(5, null, this.fromMine);
      this.tabLineView = (MessageTabLineView) this.findViewById(ResourceIds.id.message_tab_line);
      this.divider = this.findViewById(ResourceIds.id.message_tab_divider);
      this.viewPager = (ViewPager) this.findViewById(ResourceIds.id.message_view_pager);
      // A limit of 2 keeps all three pages alive, so switching tabs does not recreate fragments.
      this.viewPager.setOffscreenPageLimit(2);
      // The fragments array is filled above before the adapter is set, because the adapter reads
      // it directly.
      this.viewPager.setAdapter(new TabPagerAdapter(this, this.getSupportFragmentManager()));
      this.tabLineView.bindViewPager(this.viewPager);
      this.indicators[0] = (MessageTabIndicator) this.findViewById(ResourceIds.id.reply_tab);
      this.setupIndicator(this.indicators[0], 0, ResourceIds.string.reply_tab_title);
      this.indicators[1] = (MessageTabIndicator) this.findViewById(ResourceIds.id.digg_tab);
      this.setupIndicator(this.indicators[1], 1, ResourceIds.string.digg_tab_title);
      this.indicators[2] = (MessageTabIndicator) this.findViewById(ResourceIds.id.notify_tab);
      this.setupIndicator(this.indicators[2], 2, ResourceIds.string.notify_tab_title);
      // The listener is registered before the initial selection, so selecting tab 1 or 2 below
      // fires onPageSelected, which logs the view and clears that tab's badge; tab 0 is already
      // current and fires nothing.
      this.viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
      if (!StringUtils.isEmpty(this.updateMessageType)) {
         if ("reply".equals(this.updateMessageType)) {
            this.viewPager.setCurrentItem(0);
         } else if ("digg".equals(this.updateMessageType)) {
            this.viewPager.setCurrentItem(1);
         } else if ("notify".equals(this.updateMessageType)) {
            this.viewPager.setCurrentItem(2);
         }
      }

      // Not logged in: the login screen opens over the tabs with a default title bundle.
      if (!AccountManager2.getInstance().isLogin()) {
         Bundle args = AccountBundles.createTitleBundle("title_default", "other");
         AccountManager2.getInstance().showLogin(this, args);
      }

   }

   @Override
   public void onBackPressed() {
      if (!this.isFinishing()) {
         Intent intent = null;
         // When this activity is the task's root, the app's launch intent is started after
         // finishing, so backing out lands in the app instead of leaving it.
         if (this.isTaskRoot()) {
            intent = IntentUtils.getLaunchIntent(this, this.getPackageName());
         }

         this.finish();
         if (intent != null) {
            this.startActivity(intent);
         }

      }
   }

   /**
    * Only the tab currently shown has its badge cleared; event.position indexes indicators, so it
    * must be 0 to 2.
    */
   @Subscriber
   public void onClearTipEvent(ClearTipEvent event) {
      if (this.viewPager != null && this.viewPager.getCurrentItem() == event.position) {
         this.indicators[event.position].setTipNumber(0);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Matches the register call in init.
      MessageBus.unregister(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   /**
    * Posted on MessageBus; position is the tab index whose badge should be cleared.
    */
   public static class ClearTipEvent {
      public int position;

      public ClearTipEvent(int position) {
         this.position = position;
      }
   }
}
