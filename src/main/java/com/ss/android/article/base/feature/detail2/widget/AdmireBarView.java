/*
 * Builds a bar from the admire_bar layout with an admire button, a report button, a like control
 * and a strip of user avatars, and exposes setters a host calls to fill, wire and theme it. The
 * constructor runs initViews, which looks up every child view, so every other method assumes those
 * fields are non-null. The avatar strip is filled from plain image URIs by setAdmireUserAvatars,
 * or from reply drafts by setRewardUserAvatars and addRewardUser. Each of these clears or appends
 * to avatarList and keeps avatarCount and the container's visibility in step. applyTheme only
 * restyles avatar children present when it runs. Touch feedback on the admire button comes from
 * AdmireTouchListener, which reads admireButton directly.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.ss.android.article.base.feature.update.model.ReplyDraft;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.util.List;

public class AdmireBarView extends RelativeLayout {

    /**
     * Package-private so AdmireTouchListener can change its alpha while it is pressed.
     */
    TextView admireButton;
    /**
     * Found under R.id.divider; it is shown and hidden together with the admire button and
     * recoloured in applyTheme.
     */
    private View admireContainer;
    private TextView admireNumText;
    private LinearLayout avatarList;
    private View avatarContainer;
    private TextView reportButton;
    private DiggLayout likeLayout;
    /**
     * Only stores what setAdmireNum was last given; it is never read back from the text view.
     */
    private int admireNum;
    /**
     * Set to the list size by the avatar setters, even when setRewardUserAvatars skips null
     * entries. For example, three drafts with one null give 3 here but two child views.
     */
    private int avatarCount;

    public AdmireBarView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Creates a circular avatar with a 1dp border, sized admire_avatar_size plus the border width.
     * Every avatar after index 0 gets a 4dp negative left margin so the row stacks. At density 2.0
     * that is a 2px border and an 8px overlap.
     */
    private View createAvatarView(Uri uri, int index) {
        NightModeAsyncImageView image = new NightModeAsyncImageView(getContext());
        RoundingParams params = RoundingParams.asCircle();
        int borderWidth = (int) ToastUtils.dpToPx(getContext(), 1.0F);
        params.setBorder(getResources().getColor(R.color.avatar_border), borderWidth);
        image.getHierarchy().setRoundingParams(params);
        image.setPlaceHolderImage(R.drawable.avatar_placeholder);
        image.setImageURI(uri);
        // This is 4dp in pixels.
        int overlap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
        int imageSize = getResources().getDimensionPixelSize(R.dimen.admire_avatar_size) + borderWidth;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        // Every avatar after the first overlaps the previous one
        if (index > 0) {
            layoutParams.leftMargin = -overlap;
        }
        image.setLayoutParams(layoutParams);
        return image;
    }

    private View createRewardAvatarView(ReplyDraft reply) {
        // avatarList is passed only to supply layout params; attach is false because the caller
        // adds the view. A non-VIP icon is INVISIBLE, not GONE, so every item keeps the same
        // width.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reward_avatar_item, this.avatarList, false);
        ((NightModeAsyncImageView) view.findViewById(R.id.avatar)).setUrl(reply.avatarUrl);
        ((ImageView) view.findViewById(R.id.vip_icon)).setVisibility(reply.isVip ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    private void initViews() {
        // Inflating into this must come first; the lookups below fail until the layout's children
        // exist.
        LayoutInflater.from(getContext()).inflate(R.layout.admire_bar, this);
        this.admireButton = (TextView) findViewById(R.id.admire_button);
        this.reportButton = (TextView) findViewById(R.id.report_button);
        this.likeLayout = (DiggLayout) findViewById(R.id.digg_layout);
        this.likeLayout.setTextColor(R.color.action_text, R.color.digg_text_highlight);
        this.likeLayout.setIconResources(R.drawable.digg_icon_selected, R.drawable.digg_icon, false);

        this.admireContainer = findViewById(R.id.divider);
        this.avatarContainer = findViewById(R.id.avatar_container);
        this.avatarList = (LinearLayout) findViewById(R.id.avatar_list);
        this.admireNumText = (TextView) findViewById(R.id.admire_num);
        this.admireButton.setOnTouchListener(new AdmireTouchListener(this));
    }

    public void resetLike() {
        this.likeLayout.reset();
    }

    /**
     * Appends one avatar without clearing existing ones, bumps the count and reveals the container
     * if it was hidden.
     */
    public void addRewardUser(ReplyDraft reply) {
        this.avatarCount++;
        this.avatarList.addView(createRewardAvatarView(reply));
        if (this.avatarContainer.getVisibility() != View.VISIBLE) {
            this.avatarContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setLikeEnabled(boolean enable) {
        this.likeLayout.setDiggEnabled(enable);
    }

    /**
     * Only nightMode-aware parts use the flag: the like control, avatars and VIP badge. The other
     * colours come straight from resource ids. Avatars built by createAvatarView have no id, so
     * findViewById returns null for them and only inflated reward items get the 0.5dp border here.
     */
    public void applyTheme(boolean nightMode) {
        this.admireContainer.setBackgroundColor(getResources().getColor(R.color.divider));
        this.admireButton.setTextColor(getResources().getColorStateList(R.color.admire_text));
        this.admireButton.setCompoundDrawablesWithIntrinsicBounds(getResources().
                getDrawable(R.drawable.admire_icon), null, null, null);
        this.likeLayout.setNightMode(nightMode);
        this.reportButton.setTextColor(getResources().getColorStateList(R.color.action_text));

        this.admireNumText.setTextColor(getResources().getColor(R.color.action_text));

        int childCount = this.avatarList.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = this.avatarList.getChildAt(i);
                NightModeAsyncImageView avatar = (NightModeAsyncImageView)child.findViewById(R.id.avatar);
                if (avatar != null) {
                    final RoundingParams params = avatar.getHierarchy().getRoundingParams();
                    params.setBorder(getResources().getColor(R.color.avatar_border),
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5F,
                                    getResources().getDisplayMetrics()));
                    avatar.getHierarchy().setRoundingParams(params);
                    avatar.applyNightMode(nightMode);
                }
                ImageView vipIcon = (ImageView)child.findViewById(R.id.vip_icon);
                if (vipIcon != null) {
                    vipIcon.setImageResource(ThemeResolver.resolve(
                            R.drawable.vip_badge, nightMode));
                }
            }
        }
    }

    public boolean isAdmireButtonVisible() {
        return this.admireButton.getVisibility() == View.VISIBLE;
    }

    public int getAdmireNum() {
        return this.admireNum;
    }

    public int getAvatarCount() {
        return this.avatarCount;
    }

    /**
     * The button and its container switch together, and only when the button's current state
     * differs. GONE also removes the space they take up.
     */
    public void setAdmireButtonVisible(boolean visible) {
        if (visible) {
            if (this.admireButton.getVisibility() != View.VISIBLE) {
                this.admireButton.setVisibility(View.VISIBLE);
                this.admireContainer.setVisibility(View.VISIBLE);
            }
        } else if (this.admireButton.getVisibility() == View.VISIBLE) {
            this.admireButton.setVisibility(View.GONE);
            this.admireContainer.setVisibility(View.GONE);
        }
    }

    public void setAdmireNum(int admireNum) {
        this.admireNum = admireNum;
        this.admireNumText.setText(getResources().getString(R.string.admire_num_format, admireNum));
    }

    /**
     * Replaces the whole strip. An empty list hides the container, and a null list throws at
     * size().
     */
    public void setAdmireUserAvatars(List<Uri> avatars) {
        this.avatarList.removeAllViews();
        this.avatarCount = avatars.size();
        if (this.avatarCount > 0) {
            if (this.avatarContainer.getVisibility() != View.VISIBLE) {
                this.avatarContainer.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < avatars.size(); i++) {
                this.avatarList.addView(createAvatarView(avatars.get(i), i));
            }
        } else if (this.avatarContainer.getVisibility() == View.VISIBLE) {
            this.avatarContainer.setVisibility(View.GONE);
        }
    }

    public void setDiggAnimationView(ScaleBadgeImageView view) {
        // A null view, or a like control not yet found, makes this a no-op.
        if (view == null || this.likeLayout == null) {
            return;
        }
        this.likeLayout.setDiggAnimationView(view);
    }

    public void setLikeNum(int likeNum) {
        // A zero or negative count shows the like label instead of a number. For example, 0 shows
        // the label and 12 shows "12".
        if (likeNum <= 0) {
            this.likeLayout.setText(R.string.like);
            return;
        }
        this.likeLayout.setText(String.valueOf(likeNum));
    }

    public void setLiked(boolean liked) {
        this.likeLayout.setSelected(liked);
    }

    public void setOnAdmireClickListener(OnClickListener clickListener) {
        this.admireButton.setOnClickListener(clickListener);
    }

    public void setOnAvatarClickListener(OnClickListener clickListener) {
        // The listener goes on the whole avatar container, so a tap anywhere in the strip reports
        // the same view.
        this.avatarContainer.setOnClickListener(clickListener);
    }

    public void setOnLikeClickListener(OnClickListener clickListener) {
        this.likeLayout.setOnClickListener(clickListener);
    }

    public void setOnReportClickListener(OnClickListener clickListener) {
        this.reportButton.setOnClickListener(clickListener);
    }

    /**
     * Same flow as setAdmireUserAvatars, but with inflated reward items; null drafts are skipped
     * yet still counted.
     */
    public void setRewardUserAvatars(List<ReplyDraft> userList) {
        this.avatarList.removeAllViews();
        this.avatarCount = userList.size();
        if (this.avatarCount > 0) {
            if (this.avatarContainer.getVisibility() != View.VISIBLE) {
                this.avatarContainer.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < userList.size(); i++) {
                ReplyDraft reply = userList.get(i);
                if (reply != null) {
                    this.avatarList.addView(createRewardAvatarView(reply));
                }
            }
        } else if (this.avatarContainer.getVisibility() == View.VISIBLE) {
            this.avatarContainer.setVisibility(View.GONE);
        }
    }
}
