/*
 * Custom view that draws a question string with a larger paint and an answer string with a smaller
 * paint. The answer goes either on the same row as the question's last line or on its own line
 * below. getLineCount works out the number of question lines and sets answerOnNewLine, and it
 * caches the count until setTexts marks the text as changed. onMeasure uses that result to force
 * an exact height, and onDraw reuses it with questionLines to place each piece. Each constructor
 * calls initPaints first, because paints, font metrics and questionLines are read by every later
 * method.
 */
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

public class MultiStyleTextView extends View {

    /**
     * All three constructors set the same defaults; lineCount starts at -1, meaning no line count
     * has been computed yet.
     */
    public MultiStyleTextView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        lineCount = -1;
        textChanged = false;
        answerOnNewLine = false;
        alignRight = false;
        initPaints();
    }

    public MultiStyleTextView(Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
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
        // Uses the width recorded by the last measure pass, so this only gives sensible lines
        // after super.onMeasure has run.
        int width = getMeasuredWidth();
        String rest = questionText;
        // Cleared first so pieces from an earlier wrap do not pile up across measure passes.
        questionLines.clear();
        do {
            // With measureForwards true, breakText returns how many leading characters of rest fit
            // in width. For example, 25 characters at 10 per line give pieces of 10, 10 and 5.
            int fitCount = questionPaint.breakText(rest, 0, rest.length(), true, width, null);
            if (fitCount == rest.length()) {
                questionLines.add(rest);
                return;
            }
            questionLines.add(rest.substring(0, fitCount));
            rest = rest.substring(fitCount);
        } while (true);
    }

    /**
     * Returns 0 for an empty question or a zero measured width. Otherwise it reuses the cached
     * count or sorts the texts into one of three layouts, storing the count in lineCount and the
     * answer placement in answerOnNewLine.
     */
    private int getLineCount() {
        boolean flag = true;
        int count;
        if (TextUtils.isEmpty(questionText)) {
            count = 0;
        } else
        if (lineCount > 0 && !textChanged) {
            count = lineCount;
        } else {
            // Cleared before recomputing so that later calls hit the cache.
            textChanged = false;
            // Replaces null texts with empty strings before they are passed to measureText.
            normalizeTexts();
            int width = getMeasuredWidth();
            if (width == 0) {
                count = 0;
            } else {
                // Adding 0.999 and truncating rounds a fractional width up: 120.3 becomes 121,
                // while 120.0 stays 120.
                int questionWidth = (int)(0.999F + questionPaint.measureText(questionText));
                int answerWidth = (int)(0.999F + answerPaint.measureText(answerText));
                // Case one: everything fits on one row. With width 400, question 250, answer 60
                // and padding 24, the total is 334, which is at most 400, so there is one line
                // with the answer beside the question.
                if (questionWidth + answerWidth + padding <= width) {
                    int i1 = ((flag) ? 1 : 0);
                    answerOnNewLine = false;
                    count = i1;
                } else
                if (questionWidth < width && questionWidth + answerWidth + padding > width) {
                    answerOnNewLine = flag;
                    count = ((flag) ? 1 : 0);
                } else {
                    boolean onNewLine;
                    // Case three: the question is at least as wide as the view, so it is wrapped.
                    // The answer then follows the last piece if it fits, and otherwise goes below.
                    breakQuestionLines();
                    // breakQuestionLines always adds at least one piece, so this index is valid.
                    String lastLine = questionLines.get(-1 + questionLines.size());
                    float lastLineWidth = (int)(0.999F + questionPaint.measureText(lastLine));
                    count = questionLines.size();
                    if (lastLineWidth + answerWidth + padding <= width) {
                        onNewLine = false;
                    } else {
                        onNewLine = flag;
                    }
                    answerOnNewLine = onNewLine;
                }
                // Only this branch updates the cache; the empty and zero-width paths return 0
                // without storing it.
                lineCount = count;
                return lineCount;
            }
        }
        return count;
    }

    /**
     * Converts fixed dp and sp sizes to pixels with the display metrics. At density 2.0, for
     * example, the gap is 16px, the vertical padding 34px and the line spacing 6px.
     */
    public void initPaints() {
        resources = getResources();
        DisplayMetrics displaymetrics = resources.getDisplayMetrics();
        padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, displaymetrics);
        multiLineVerticalPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17F, displaymetrics);
        lineSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3F, displaymetrics);
        int questionColor = resources.getColor(com.ss.android.resmodule.res.ColorRes.multi_style_question_text);
        int answerColor = resources.getColor(com.ss.android.resmodule.res.ColorRes.multi_style_answer_text);
        float questionTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F, displaymetrics);
        float answerTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12F, displaymetrics);
        questionPaint = new Paint();
        questionPaint.setAntiAlias(true);
        questionPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        questionPaint.setColor(questionColor);
        questionPaint.setTextSize(questionTextSize);
        answerPaint = new Paint();
        answerPaint.setAntiAlias(true);
        answerPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        answerPaint.setColor(answerColor);
        answerPaint.setTextSize(answerTextSize);
        questionFontMetrics = questionPaint.getFontMetrics();
        answerFontMetrics = answerPaint.getFontMetrics();
        // ascent is negative, so -ascent + descent is the full glyph height from the top of the
        // tallest glyph to the bottom of the lowest.
        questionLineHeight = -questionFontMetrics.ascent + questionFontMetrics.descent;
        answerLineHeight = -answerFontMetrics.ascent + answerFontMetrics.descent;
        // breakQuestionLines and onDraw depend on this list existing before any measure or draw.
        questionLines = new ArrayList();
    }

    /**
     * Stores empty strings in place of null so that later measureText and drawText calls get
     * non-null text.
     */
    public void normalizeTexts() {
        String question;
        String answer;
        if (questionText == null) {
            question = "";
        } else {
            question = questionText;
        }
        questionText = question;
        if (answerText == null) {
            answer = "";
        } else {
            answer = answerText;
        }
        answerText = answer;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(questionText)) {
            normalizeTexts();
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int questionWidth = (int)(0.999F + questionPaint.measureText(questionText));
            int answerWidth = (int)(0.999F + answerPaint.measureText(answerText));
            // This normally returns the count cached during onMeasure, so the drawing matches the
            // measured height and the current questionLines.
            int lines = getLineCount();
            if (lines > 0) {
                if (lines == 1) {
                    float answerX;
                    if (answerOnNewLine) {
                        // The top of the question glyphs sits at the vertical padding; the answer
                        // baseline is one question line height plus the spacing lower.
                        float questionBaseline = multiLineVerticalPadding + -questionFontMetrics.ascent;
                        canvas.drawText(questionText, 0.0F, questionBaseline, questionPaint);
                        float answerBaseline = multiLineVerticalPadding + questionLineHeight + lineSpacing + -answerFontMetrics.ascent;
                        canvas.drawText(answerText, 0.0F, answerBaseline, answerPaint);
                    } else {
                        // Centers the glyph box vertically. For example, height 100, ascent -20
                        // and descent 5 give (100+20-5)/2 = 57.5, so the glyphs span 37.5 to 62.5
                        // around the center at 50.
                        float questionBaseline = (((float)height + -questionFontMetrics.ascent) + -questionFontMetrics.descent) / 2.0F;
                        canvas.drawText(questionText, 0.0F, questionBaseline, questionPaint);
                        // With alignRight the answer ends at the right edge; otherwise it starts
                        // one padding gap after the question.
                        if (alignRight) {
                            answerX = width - answerWidth;
                        } else {
                            answerX = questionWidth + padding;
                        }
                        float answerBaseline = (((float)height + -answerFontMetrics.ascent) + -answerFontMetrics.descent) / 2.0F;
                        canvas.drawText(answerText, answerX, answerBaseline, answerPaint);
                    }
                } else
                if (answerOnNewLine) {
                    int size = questionLines.size();
                    for (int index = 0; index < size; index++) {
                        // Baseline of line index = top padding − ascent + index × (lineHeight +
                        // lineSpacing).
                        float baseline = multiLineVerticalPadding + -questionFontMetrics.ascent + (float)index * (questionLineHeight + (float)lineSpacing);
                        canvas.drawText(questionLines.get(index), 0.0F, baseline, questionPaint);
                        if (index == size - 1) {
                            // Places the answer's top one full line step below the last question
                            // line: size × (lineHeight + spacing) below the top padding.
                            float answerBaseline = multiLineVerticalPadding + (index + 1) * (questionLineHeight + lineSpacing) + -answerFontMetrics.ascent;
                            canvas.drawText(answerText, 0.0F, answerBaseline, answerPaint);
                        }
                    }

                } else {
                    // In this branch the answer shares the last wrapped line, so its x is taken
                    // from that line's own width.
                    int size = questionLines.size();
                    for (int index = 0; index < size; index++) {
                        String line = questionLines.get(index);
                        float baseline = multiLineVerticalPadding + -questionFontMetrics.ascent + (float)index * (questionLineHeight + (float)lineSpacing);
                        canvas.drawText(line, 0.0F, baseline, questionPaint);
                        if (index == size - 1) {
                            int lineWidth = (int)(0.999F + questionPaint.measureText(line));
                            float answerX;
                            if (alignRight) {
                                answerX = width - answerWidth;
                            } else {
                                answerX = lineWidth + padding;
                            }
                            // Centers the answer glyphs inside the last question line's box: line
                            // top + (questionLineHeight − ascent − descent) / 2.
                            float answerBaseline = multiLineVerticalPadding + index * (questionLineHeight + lineSpacing) + ((questionLineHeight + -answerFontMetrics.ascent) + -answerFontMetrics.descent) / 2.0F;
                            canvas.drawText(answerText, answerX, answerBaseline, answerPaint);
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!TextUtils.isEmpty(questionText)) {
            int lines = getLineCount();
            if (answerOnNewLine) {
                // Height with the answer below: 2 × padding + lines × (question height + spacing)
                // + answer height. For example, 2×34 + 2×40 + 2×6 + 30 = 190.
                textHeight = multiLineVerticalPadding * 2 + questionLineHeight * (float)lines;
                heightMeasureSpec = (int)(lines * lineSpacing + textHeight + answerLineHeight + 0.999F);
            } else {
                textHeight = multiLineVerticalPadding * 2 + questionLineHeight * (float)lines;
                // Height with the answer inline: spacing is counted only between lines, so one
                // line at 34 padding and 40 line height gives 68 + 40 = 108.
                heightMeasureSpec = (int)(textHeight + lineSpacing * (lines - 1) + 0.999F);
            }
            // 0x40000000 is MeasureSpec.EXACTLY, so the parent's height constraint is replaced by
            // the computed height.
            heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, 0x40000000);
        }
        // This second call records the final size; with an empty question it simply repeats the
        // original specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAlignRight(boolean flag) {
        alignRight = flag;
    }

    public void setAnswerCountTextColor(int color) {
        answerPaint.setColor(color);
    }

    /**
     * The font metrics and line height are refreshed because onMeasure and onDraw use them to
     * space and center the answer.
     */
    public void setAnswerCountTextSize(float size) {
        answerPaint.setTextSize(size);
        answerFontMetrics = answerPaint.getFontMetrics();
        answerLineHeight = -answerFontMetrics.ascent + answerFontMetrics.descent;
    }

    public void setLineSpacing(int spacing) {
        lineSpacing = spacing;
    }

    public void setMultiLineVerticalPadding(int i) {
        multiLineVerticalPadding = i;
    }

    /**
     * padding is the horizontal gap between question and answer; it is used both in the fit checks
     * and in the answer's x position.
     */
    public void setPadding(int i) {
        padding = i;
    }

    public void setQuestionTextColor(int color) {
        questionPaint.setColor(color);
    }

    /**
     * Like the answer size setter, this keeps questionLineHeight in step with the new text size.
     */
    public void setQuestionTextSize(float size) {
        questionPaint.setTextSize(size);
        questionFontMetrics = questionPaint.getFontMetrics();
        questionLineHeight = -questionFontMetrics.ascent + questionFontMetrics.descent;
    }

    public void setQuestionTextType(Typeface typeface) {
        questionPaint.setTypeface(typeface);
    }

    /**
     * textChanged forces getLineCount to recompute. An empty answer sets the gap to 0, so no
     * padding is counted after the question. requestLayout is needed because the height depends on
     * the line count.
     */
    public void setTexts(String question, String answer) {
        questionText = question;
        answerText = answer;
        textChanged = true;
        if (TextUtils.isEmpty(answer)) {
            padding = 0;
        }
        invalidate();
        requestLayout();
    }

    // true when the answer text is drawn below the question text
    private boolean answerOnNewLine;
    private boolean alignRight;
    /**
     * -1 until the first successful computation; afterwards it holds the cached line count.
     */
    int lineCount;
    int lineSpacing;
    int multiLineVerticalPadding;
    int padding;
    Resources resources;
    String questionText;
    String answerText;
    boolean textChanged;
    Paint questionPaint;
    Paint answerPaint;
    /**
     * Holds the wrapped question pieces; it is filled only in the third layout case, which is the
     * one that can give more than one line.
     */
    java.util.ArrayList<String> questionLines;
    android.graphics.Paint.FontMetrics questionFontMetrics;
    android.graphics.Paint.FontMetrics answerFontMetrics;
    float questionLineHeight;
    float answerLineHeight;
}
