/*
 * Setters may run before or after installContent(). Title and message also update their views once
 * those exist, while the custom view, item list and button texts are read only when
 * installContent() builds the window. The nested settings holder fills a controller through
 * apply(), which makes the item list and its adapter at once, so apply() has to run before
 * installContent() for the items to appear. Buttons live in three parallel slots chosen by slot(),
 * and each built button calls its listener and then dismisses the dialog.
 */
package com.ss.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds and drives the content of a ThemedDialog: title, message, custom view, item list and up to
 * three buttons, laid out top to bottom.
 */
public class CommentDialog {
    private final Context context;
    /**
     * Handed to each button listener as the dialog, and dismissed after any button click.
     */
    final DialogInterface dialogInterface;
    private final Window window;
    private CharSequence title;
    private CharSequence message;
    private View view;
    /**
     * Zero means no layout. A View set through setView(View) wins over this id at install time.
     */
    private int viewLayoutResId;
    private ListView listView;
    private ListAdapter adapter;
    /**
     * -1 means nothing is checked; installContent checks and scrolls to the item only when the
     * value is above -1.
     */
    private int checkedItem = -1;
    /**
     * Built only when a message is set at install time, so without a message both key handlers
     * return false.
     */
    private ScrollView scrollView;
    private TextView titleView;
    private TextView messageView;
    /**
     * All three button arrays share the index from slot(): 0 positive, 1 negative, 2 neutral. A
     * button stays null until installContent builds it, and stays null for any slot whose text is
     * empty.
     */
    private final Button[] buttons = new Button[3];
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

    public CommentDialog(Context context, DialogInterface dialogInterface, Window window) {
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
    }

    /**
     * Any value other than the three DialogInterface button constants throws, so both setButton
     * and getButton reject an unknown id before touching the arrays.
     */
    private static int slot(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return 0;
            case DialogInterface.BUTTON_NEGATIVE:
                return 1;
            case DialogInterface.BUTTON_NEUTRAL:
                return 2;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
            // A null or empty title hides the view so that it takes no space in the layout.
            this.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {
        // Only the text changes here. The message view exists only if a message was already set
        // when installContent ran, so a message set after an install without one is stored but not
        // shown.
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    public void setView(View view) {
        // Read only by installContent, and only when that view is not already set.
        this.view = view;
    }

    public void setView(int layoutResId) {
        this.viewLayoutResId = layoutResId;
    }

    /**
     * The message is ignored when a listener is given as a Message; only the listener is kept.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, android.os.Message msg) {
        // slot() throws before anything is stored, so a bad id leaves every slot as it was.
        int i = slot(whichButton);
        this.buttonTexts[i] = text;
        this.buttonListeners[i] = listener;
    }

    public Button getButton(int whichButton) {
        // Null before installContent, and for a slot that had no text at install time.
        return this.buttons[slot(whichButton)];
    }

    public ListView getListView() {
        return this.listView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are passed to the message's scroll view so that keys can scroll a long
        // message.
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    private int dp(int value) {
        // Converts dp to pixels for the screen's density and truncates; for example 16 at density
        // 2.0 gives 32, and at 1.5 gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, this.context.getResources().getDisplayMetrics());
    }

    public void installContent() {
        // requestFeature has to come before setContentView, which this method calls last.
        this.window.requestFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);

        this.titleView = new TextView(this.context);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        this.titleView.setPadding(pad, pad, pad, 0);
        root.addView(this.titleView);
        // Pushes the stored title into the new view; an empty title hides it.
        setTitle(this.title);

        if (this.message != null) {
            this.scrollView = new ScrollView(this.context);
            this.messageView = new TextView(this.context);
            this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            this.messageView.setPadding(pad, pad, pad, pad);
            this.messageView.setText(this.message);
            this.scrollView.addView(this.messageView);
            // Zero height with weight 1 lets the message take only the height left over, so long
            // text scrolls inside it and the buttons stay on screen.
            root.addView(this.scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        // The list and its adapter come from the settings holder's createListView; the adapter is
        // set again only if the list no longer holds it.
        if (this.listView != null && this.adapter != null) {
            if (this.listView.getAdapter() != this.adapter) {
                this.listView.setAdapter(this.adapter);
            }
            if (this.checkedItem > -1) {
                // Marks and scrolls to the stored item, which createListView copies from the
                // settings.
                this.listView.setItemChecked(this.checkedItem, true);
                this.listView.setSelection(this.checkedItem);
            }
            root.addView(this.listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        if (this.view == null && this.viewLayoutResId != 0) {
            // Inflated with root as parent so its layout params resolve, but not attached; it is
            // wrapped in a frame below.
            this.view = LayoutInflater.from(this.context).inflate(this.viewLayoutResId, root, false);
        }
        if (this.view != null) {
            // The view may still sit in a parent, for example from an earlier install, and addView
            // throws for a view that already has one, so it is detached first.
            if (this.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.view.getParent()).removeView(this.view);
            }
            FrameLayout custom = new FrameLayout(this.context);
            custom.addView(this.view);
            root.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout buttonBar = new LinearLayout(this.context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setPadding(pad / 2, 0, pad / 2, pad / 2);
        // Shown left to right as neutral, negative, positive.
        int[] order = {2, 1, 0};
        // Maps a slot back to its DialogInterface constant, the reverse of slot(); for example
        // slot 2 gives BUTTON_NEUTRAL.
        int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        boolean any = false;
        for (int i : order) {
            // A slot with null or empty text gets no button, even when a listener was set for it.
            if (TextUtils.isEmpty(this.buttonTexts[i])) {
                continue;
            }
            any = true;
            Button button = new Button(this.context);
            button.setText(this.buttonTexts[i]);
            // Copied into finals so the click handler below can capture them.
            final int whichButton = which[i];
            final DialogInterface.OnClickListener listener = this.buttonListeners[i];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialogInterface, whichButton);
                    }
                    // Dismiss runs after the listener, and also when there is no listener, so
                    // every button closes the dialog.
                    dialogInterface.dismiss();
                }
            });
            this.buttons[i] = button;
            // Zero width with weight 1 splits the bar evenly; for example two buttons each take
            // half of it.
            buttonBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (any) {
            // The bar is added only when at least one button was built, so a dialog without
            // buttons has no empty strip at the bottom.
            root.addView(buttonBar);
        }
        // The root replaces whatever content the window held before.
        this.window.setContentView(root);
    }

    /**
     * The settings a ThemedDialog.Builder collects before create() hands them to the controller.
     */
    public static class DismissCallback {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public View view;
        public int viewLayoutResId;
        public boolean viewSpacingSpecified;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public DialogInterface.OnClickListener neutralButtonListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public CharSequence[] items;
        public DialogInterface.OnClickListener onClickListener;
        /**
         * -1 means no item starts checked; it is used in every list mode, not only single choice.
         */
        public int checkedItem = -1;
        public boolean isSingleChoice;
        public boolean isMultiChoice;
        public boolean[] checkedItems;
        public DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener;

        public DismissCallback(Context context) {
            this.context = context;
        }

        /**
         * Only non-null values are copied, so a null title, message or button text leaves the
         * dialog's current value in place, and a button listener without text is not copied.
         */
        public void apply(CommentDialog dialog) {
            if (this.title != null) {
                dialog.setTitle(this.title);
            }
            if (this.message != null) {
                dialog.setMessage(this.message);
            }
            if (this.positiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveButtonText, this.positiveButtonListener, null);
            }
            if (this.negativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeButtonText, this.negativeButtonListener, null);
            }
            if (this.neutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.neutralButtonText, this.neutralButtonListener, null);
            }
            if (this.items != null) {
                // The list is built here, before installContent, which then only places it in the
                // layout.
                createListView(dialog);
            }
            if (this.view != null) {
                // A View is used in preference to a layout id; the layout id counts only when it
                // is non-zero.
                dialog.setView(this.view);
            } else if (this.viewLayoutResId != 0) {
                dialog.setView(this.viewLayoutResId);
            }
        }

