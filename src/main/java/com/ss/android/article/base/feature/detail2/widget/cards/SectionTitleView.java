/*
 * Shows a section header row with a single clickable title. The constructor inflates
 * section_title_view, finds the title, and sets padding, background, vertical centering and
 * horizontal orientation. applyTheme later resolves the background and the title color again with
 * an explicit flag.
 */
package com.ss.android.article.base.feature.detail2.widget.cards;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

public class SectionTitleView extends LinearLayout {
    private TextView titleView;

    public SectionTitleView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.section_title_view, this);

        titleView = (TextView) findViewById(R.id.section_title);

        // The value 5 is passed through ToastUtils.dipToPx and truncated to int. The background
        // uses the flag from AppData until applyTheme is called.
        int padding = (int) ToastUtils.dipToPx(getContext(), 5.0f);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(ThemeResolver.resolve(R.drawable.item_bg,
                AppData.getInstance3().isSystemDialogEnabled()));

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }

    public void applyTheme(boolean isNightMode) {
        setBackgroundResource(ThemeResolver.resolve(R.drawable.item_bg, isNightMode));
        titleView.setTextColor(getResources().getColorStateList(
                ThemeResolver.resolve(R.color.section_title_color, isNightMode)));
    }

    /**
     * The listener is attached to the title text only, so the rest of the row does not get it.
     */
    public void setTitleOnClickListener(OnClickListener l) {
        titleView.setOnClickListener(l);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
