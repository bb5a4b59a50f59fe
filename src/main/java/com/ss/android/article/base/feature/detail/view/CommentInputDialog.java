/*
 * Bottom-anchored comment input dialog built on ThemedCommentDialog. onCreate looks up the views
 * that show, applyTheme and updateSubmitState2 use, and it wires the submit button to
 * CommentSubmitListener and the input to CommentTextWatcher. The submit button is enabled only for
 * non-blank text, and a submit longer than maxLength, which is read from AppData, shows a toast
 * instead of posting. An optional checkbox sets the recommend-to-fans flag, and hiding the
 * keyboard closes the dialog. setInitialText logs a "comment_add_topic" event that carries
 * getExtraJson.
 */
package com.ss.android.article.base.feature.detail.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.action.comment.ThemedCommentDialog;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.ui.ImeFrameLayout;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.theme.ThemeResolver;

import org.json.JSONObject;

public class CommentInputDialog extends ThemedCommentDialog implements ImeFrameLayout.OnImeEventListener {

	/**
	 * Kept for event logging; setInitialText logs nothing while it is null.
	 */
	private Activity activity;

	private CheckBox optionCheckBox;

	/**
	 * Toast text for an over-long comment; falls back to a string resource when AppData supplies
	 * none.
	 */
	private String hintText;

	/**
	 * Checkbox label; while it is empty, the layout's own label stays.
	 */
	private String optionText;

	/**
	 * Read on each show to decide whether the checkbox is visible.
	 */
	private boolean showOption;

	private ImeFrameLayout imeLayout;

	private TextView submitButton2;

	/**
	 * Created lazily by getExtraJson and reused afterwards.
	 */
	private JSONObject extraJson;

	private AppData appData = AppData.getInstance();

	/**
	 * Time of the last submit tap, set whether or not the text passes the length check.
	 */
	private long lastSubmitTime;

	private long lastFocusTime;

	/**
	 * While this is false, the next gain of window focus logs a "cancel" event once and sets it
	 * back to true.
	 */
	private boolean cancelled = true;

	@Override
	public void onImeShown() {
	}

	@Override
	public void onImeChanged() {
	}

	@Override
	public void onImeHidden() {
		// Closes the dialog whenever the keyboard goes away while the dialog is showing.
		if (isShowing()) {
			dismiss();
		}
	}

	public CommentInputDialog(Activity activity, boolean nightMode) {
		super(activity, nightMode);
		this.activity = activity;
		// maxLength is inherited. It is loaded here so that updateCounter and onSubmitClicked
		// compare against the AppData limit.
		maxLength = appData.getArticleCommentMaxTextLength();
		hintText = appData.getArticleCommentTooLongTips();
		if (StringUtils.isEmpty(hintText)) {
			hintText = activity.getString(R.string.article_comment_hint_too_long);
		}
	}

	/**
	 * Returns the same object on every call, with forum_id overwritten by the current sourceId
	 * each time. A failing put is ignored and the object is returned unchanged.
	 */
	public JSONObject getExtraJson() {
		if (extraJson == null) {
			extraJson = new JSONObject();
		}
		try {
			extraJson.put("forum_id", sourceId);
		} catch (Exception e) {
		}
		return extraJson;
	}