        private void createListView(CommentDialog dialog) {
            RecycleListView listView = new RecycleListView(this.context);
            int itemLayout;
            // When both flags are set, multi choice wins; with neither flag the list uses the
            // plain one-line row and the ListView's default choice mode.
            if (this.isMultiChoice) {
                itemLayout = android.R.layout.simple_list_item_multiple_choice;
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            } else if (this.isSingleChoice) {
                itemLayout = android.R.layout.simple_list_item_single_choice;
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                itemLayout = android.R.layout.simple_list_item_1;
            }
            // The adapter is stored on the dialog as well as set on the list, so installContent
            // finds the two the same and does not set it again.
            dialog.adapter = new ArrayAdapter<CharSequence>(this.context, itemLayout, android.R.id.text1, this.items);
            listView.setAdapter(dialog.adapter);
            if (this.isMultiChoice) {
                if (this.checkedItems != null) {
                    for (int i = 0; i < this.checkedItems.length; i++) {
                        // Flags are applied by position: checkedItems[i] checks or clears row i.
                        listView.setItemChecked(i, this.checkedItems[i]);
                    }
                }
                if (this.onMultiChoiceClickListener != null) {
                    // In multi-choice mode only onMultiChoiceClickListener is attached; in the
                    // other modes only onClickListener is.
                    listView.setOnItemClickListener(new MultiChoiceItemListener(this, listView, dialog));
                }
            } else if (this.onClickListener != null) {
                listView.setOnItemClickListener(new ItemClickDismissListener(this, dialog));
            }
            // The checked item and the list reach the dialog last, after the list is fully set up.
            dialog.checkedItem = this.checkedItem;
            dialog.listView = listView;
        }
    }
}
