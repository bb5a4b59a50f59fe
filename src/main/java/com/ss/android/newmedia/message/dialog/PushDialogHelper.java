/*
 * Decides whether and how to show an incoming push message as an in-app dialog over the current
 * activity, and builds that dialog. showPushAlert reads PushDialogConfig and the message's own
 * config and checks that no other alert is up. It then builds one of three kinds, the old-style
 * SimpleAlertDialog, a NormalAlertDialog or a FloatDialog, each wired to listeners that log
 * statistics and launch the intent. Each show is logged as news_alert_show with tag -1, 1 or 2 for
 * the old, normal or float dialog, and the close and click listeners log with the same tags.
 */
package com.ss.android.newmedia.message.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.image.AsyncImageView;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.AbsSplashActivity;
import com.ss.android.newmedia.forward.AlertManager;
import com.ss.android.newmedia.message.PushMessage;
import com.ss.android.newmedia.message.PushStatistics;

public class PushDialogHelper
{

    /**
     * Builds the old-style alert. msgId is the message id that the click listener logs when the close
     * button is pressed.
     */
    private static Dialog createAlertDialog(Activity activity, String title, String message, Intent intent, int msgId)
    {
        // ActionDialogListener gets the application context, which it uses both to log and to
        // start the intent.
        Context context = activity.getApplicationContext();
        SimpleAlertDialog simplealertdialog = new SimpleAlertDialog(activity);
        simplealertdialog.setTitle(title);
        simplealertdialog.setMessage(message);
        simplealertdialog.setOnShowListener(new SimpleAlertEmptyShowListener());
        simplealertdialog.setOnDismissListener(new SimpleAlertEmptyDismissListener());
        simplealertdialog.setClickListener(new ActionDialogListener(context, intent, msgId));
        return simplealertdialog;
    }