	/**
	 * Blank input such as "   " trims to length 0 and disables submit. Needs submitButton2, so it
	 * works only after onCreate.
	 */
	final void updateSubmitState2() {
		String content = inputView.getText().toString().trim();
		boolean canSubmit = content.length() > 0;
		submitButton2.setEnabled(canSubmit);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.comment_input_lyt;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.transparent);
		// Full width and content height, pinned to the bottom of the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		// Set after super.onCreate, so it overrides whatever the base class chose.
		allowLongText = false;
		imeLayout = (ImeFrameLayout) findViewById(R.id.ime_layout);
		imeLayout.setOnImeEventListener(this);
		optionCheckBox = (CheckBox) findViewById(R.id.comment_recommend_cb);
		submitButton2 = (TextView) findViewById(R.id.submit_btn);
		// The theme flag here comes from isSystemDialogEnabled, not from the nightMode field that
		// applyTheme uses.
		boolean isNightMode = AppData.getInstance().isSystemDialogEnabled();
		ToastUtils.setViewBackground(submitButton2,
				ThemeResolver.resolve(R.drawable.dialog_default_btn_selector, isNightMode));
		ColorStateList solidColors = getContext()
				.getResources()
				.getColorStateList(
						ThemeResolver.resolve(R.color.dialog_default_btn_text_color, isNightMode));
		submitButton2.setTextColor(solidColors);
		submitButton2.setOnClickListener(new CommentSubmitListener(this));
		inputView.addTextChangedListener(new CommentTextWatcher(this));
		// Sets the initial state, so an empty dialog opens with submit disabled.
		updateSubmitState2();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void applyTheme() {
		super.applyTheme();
		final Resources res = getContext().getResources();
		ToastUtils.setViewBackground(submitButton2,
				ThemeResolver.resolve(R.drawable.dialog_default_btn_selector, nightMode));
		submitButton2.setTextColor(res.getColorStateList(ThemeResolver.resolve(
				R.color.comment_submit_text, nightMode)));
		inputView.setHintTextColor(res.getColor(ThemeResolver.resolve(R.color.comment_input_hint_text,
				nightMode)));
		inputView.setTextColor(res.getColor(ThemeResolver.resolve(R.color.comment_input_text,
				nightMode)));
		ToastUtils.setViewBackground(dividerView,
				ThemeResolver.resolve(R.drawable.comment_dialog_input_divider, nightMode));
		// The checkbox text colors and icon use the same resources in both theme modes.
		optionCheckBox.setTextColor(getContext().getResources().getColorStateList(
				R.color.comment_disclaimer));
		optionCheckBox.setCompoundDrawablesWithIntrinsicBounds(
				getContext().getResources().getDrawable(R.drawable.comment_article_txt_state), null,
				null, null);
		rootView.setBackgroundResource(ThemeResolver.resolve(R.color.dialog_bg_ffffff, nightMode));
	}

	@Override
	protected void updateCounter() {
		// Counts untrimmed characters. Example: maxLength 100 with 103 characters gives c = -3,
		// shown as "-3"; at 100 or fewer characters the counter is hidden.
		int c = maxLength - inputView.getText().length();
		if (c < 0) {
			counterView.setVisibility(View.VISIBLE);
			counterView.setText(String.valueOf(c));
		} else {
			counterView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSubmitClicked() {
		lastSubmitTime = System.currentTimeMillis();
		String content = inputView.getText().toString().trim();
		int len = content.length();
		// Uses the trimmed length, so trailing spaces that make the counter negative can still
		// pass here.
		if (len > maxLength) {
			ToastUtils.displayToastWithIcon(context, R.drawable.close_popup_textpage, hintText);
		} else {
			// The flag is true only when the checkbox is both visible and checked.
			setRecommendToFans(optionCheckBox.getVisibility() == View.VISIBLE
					&& optionCheckBox.isChecked());
			super.onSubmitClicked();
		}
	}

	@Override
	public void show() {
		// super.show creates the dialog on first use, so optionCheckBox is set before the lines
		// below run.
		super.show();
		// Every show starts unchecked. The label is replaced only when optionText is non-empty.
		optionCheckBox.setChecked(false);
		optionCheckBox.setVisibility(showOption ? View.VISIBLE : View.GONE);
		if (showOption && !TextUtils.isEmpty(optionText)) {
			optionCheckBox.setText(optionText);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setShowOption(boolean showOption) {
		this.showOption = showOption;
	}

	public void setInitialText(String category) {
		// Logs only when activity, a non-empty category and targetItem are all present. It passes
		// category, 0 and the target's groupId along with getExtraJson.
		if (activity != null && !StringUtils.isEmpty(category) && this.targetItem != null) {
			AdEventTracker.onEvent(activity, "comment_add_topic", category, 0L, this.targetItem.groupId,
					getExtraJson());
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !cancelled) {
			setInitialText("cancel");
			cancelled = true;
		}
		// Recorded on every focus change, gained or lost.
		lastFocusTime = System.currentTimeMillis();
		super.onWindowFocusChanged(hasFocus);
	}
}
