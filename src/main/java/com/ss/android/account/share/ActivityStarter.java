/*
 * Builds and fires an explicit Intent from a context, an activity or a fragment. All three are
 * held weakly so a pending builder does not keep them alive. start resolves a usable context,
 * refuses to launch without a target class, and copies extras only when any are set. It picks
 * startActivity or startActivityForResult depending on whether requestCode is zero. When
 * transitionEnabled is 1, it then applies the enter and exit animations through the resolved
 * activity. Failures are logged under the "Starter" tag instead of throwing.
 */
package com.ss.android.account.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.R;

import java.lang.ref.WeakReference;

public final class ActivityStarter {

  public static final class Builder {
    private WeakReference<Context> contextRef;
    private int requestCode;
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private Class<? extends Activity> targetClass;
    private int transitionEnabled;
    /**
     * Extras start as an empty Bundle, so start can test isEmpty without a null check.
     */
    private Bundle extras = new Bundle();

    private Builder(Context context) {
      this.contextRef = new WeakReference<Context>(context);
    }

    public static Builder of(Context context) {
      return new Builder(context);
    }

    private Context resolveContext() {
      // Priority is activity, then the fragment's host activity, then the plain context. A set
      // activity reference that has been cleared yields null without falling through to the
      // others.
      return activityRef != null ? activityRef.get()
              : fragmentRef != null && fragmentRef.get() != null ? this.fragmentRef
                                                                            .get().getActivity() :
              contextRef != null ? contextRef.get() : null;
    }

    public Builder target(Class<? extends Activity> targetClass) {
      this.targetClass = targetClass;
      return this;
    }

    public void start() {
      boolean canLaunch = true;
      Context context = resolveContext();
      // A collected or missing context only logs. No exception reaches the caller.
      if (context == null) {
        Logger.d("Starter", "Context is null, could not start");
      } else {
        Intent intent = new Intent();
        if (targetClass != null) {
          intent.setClass(context, targetClass);
        } else {
          // Without a target class the Intent would be implicit and empty, so the launch is
          // abandoned.
          canLaunch = false;
        }
        if (!canLaunch) {
          Logger.d("Starter", "lack parameter, could not construct intent");
        } else {
          if (!this.extras.isEmpty()) {
            intent.putExtras(this.extras);
          }
          // A requestCode of zero means no result is wanted, so the plain startActivity path is
          // used.
          if (requestCode == 0) {
            if (activityRef != null && activityRef.get() != null) {
              activityRef.get().startActivity(intent);
            } else if (fragmentRef != null && fragmentRef.get() != null) {
              fragmentRef.get().startActivity(intent);
            } else if (contextRef != null && contextRef.get() != null) {
              // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
              // context.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              contextRef.get().startActivity(intent);
            }
          } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivityForResult(intent, requestCode);
          } else if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().startActivityForResult(intent, requestCode);
          }  else if (contextRef != null && contextRef.get() != null) {
            // A plain context cannot receive results. The activity is started anyway with
            // NEW_TASK, and the request code is lost.
            Logger.d("Starter", "Context does not support startActivityForResult");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contextRef.get().startActivity(intent);
          }
          // A transition needs an activity. A plain-context launch only logs that the animation is
          // not supported.
          if (transitionEnabled == 1) {
            if (activityRef != null && activityRef.get() != null) {
              activityRef.get().overridePendingTransition(R.anim.activity_enter,
                                                                       R.anim.activity_exit);
            } else if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get()
                    .getActivity() != null) {
              this.fragmentRef.get().getActivity().overridePendingTransition(R.anim.activity_enter,
                                                                                R.anim.activity_exit);
            } else {
              Logger.d("Starter", "Do not support transition animation.");
            }
          }
        }
      }
    }
  }
}