    private static FloatDialog createPushDialog(Activity activity, Intent intent, PushMessage pushmessage)
    {
        // Inflated with no parent, so the root's layout parameters from XML are not applied; the
        // finished view is handed to FloatDialog.
        View view = LayoutInflater.from(activity).inflate(AppConstants.layout.push_float_dialog, null);
        View closeView = view.findViewById(AppConstants.id.close);
        ImageView imageview = (ImageView)view.findViewById(AppConstants.id.icon);
        ((TextView)view.findViewById(AppConstants.id.message)).setText(pushmessage.message);
        View contentView = view.findViewById(AppConstants.id.content);
        imageview.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), AppConstants.drawable.float_dialog_icon, null));
        AsyncImageView asyncimageview = (AsyncImageView)view.findViewById(AppConstants.id.image);
        // With no image URL the image view is removed from the layout; otherwise the image loads
        // from the URL.
        if(TextUtils.isEmpty(pushmessage.imageUrl))
        {
            asyncimageview.setVisibility(View.GONE);
        } else
        {
            asyncimageview.setVisibility(View.VISIBLE);
            asyncimageview.setUrl(pushmessage.imageUrl);
        }
        FloatDialog floatdialog = new FloatDialog(activity, view);
        Context context = activity.getApplicationContext();
        // Close calls hide(true) and content calls hide(false) and opens the intent; the callback
        // logs the dismissals that FloatDialog reports.
        closeView.setOnClickListener(new CloseClickListener(floatdialog, context, pushmessage));
        contentView.setOnClickListener(new ContentClickListener(floatdialog, context, pushmessage, intent));
        floatdialog.setCallback(new AutoDismissListener(context, pushmessage, activity));
        return floatdialog;
    }

    public static boolean showPushAlert(PushMessage pushmessage, String s, Intent intent)
    {
        boolean shown;
        try
        {
            BaseAppData baseappdata = BaseAppData.getInstance2();
            Activity activity = baseappdata.getCurrentActivity();
            // Nothing is shown when there is no current activity or the current one is the splash
            // screen; both cases fall through to false.
            if(activity != null && !(activity instanceof AbsSplashActivity))
            {
                AlertManager alertmanager = baseappdata.getAlertManager();
                // The old-style alert dialog takes precedence when it is enabled
                if(PushDialogConfig.getInstance(activity).isOldDialogEnabled())
                {
                    // When the old style is enabled, the other two kinds are never tried. If an
                    // alert is already up, the method returns false.
                    if(!alertmanager.isDialogShowing())
                    {
                        Dialog dialog = createAlertDialog(activity, pushmessage.title, pushmessage.message, intent, pushmessage.msgId);
                        alertmanager.setDialog(dialog);
                        dialog.show();
                        PushStatistics.logEvent(activity.getApplicationContext(), "news_alert_show", pushmessage.msgId, -1L, false);
                        return true;
                    }
                    return false;
                }
                // The message's own mode selects the normal dialog. The float dialog is used only
                // when that mode is off, no dialog of either kind is showing and the config's
                // normal-dialog flag is set. For example, with old style off, mode off and the
                // flag on, a push arriving while nothing is showing gets a float dialog tagged 2.
                if(pushmessage.config.mode.enabled)
                {
                    if(!alertmanager.isDialogShowing() && !FloatDialog.isShowing())
                    {
                        Dialog normalDialog = createNormalDialog(activity, intent, pushmessage);
                        alertmanager.setDialog(normalDialog);
                        normalDialog.show();
                        PushStatistics.logEvent(activity.getApplicationContext(), "news_alert_show", pushmessage.msgId, 1L, false);
                        return true;
                    }
                } else
                if(!FloatDialog.isShowing() && !alertmanager.isDialogShowing() && PushDialogConfig.getInstance(activity).isNormalDialogEnabled())
                {
                    // FloatDialog.show reports whether the dialog appeared, and only then is the
                    // show logged and true returned.
                    shown = createPushDialog(activity, intent, pushmessage).show();
                    if(shown)
                    {
                        PushStatistics.logEvent(activity.getApplicationContext(), "news_alert_show", pushmessage.msgId, 2L, false);
                        return true;
                    }
                }
            }
        }
        catch(Exception exception)
        {
            // Any exception while building or showing is printed, and the method returns false.
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Wired like createAlertDialog, but the dialog also shows the message image and its button
     * listener logs with tag 1.
     */
    private static Dialog createNormalDialog(Activity activity, Intent intent, PushMessage pushmessage)
    {
        Context context = activity.getApplicationContext();
        NormalAlertDialog normalalertdialog = new NormalAlertDialog(activity);
        normalalertdialog.setTitle(pushmessage.title);
        normalalertdialog.setMessage(pushmessage.message);
        normalalertdialog.setCanceledOnTouchOutside(false);
        normalalertdialog.setImageUrl(pushmessage.imageUrl);
        normalalertdialog.setOnShowListener(new EmptyShowListener());
        normalalertdialog.setOnDismissListener(new EmptyDismissListener());
        normalalertdialog.setListener(new NormalDialogListener(context, pushmessage, intent));
        return normalalertdialog;
    }

    /**
     * Callback for NormalAlertDialog's two buttons; this helper passes NormalDialogListener as the
     * implementation.
     */
    public abstract interface ButtonClickListener {

        public abstract void onPositiveClick(View view);
        public abstract void onNegativeClick(View view);
    }

    /**
     * Old-style alert with a title, a message and two buttons. Each button reports to the single
     * DialogInterface.OnClickListener as BUTTON_NEGATIVE or BUTTON_POSITIVE, and
     * ActionDialogListener handles both.
     */
    static class SimpleAlertDialog extends Dialog
    {
    	/**
    	 * Package-private so SimpleAlertNegativeClickListener and SimpleAlertPositiveClickListener
    	 * can read it at click time; while it is null, clicks do nothing.
    	 */
    	DialogInterface.OnClickListener clickListener;
    	
    	private String title;
    	private String message;
    	
    	public SimpleAlertDialog(Context context) {
			super(context);
		}

        public void setClickListener(DialogInterface.OnClickListener onclicklistener)
        {
            clickListener = onclicklistener;
        }

        /**
         * Stores the text for the custom layout. It must be set before the dialog is first shown,
         * since onCreate reads it once.
         */
        public void setTitle(String s)
        {
            title = s;
        }

        public void setMessage(String s)
        {
            message = s;
        }

        protected void onCreate(Bundle bundle)
        {
            super.onCreate(bundle);
            // FEATURE_NO_TITLE must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key cancels the dialog, but taps outside it do not.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            setContentView(AppConstants.layout.push_alert_dialog);
            ((TextView)findViewById(AppConstants.id.title)).setText(title);
            ((TextView)findViewById(AppConstants.id.message)).setText(message);

            View negativeButton = findViewById(AppConstants.id.negative_button);
            View positiveButton = findViewById(AppConstants.id.positive_button);
            
            // These listeners hold the dialog and read clickListener only when clicked, so
            // setClickListener may be called before or after creation.
            negativeButton.setOnClickListener(new SimpleAlertNegativeClickListener(SimpleAlertDialog.this));
            positiveButton.setOnClickListener(new SimpleAlertPositiveClickListener(SimpleAlertDialog.this));
        }
    }

}
