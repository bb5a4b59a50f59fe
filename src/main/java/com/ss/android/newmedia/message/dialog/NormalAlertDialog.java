/*
 * Custom push alert dialog with a title, a message and an optional image. The setters only store
 * these values in fields. PushDialogHelper.createNormalDialog calls the setters before show(), and
 * onCreate reads the fields once when it builds the view, so setter calls made after creation do
 * not change a dialog already built. Its two buttons get click listeners that are built with this
 * dialog.
 */
package com.ss.android.newmedia.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.image.AsyncImageView;
import com.ss.android.newmedia.AppConstants;

public class NormalAlertDialog extends Dialog
{

    protected PushDialogHelper.ButtonClickListener listener;
    protected String title;
    protected String message;
    protected String imageUrl;
    
	public NormalAlertDialog(Context context) {
		super(context);
	}
	
    public void setListener(PushDialogHelper.ButtonClickListener buttonclicklistener)
    {
        listener = buttonclicklistener;
    }

    /**
     * Overloads Dialog's setTitle for String arguments and only stores the text for the custom
     * title view, because onCreate turns off the window title.
     */
    public void setTitle(String s)
    {
        title = s;
    }

    public void setImageUrl(String s)
    {
        imageUrl = s;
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
        setContentView(AppConstants.layout.push_normal_dialog);

        TextView messageView = (TextView)findViewById(AppConstants.id.message);
        TextView titleView = (TextView)findViewById(AppConstants.id.title);
        
        View confirmButton = findViewById(AppConstants.id.confirm_button);

        // The title icon is a vector drawable placed to the left of the title text.
        titleView.setCompoundDrawablesWithIntrinsicBounds(VectorDrawableCompat.create(getContext().getResources(), AppConstants.drawable.title_icon, null), null, null, null);
        titleView.setText(title);
        messageView.setText(message);

        AsyncImageView asyncimageview = (AsyncImageView)findViewById(AppConstants.id.image);
        // With no image URL, the image view is removed from the layout and the message gets the
        // no-image top padding. Otherwise the image loads from the URL and the message gets the
        // padding meant for sitting under it.
        if(TextUtils.isEmpty(imageUrl))
        {
            messageView.setPadding(0, getContext().getResources().getDimensionPixelOffset(AppConstants.dimen.message_padding_top_no_image), 0, 0);
            asyncimageview.setVisibility(View.GONE);
        } else
        {
            messageView.setPadding(0, getContext().getResources().getDimensionPixelOffset(AppConstants.dimen.message_padding_top_with_image), 0, 0);
            asyncimageview.setVisibility(View.VISIBLE);
            asyncimageview.setUrl(imageUrl);
        }
        View negativeButton = findViewById(AppConstants.id.negative_button);
        findViewById(AppConstants.id.positive_button);
        negativeButton.setOnClickListener(new NegativeClickListener(NormalAlertDialog.this));
        confirmButton.setOnClickListener(new PositiveClickListener(NormalAlertDialog.this));
    }
}
