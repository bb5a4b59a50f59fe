package com.ss.android.wenda.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws a question and an answer string in one view. The answer goes after the question's last
 * line when it fits, and on its own line below when it does not.
 */
public class MultiStyleTextView extends View {

    public MultiStyleTextView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        lineCount = -1;
        textChanged = false;
        answerOnNewLine = false;
        alignRight = false;
        initPaints();
    }

    public MultiStyleTextView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        lineCount = -1;
        textChanged = false;
        answerOnNewLine = false;
        alignRight = false;
        initPaints();
    }

    public MultiStyleTextView(Context context) {
        super(context);
        lineCount = -1;
        textChanged = false;
        answerOnNewLine = false;
        alignRight = false;
        initPaints();
    }

    // Splits the question text into lines that fit the measured width.
    private void breakQuestionLines() {
        int i = getMeasuredWidth();
        String s = questionText;
        questionLines.clear();
        do {
            int j = questionPaint.breakText(s, 0, s.length(), true, i, null);
            if (j == s.length()) {
                questionLines.add(s);
                return;
            }
            questionLines.add(s.substring(0, j));
            s = s.substring(j);
        } while (true);
    }

    /**
     * The result is cached in lineCount until setTexts sets textChanged again. It also decides
     * answerOnNewLine, which onDraw and onMeasure read afterwards.
     */
    private int getLineCount() {
        boolean flag = true;
        int i;
        if (TextUtils.isEmpty(questionText)) {
            i = 0;
        } else
        if (lineCount > 0 && !textChanged) {
            i = lineCount;
        } else {
            textChanged = false;
            // measureText below needs non-null strings.
            normalizeTexts();
            int j = getMeasuredWidth();
            // Before the first layout there is no width, so the count is 0 and is not cached.
            if (j == 0) {
                i = 0;
            } else {
                // Adding 0.999 and truncating rounds the width up for fractional values. For
                // example, 100.2 becomes 101 and 100.0 stays 100.
                int k = (int)(0.999F + questionPaint.measureText(questionText));
                int l = (int)(0.999F + answerPaint.measureText(answerText));
                // Question, gap and answer all fit on one line.
                if (k + l + padding <= j) {
                    int i1 = ((flag) ? 1 : 0);
                    answerOnNewLine = false;
                    i = i1;
                } else
                if (k < j && k + l + padding > j) {
                    answerOnNewLine = flag;
                    i = ((flag) ? 1 : 0);
                } else {
                    boolean flag1;
                    // The question needs several lines. The answer goes inline only if it fits
                    // after the last line plus padding.
                    breakQuestionLines();
                    String s = (String)questionLines.get(-1 + questionLines.size());
                    float j1 = (int)(0.999F + questionPaint.measureText(s));
                    i = questionLines.size();
                    if (j1 + l + padding <= j) {
                        flag1 = false;
                    } else {
                        flag1 = flag;
                    }
                    answerOnNewLine = flag1;
                }
                lineCount = i;
                return lineCount;
            }
        }
        return i;
    }

    /**
     * applyDimension unit 1 is dp and unit 2 is sp. The sizes in pixels therefore scale with
     * screen density and the font scale.
     */
    public void initPaints() {
        resources = getResources();
        DisplayMetrics displaymetrics = resources.getDisplayMetrics();
        padding = (int)TypedValue.applyDimension(1, 8F, displaymetrics);
        multiLineVerticalPadding = (int)TypedValue.applyDimension(1, 17F, displaymetrics);
        lineSpacing = (int)TypedValue.applyDimension(1, 3F, displaymetrics);
        int i = resources.getColor(com.ss.android.resmodule.res.ColorRes.multi_style_question_text);
        int j = resources.getColor(com.ss.android.resmodule.res.ColorRes.multi_style_answer_text);
        float f = TypedValue.applyDimension(2, 16F, displaymetrics);
        float f1 = TypedValue.applyDimension(2, 12F, displaymetrics);
        questionPaint = new Paint();
        questionPaint.setAntiAlias(true);
        questionPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        questionPaint.setColor(i);
        questionPaint.setTextSize(f);
        answerPaint = new Paint();
        answerPaint.setAntiAlias(true);
        answerPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        answerPaint.setColor(j);
        answerPaint.setTextSize(f1);
        questionFontMetrics = questionPaint.getFontMetrics();
        answerFontMetrics = answerPaint.getFontMetrics();
        // Ascent is negative, so this is the full line height from top to bottom.
        questionLineHeight = -questionFontMetrics.ascent + questionFontMetrics.descent;
        answerLineHeight = -answerFontMetrics.ascent + answerFontMetrics.descent;
        questionLines = new ArrayList();
    }

    /**
     * Replaces null texts with "" so the measuring and drawing code can rely on non-null strings.
     */
    public void normalizeTexts() {
        String s;
        String s1;
        if (questionText == null) {
            s = "";
        } else {
            s = questionText;
        }
        questionText = s;
        if (answerText == null) {
            s1 = "";
        } else {
            s1 = answerText;
        }
        answerText = s1;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(questionText)) {
            normalizeTexts();
            int i = getMeasuredWidth();
            int j = getMeasuredHeight();
            int k = (int)(0.999F + questionPaint.measureText(questionText));
            int l = (int)(0.999F + answerPaint.measureText(answerText));
            // A result of 0 (no width yet) draws nothing.
            int i1 = getLineCount();
            if (i1 > 0) {
                if (i1 == 1) {
                    float f2;
                    // Uses questionText directly, because breakQuestionLines is not run on this
                    // path and questionLines may not match.
                    if (answerOnNewLine) {
                        float f1 = multiLineVerticalPadding + -questionFontMetrics.ascent;
                        canvas.drawText(questionText, 0.0F, f1, questionPaint);
                        float f = multiLineVerticalPadding + questionLineHeight + lineSpacing + -answerFontMetrics.ascent;
                        canvas.drawText(answerText, 0.0F, f, answerPaint);
                    } else {
                        // Centers the text vertically. Baseline = (height − ascent − descent) / 2.
                        // With height 40, ascent −12 and descent 3, the baseline is 24.5 and the
                        // glyphs span 12.5 to 27.5, centered on 20.
                        float f4 = (((float)j + -questionFontMetrics.ascent) + -questionFontMetrics.descent) / 2.0F;
                        canvas.drawText(questionText, 0.0F, f4, questionPaint);
                        if (alignRight) {
                            // Right alignment puts the answer flush against the right edge,
                            // whatever the question width is.
                            f2 = i - l;
                        } else {
                            f2 = k + padding;
                        }
                        float f3 = (((float)j + -answerFontMetrics.ascent) + -answerFontMetrics.descent) / 2.0F;
                        canvas.drawText(answerText, f2, f3, answerPaint);
                    }
                } else
                if (answerOnNewLine) {
                    int j1 = questionLines.size();
                    for (int k1 = 0; k1 < j1; k1++) {
                        // Baseline of line k = top padding − ascent + k × (lineHeight +
                        // lineSpacing).
                        float f10 = multiLineVerticalPadding + -questionFontMetrics.ascent + (float)k1 * (questionLineHeight + (float)lineSpacing);
                        canvas.drawText((String)questionLines.get(k1), 0.0F, f10, questionPaint);
                        if (k1 == j1 - 1) {
                            // The answer is placed one full line step below the last question
                            // line.
                            float f12 = multiLineVerticalPadding + (k1 + 1) * (questionLineHeight + lineSpacing) + -answerFontMetrics.ascent;
                            canvas.drawText(answerText, 0.0F, f12, answerPaint);
                        }
                    }

                } else {
                    int l1 = questionLines.size();
                    for (int i2 = 0; i2 < l1; i2++) {
                        String s = (String)questionLines.get(i2);
                        float f8 = multiLineVerticalPadding + -questionFontMetrics.ascent + (float)i2 * (questionLineHeight + (float)lineSpacing);
                        canvas.drawText(s, 0.0F, f8, questionPaint);
                        if (i2 == l1 - 1) {
                            int j2 = (int)(0.999F + questionPaint.measureText(s));
                            float f9;
                            if (alignRight) {
                                f9 = i - l;
                            } else {
                                f9 = j2 + padding;
                            }
                            // The inline answer is vertically centered within the last question
                            // line's height.
                            float f11 = multiLineVerticalPadding + i2 * (questionLineHeight + lineSpacing) + ((questionLineHeight + -answerFontMetrics.ascent) + -answerFontMetrics.descent) / 2.0F;
                            canvas.drawText(answerText, f9, f11, answerPaint);
                        }
                    }

                }
            }
        }
    }

    /**
     * super.onMeasure runs first so that getMeasuredWidth inside getLineCount holds the width of
     * this pass.
     */
    protected void onMeasure(int i, int j) {
        float f;
        super.onMeasure(i, j);
        if (!TextUtils.isEmpty(questionText)) {
            int k = getLineCount();
            if (answerOnNewLine) {
                f = multiLineVerticalPadding * 2 + questionLineHeight * (float)k;
                j = (int)(k * lineSpacing + f + answerLineHeight + 0.999F);
            } else {
                f = multiLineVerticalPadding * 2 + questionLineHeight * (float)k;
                j = (int)(f + lineSpacing * (k - 1) + 0.999F);
            }
            // 0x40000000 is MeasureSpec.EXACTLY, so the computed height replaces the one offered
            // by the parent.
            j = android.view.View.MeasureSpec.makeMeasureSpec(j, 0x40000000);
        }
        super.onMeasure(i, j);
    }

    public void setAlignRight(boolean flag) {
        alignRight = flag;
    }

    public void setAnswerCountTextColor(int i) {
        answerPaint.setColor(i);
    }

    /**
     * Line height is recomputed because onMeasure and onDraw read it, not the paint.
     */
    public void setAnswerCountTextSize(float f) {
        answerPaint.setTextSize(f);
        answerFontMetrics = answerPaint.getFontMetrics();
        answerLineHeight = -answerFontMetrics.ascent + answerFontMetrics.descent;
    }

    public void setLineSpacing(int i) {
        lineSpacing = i;
    }

    public void setMultiLineVerticalPadding(int i) {
        multiLineVerticalPadding = i;
    }

    public void setPadding(int i) {
        padding = i;
    }

    public void setQuestionTextColor(int i) {
        questionPaint.setColor(i);
    }

    public void setQuestionTextSize(float f) {
        questionPaint.setTextSize(f);
        questionFontMetrics = questionPaint.getFontMetrics();
        questionLineHeight = -questionFontMetrics.ascent + questionFontMetrics.descent;
    }

    public void setQuestionTextType(Typeface typeface) {
        questionPaint.setTypeface(typeface);
    }

    /**
     * Both the line count and the height depend on the text, so this redraws and relayouts.
     */
    public void setTexts(String s, String s1) {
        questionText = s;
        answerText = s1;
        textChanged = true;
        if (TextUtils.isEmpty(s1)) {
            // With no answer, no gap is reserved after the question. Padding stays 0 until
            // setPadding is called.
            padding = 0;
        }
        invalidate();
        requestLayout();
    }

    // true when the answer text is drawn below the question text
    private boolean answerOnNewLine;
    private boolean alignRight;
    /**
     * -1 means the count has not been computed yet.
     */
    int lineCount;
    int lineSpacing;
    int multiLineVerticalPadding;
    int padding;
    Resources resources;
    String questionText;
    String answerText;
    /**
     * Forces getLineCount to recompute instead of returning the cached lineCount.
     */
    boolean textChanged;
    Paint questionPaint;
    Paint answerPaint;
    java.util.ArrayList<String> questionLines;
    android.graphics.Paint.FontMetrics questionFontMetrics;
    android.graphics.Paint.FontMetrics answerFontMetrics;
    float questionLineHeight;
    float answerLineHeight;
}
