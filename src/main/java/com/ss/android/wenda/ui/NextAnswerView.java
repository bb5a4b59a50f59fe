/*
 * Bar holding a next-answer label, an all-answers label and a divider, which each constructor
 * inflates from a layout resource. bindNextPage fills both labels from an AnswerInfo and chooses
 * the next-answer click behavior from hasNext: opening the next answer's schema, or showing a tip
 * toast. applyTheme reapplies the colors of labels, divider and background from the current
 * resources.
 */
package com.ss.android.wenda.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail.model.AnswerInfo;

public class NextAnswerView extends RelativeLayout {

    public NextAnswerView(Context context) {
        super(context);
        initView();
    }

    public NextAnswerView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        initView();
    }

    public NextAnswerView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        initView();
    }

    /**
     * The four-argument RelativeLayout constructor exists only from Lollipop, so this constructor
     * is marked for that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NextAnswerView(Context context, AttributeSet attributeset, int i, int j) {
        super(context, attributeset, i, j);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // lookups that follow find them.
        LayoutInflater.from(getContext()).inflate(com.ss.android.resmodule.res.LayoutRes2.next_answer_layout, this);
        nextAnswerText = (TextView)findViewById(com.ss.android.resmodule.res.IdRes.next_answer_text);
        allAnswersText = (TextView)findViewById(com.ss.android.resmodule.res.IdRes.all_answers_text);
        divider = findViewById(com.ss.android.resmodule.res.IdRes.next_answer_divider);
        setBackgroundColor(getResources().getColor(com.ss.android.resmodule.res.ColorRes.next_answer_background));
    }

    public void applyTheme() {
        Resources resources = getResources();
        nextAnswerText.setTextColor(resources.getColorStateList(com.ss.android.resmodule.res.ColorRes.next_answer_text));
        allAnswersText.setTextColor(resources.getColorStateList(com.ss.android.resmodule.res.ColorRes.next_answer_text));
        divider.setBackgroundColor(resources.getColor(com.ss.android.resmodule.res.ColorRes.next_answer_divider));
        setBackgroundColor(resources.getColor(com.ss.android.resmodule.res.ColorRes.next_answer_background));
    }

    /**
     * A null AnswerInfo leaves the labels and their listeners unchanged. The caller's listener is
     * attached only to the all-answers label.
     */
    public void bindNextPage(AnswerInfo wendanextpage, android.view.View.OnClickListener onclicklistener) {
        if (wendanextpage != null) {
            if (wendanextpage.hasNext) {
                // An enabled next answer gets the state-list color and opens its schema on click.
                nextAnswerText.setTextColor(getResources().getColorStateList(com.ss.android.resmodule.res.ColorRes.next_answer_text));
                nextAnswerText.setOnClickListener(new NextAnswerSchemaClickListener(this, wendanextpage));
            } else {
                // With no next answer the label gets a plain disabled color, and a click shows a
                // tip instead of navigating.
                nextAnswerText.setTextColor(getResources().getColor(com.ss.android.resmodule.res.ColorRes.next_answer_text_disabled));
                nextAnswerText.setOnClickListener(new NextAnswerTipClickListener(this));
            }
            nextAnswerText.setText(wendanextpage.nextAnswerText);
            allAnswersText.setText(wendanextpage.allAnswerText);
            allAnswersText.setOnClickListener(onclicklistener);
        }
    }

    private TextView allAnswersText;
    private View divider;
    private TextView nextAnswerText;
}
