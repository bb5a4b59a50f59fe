/*
 * Handles the comment box, dislike tip and report actions for an article or essay detail screen.
 * The activity may implement DetailHost to supply the current item and time. Without it, getItem
 * returns null and the item-dependent methods do nothing or return false. initViews creates the
 * comment dialog and finds the dislike views, so it must run before showCommentDialog, showAction,
 * tryShowCommentDialog or toggleDislike. The dislike tip hides itself through handler message 100,
 * which the owner's handler has to pass into handleMessage.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.detail.view.CommentInputDialog;
import com.ss.android.article.base.feature.detail2.DetailView;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;

import com.ss.android.article.base.feature.user.social.ReportActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.model.ItemType;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.action.comment.CommentWriteDialog.OnReplySentListener;
import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.app.AppData;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.theme.ThemeResolver;

import java.lang.ref.WeakReference;

public class DetailActionHelper {
	private final Handler handler;
	ActionListener actionManager;
	protected CommentInputDialog commentDialog;
	
	/**
	 * Draft state for tryShowCommentDialog: it is passed to openComment once and then cleared, and
	 * showCommentDialog also resets it.
	 */
	protected long pendingTimestamp = 0;
	protected long pendingCount = 0;
	protected String pendingContent;
	
	View dislikeTipView;
	View dividerView;
	TextView dislikeText;
	TextView dislikeButton;
	View footerView;
	private WeakReference<ProgressDialog> progressDialogRef;
	
	private final DetailHost host;
	/**
	 * Implemented by the hosting activity to expose the item being shown and its display time; the
	 * constructor checks for it with instanceof.
	 */
	public static interface DetailHost {
		Article getItem();
		long getTime();
		int getPosition();
		DetailRequestParams getDetailParams();
	}
	
	String channelKey;
	int themeIndex = -1;
	private ItemType itemType;
  private AccountManager2 accountManager;
  private AppData appConfig;
  
  private String eventTag;
  private final Activity activity;
  
  private long itemId;

	public DetailActionHelper(Activity activity, ItemType itemType, 
			Handler handler, ActionListener actionManager, String eventTag) {
		this.activity = activity;
		this.itemType = itemType;
        this.handler = handler;
        this.actionManager = actionManager;
        appConfig = AppData.getInstance3();
        accountManager = AccountManager2.getInstance();
        this.eventTag = eventTag;
        
        if (this.activity instanceof DetailHost) {
        	host = (DetailHost) this.activity;
        } else {
        	host = null;
        }
        
        // Report type and text are read from AppData separately for articles and essays. Other
        // item types leave channelKey null.
        if (this.itemType == ItemType.ARTICLE) {
			themeIndex = appConfig.getDetailReportType();
            channelKey = appConfig.getDetailReportText();
		} else if (this.itemType == ItemType.ESSAY) {
			themeIndex = appConfig.getEssayReportType();
            channelKey = appConfig.getEssayReportText();
		}
        
        // An empty or missing report text disables the report type by forcing themeIndex to -1.
        if (StringUtils.isEmpty(channelKey)) {
			themeIndex = -1;
		}
	}
	
	private void showToast(int iconId, int stringId) {
    	// The toast is skipped once the activity is destroyed, so late handler messages do not
    	// post toasts to a dead context.
    	if (!LifecycleUtils.isContextDestroyed(activity)) {
    		ToastUtils.showToast(activity, stringId, iconId);
    	}
	}
	
	private void sendEvent(String label) {
    	AdEventTracker.onEvent(activity, eventTag, label);
    }
    
    /**
     * Pending draft fields are cleared even when no item is available and the dialog does not
     * open.
     */
    public void showCommentDialog(String hint, long groupId, boolean isReply) {
    	pendingContent = null;
        pendingTimestamp = 0L;
        pendingCount = 0L;
        long time = getDisplayTime();
        Article item = getItem();
    	if (item != null) {
    		if (activity instanceof DetailView){
    			DetailView detailView = (DetailView)activity;
    			int forwardType = detailView.getForwardType();
    			long forwardId = detailView.getForwardId();
    			// Forward values of -1 are treated as unset and leave the dialog's current forward
    			// fields alone.
    			if (forwardType > -1){
    				commentDialog.forwardType = forwardType;
    			}
    			if (forwardId > -1){
    				commentDialog.forwardId = forwardId;
    			}
    		}
    		setShowOption(false);
    		// 1 for a reply, 2 for a comment
    		commentDialog.setDraftMode(isReply ? 1 : 2);
            commentDialog.openComment(item, time, 
                hint, groupId);
    	}
    }
    
    private void setShowOption(boolean show) {
    	commentDialog.setShowOption(show);
    }

	private Article getItem() {
		return host != null ? host.getItem() : null;
		
	}
	
	private long getDisplayTime() {
		return host != null ? host.getTime() : 0;
	}

	public void initViews() {
		Activity activity = this.activity;
		commentDialog = new CommentInputDialog(activity, 
                true);
        // The activity gets reply results only if it implements OnReplySentListener.
        if (commentDialog != null && activity instanceof OnReplySentListener) {
        	commentDialog.setResultListener(((OnReplySentListener) activity));
        }
        
        dislikeTipView = activity.findViewById(R.id.dislike_tip_layout);
        dividerView = activity.findViewById(R.id.dislike_tip_divider);
        dislikeText = (TextView) activity.findViewById(R.id.dislike_tip_text);
	 	dislikeButton = (TextView) activity.findViewById(R.id.dislike_tip_button);
	 	footerView = activity.findViewById(R.id.dislike_tip_footer);
	 	// The dislike button is optional in the layout; without it no click listener is attached.
	 	if (dislikeButton != null) {
	 		dislikeButton.setOnClickListener(new DislikeClickListener(this));
	 	}
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	
	/**
	 * Opens the comment box as a reply to record, passing record.time as the group id. It then
	 * attaches the record and replaces the empty hint with one formatted from record.text. Nothing
	 * happens for a null record or a finishing activity.
	 */
	public void showAction(ActionRecord record) {
		if (record != null && activity != null && !activity.isFinishing()) {
			showCommentDialog("", record.time, false);
			commentDialog.setAttachment(record);
			commentDialog.setHint(activity.getString(R.string.reply_hint_format, 
                record.text));
		}
	}

    public void report(Article article, String report, long msgId) {
        if (article != null) {
            // A non-empty report text is stored in AppData before the report screen starts.
            if (!StringUtils.isEmpty(report)) {
                appConfig.setPendingTag(report);
            }

            // Report kinds passed on: essays use 2, articles with a non-empty videoId use 4, and
            // all others use 0.
            if (itemType == ItemType.ESSAY) {
                ReportActivity.startReport(activity, article, msgId, 2);
            } else {
                if(article instanceof Article 
                      && !StringUtils.isEmpty(article.videoId)){
                    ReportActivity.startReport(activity, article, msgId, 4);
                }
                else{
                  ReportActivity.startReport(activity, article, msgId, 0);
                }
            }
        }
    }

	public void onReplyFinished(String content, long userId, boolean success) {
	}

	/**
	 * Null-guarded so it can be called before initViews has created the dialog.
	 */
	public void setDialogEnabled(boolean enabled) {
		if (commentDialog != null) {
			commentDialog.setCursorAtStart(enabled);
		}
	}

	/**
	 * Returns true for the messages handled here (100, 1034 and 1035) and false for all others, so
	 * the caller can pass those on. For example, 100 only hides the dislike tip, while 1035 shows
	 * the "done" toast with an icon for the current theme and dismisses the progress dialog if it
	 * is still showing.
	 */
	public boolean handleMessage(Message msg) {
		boolean consume = false;
        boolean dismissDialog = false;
        boolean night = appConfig.isSystemDialogEnabled();

        switch(msg.what) {
            case 100:
                consume = true;
                if (dislikeTipView != null) {
                    dislikeTipView.setVisibility(View.GONE);
                }
                break;
            case 1034:
                consume = true;
                dismissDialog = true;
    			showToast(ThemeResolver.getResId(R.drawable.ic_toast_cancel, night), R.string.toast_action_canceled);
                break;
            case 1035:
                consume = true;
                dismissDialog = true;
    			showToast(ThemeResolver.getResId(R.drawable.ic_toast_done, night), R.string.toast_action_done);
                break;
        }

        if (dismissDialog) {
            if (progressDialogRef != null) {
            	ProgressDialog dialog = progressDialogRef.get();
            	if (dialog != null && dialog.isShowing()) {
            		dialog.dismiss();
            	}
            }
        }

		return consume;
	}

	@Deprecated
	public void onDeprecatedCallback(boolean likeSuccess) {
	}

	/**
	 * Returns false only when there is no item. It returns true otherwise, even when the user is
	 * not logged in or the dialog is already showing, and in those cases nothing opens. The
	 * pending draft values are passed once and then cleared.
	 */
	public boolean tryShowCommentDialog() {
		Article item = getItem();
		if (item == null) {
			return false;
		}
		if (accountManager.isLogin()) {
    		setShowOption(false);
    		if (!commentDialog.isShowing()) {
    		    commentDialog.openComment(item,
        				pendingCount, pendingContent, pendingTimestamp);
    			pendingContent = null;
    			pendingTimestamp = 0;
    			pendingCount = 0;
    		}
		}
		return true;
	}

	public void applyTheme(){
		Resources ress = activity.getResources();
		boolean nightMode = appConfig.isSystemDialogEnabled();
		// The dislike tip is restyled only when both the tip and its button exist. The divider and
		// text views are then used without their own null checks.
		if (dislikeTipView != null && dislikeButton != null) {
			com.bytedance.common.utility.ToastUtils.setBackground(dislikeTipView,ThemeResolver.getResId(R.drawable.dislike_tip_bg,nightMode));
			com.bytedance.common.utility.ToastUtils.setBackground(dividerView, ThemeResolver.getResId(R.color.divider_color, nightMode));
			dislikeText.setTextColor(ress.getColor(ThemeResolver.getResId(R.color.dislike_tip_text, nightMode)));
			dislikeButton.setTextColor(ress.getColor(ThemeResolver.getResId(R.color.dislike_tip_text, nightMode)));
		}
	}

    public void toggleDislike() {
        Article item = getItem();
        if (item == null) {
        	return;
        }
        long now = getDisplayTime();
    	// The action code comes from the state before the flip. An item not yet disliked sends 9
    	// and sets userDislike true; an item already disliked sends 10 and sets it false.
    	int actionType = item.userDislike ? 10 : 9;

        // The report_dislike event is sent only when turning dislike on, not when undoing it.
        if (!item.userDislike) {
        	sendEvent("report_dislike");
        }
        item.userDislike = !item.userDislike;

			actionManager.sendItemAction(actionType, item, now);

        // An earlier auto-hide message is removed first, so an older timer cannot hide a tip that
        // was just shown again.
        handler.removeMessages(100);
        if (!item.userDislike) {
        	dislikeTipView.setVisibility(View.GONE);
        } else {
			if(this.accountManager.isLogin()) {
			    dislikeText.setText(R.string.dislike_tip_logged_in);
			}
			else {
			    dislikeText.setText(R.string.dislike_tip_logged_out);
			}
			dislikeTipView.setVisibility(View.VISIBLE);
			// Posts message 100 after 5000 ms; handleMessage then hides the tip.
			handler.sendEmptyMessageDelayed(100, 5000);
		}
    }
}
