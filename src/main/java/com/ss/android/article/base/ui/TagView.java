/*
 * A small badge view that draws a rounded pill with centred text, sized from fixed dp widths
 * rather than from the text itself. init builds the paints and base sizes from display metrics,
 * then setTagType picks the fill and text colours and, for the new-tip type, a 1 dp border.
 * measureTag turns the text into tagRect, borderRect and the text origin, and onMeasure reports
 * that size plus the border on both sides. setNumber and setDrawText change the text, then
 * remeasure, request layout and refresh colours in that order. Nothing is drawn while the text is
 * empty.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.common.R;

public class TagView extends View {
    // new tip tag: drawn with a border around the tag
    public static final int TAG_TYPE_NORMAL = 3;
    /**
     * Only this type gives borderWidth a non-zero value, so only it reserves space for a ring outside tagRect.
     */
    public static final int TAG_TYPE_NEW_TIP = -1;

    /**
     * The spot type takes fixed colour resources, not the fillColorRes and text colour fields.
     */
    public static final int TAG_TYPE_SPOT = 4;

    Paint backgroundPaint;
    Paint textPaint;

    public float textSize;

    /**
     * Stays null until measureTag sees non-empty text; onDraw reads it only after its own
     * empty-text check.
     */
    public RectF tagRect;
    public float tagWidth = 0;
    public float tagHeight = 0;
    String text = "";
    int borderColor;
    int borderWidth;

    public float cornerRadius = 0;

    /**
     * Pixel sizes computed once in init from dp; widthOneDigit also serves as the height of every
     * tag.
     */
    public float widthOneDigit = 0;
    public float widthTwoDigits = 0;
    public float widthDefault = 0;
    public float widthThreeChars = 0;

    public float textX = 0;
    public float textY = 0;

    int tagType;

    /**
     * Colour resource ids, resolved to colours only by setTagType and updateColors.
     */
    int fillColorRes = R.color.ssxinhong5;
    int textColorResType3 = R.color.white1;

    int textColorResType1 = R.color.ssxinbai2;
    int borderColorRes = R.color.tag_border;

    public int fillColor = 0;
    public int textColor = 0;

    Resources resources;
    Context context;

    /**
     * Reused across measures and filled only for the new-tip type, as tagRect grown by borderWidth
     * on each side.
     */
    RectF borderRect = new RectF();

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * A rejected type makes setTagType return early and keep the previous type.
     */
    private boolean isValidTagType(int tagType) {
        return tagType == TAG_TYPE_NORMAL || tagType == TAG_TYPE_SPOT || tagType == TAG_TYPE_NEW_TIP;
    }

    /**
     * Empty text leaves every size and rect from the previous measure. Example at density 2: "7"
     * gives 28 x 28 px, "42" gives 40 x 28, "99+" starts with a digit and gets widthDefault 48,
     * and a three-letter word gets 60.
     */
    public void measureTag() {

        if (!TextUtils.isEmpty(text)) {
            // if text is number, using number param
            boolean isDigit = Character.isDigit(text.charAt(0));
            int length = text.length();
            if (isDigit) {
                switch (length) {
                    case 1:
                        tagWidth = widthOneDigit;
                        break;
                    case 2:
                        tagWidth = widthTwoDigits;
                        break;
                    default:
                        tagWidth = widthDefault;
                        break;
                }
            } else {
                // only use special param when text is 3 length chars
                if (length == 3) {
                    tagWidth = widthThreeChars;
                } else {
                    // Non-digit text of any other length gets zero width, leaving only the height
                    // and any border.
                    tagWidth = 0;
                }
            }

            // calculate rect
            tagHeight = widthOneDigit;
            cornerRadius = tagHeight / 2;
            // Offset by borderWidth so that the ring drawn from borderRect fits inside the
            // measured size.
            tagRect = new RectF(borderWidth, borderWidth, tagWidth + borderWidth, tagHeight + borderWidth);
            if (tagType == TAG_TYPE_NEW_TIP) {
                borderRect.set(tagRect);
                borderRect.inset(-borderWidth, -borderWidth);
            }

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // text must center in the rect
            textX = (tagWidth + 2 * borderWidth) / 2;
            // textX is the centre because the paint aligns text to CENTER; the baseline moves by
            // half of ascent plus descent so the glyphs sit vertically centred.
            textY = (tagHeight + 2 * borderWidth) / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
        }
    }

    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        resources = context.getResources();

        // create a paint to draw
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Sizes use the default display's metrics from the window manager rather than the
        // context's resources.
        backgroundPaint = new Paint();
        textPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        // measure base params
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);
        widthOneDigit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics);
        widthTwoDigits = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
        widthDefault = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, displayMetrics);
        widthThreeChars = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, displayMetrics);

        // Must come after resources is set, since setTagType reads colours from it. It also sets
        // borderWidth before measureTag uses it; with the initial empty text, that measure leaves
        // the sizes at 0.
        setTagType(TAG_TYPE_NORMAL);

        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(4);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // measure all param
        measureTag();
    }

    /**
     * Unlike setTagType, this keeps borderWidth as it is, always refreshes borderColor, and ends
     * with invalidate to redraw.
     */
    public void updateColors() {
        switch (tagType) {
            case TAG_TYPE_SPOT:
                fillColor = resources.getColor(R.color.ssxinxiao2);
                textColor = resources.getColor(R.color.text_1_palette_4_red);
                break;
            case TAG_TYPE_NORMAL:
                fillColor = resources.getColor(fillColorRes);
                textColor = resources.getColor(textColorResType3);
                break;
            case TAG_TYPE_NEW_TIP:
                fillColor = resources.getColor(fillColorRes);
                textColor = resources.getColor(textColorResType1);
                break;
        }
        borderColor = resources.getColor(borderColorRes);
        backgroundPaint.setColor(fillColor);
        textPaint.setColor(textColor);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (StringUtils.isEmpty(text)) {
            return;
        }

        // The border colour is drawn first as the larger pill and the fill on top, so only a ring
        // of borderWidth shows. The outer radius grows by the same amount to keep the curve even.
        if (tagType == TAG_TYPE_NEW_TIP) {
            backgroundPaint.setColor(borderColor);
            canvas.drawRoundRect(borderRect, cornerRadius + borderWidth, cornerRadius + borderWidth, backgroundPaint);
            // Restores the fill colour, because the shared paint was just switched to the border
            // colour.
            backgroundPaint.setColor(fillColor);
            canvas.drawRoundRect(tagRect, cornerRadius, cornerRadius, backgroundPaint);
        } else {
            canvas.drawRoundRect(tagRect, cornerRadius, cornerRadius, backgroundPaint);
        }
        canvas.drawText(text, textX, textY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the tag alone, ignoring the parent's measure specs, with the border
        // added on both sides of each dimension.
        if (tagWidth >= 0 && tagHeight >= 0) {
            setMeasuredDimension((int) tagWidth + 2 * borderWidth, (int) tagHeight + 2 * borderWidth);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setDrawText(String text) {
        // just support three chars
        if (text == null || text.length() != 3) {
            return;
        }
        this.text = text;
        measureTag();
        // requestLayout follows measureTag so that onMeasure sees the new size.
        requestLayout();
        updateColors();
    }

    public void setNumber(int num) {
        // Example: -5 or 0 shows "0", 42 shows "42", and 100 or more shows "99+".
        if (num <= 0) {
            text = "0";
        } else if ((num > 0) && (num < 100)) {
            text = num + "";
        } else {
            text = "99+";
        }

        measureTag();
        requestLayout();
        updateColors();
    }

    public void setTagType(int tagType) {
        if (!isValidTagType(tagType)) {
            return;
        }

        this.tagType = tagType;
        // Reset first so that only the new-tip case ends with a border. Sizes are not remeasured
        // here; a later setNumber or setDrawText does that.
        borderWidth = 0;

        switch (tagType) {
            case TAG_TYPE_SPOT:
                fillColor = resources.getColor(R.color.ssxinxiao2);
                textColor = resources.getColor(R.color.text_1_palette_4_red);
                break;
            case TAG_TYPE_NORMAL:
                fillColor = resources.getColor(fillColorRes);
                textColor = resources.getColor(textColorResType3);
                break;
            case TAG_TYPE_NEW_TIP:
                fillColor = resources.getColor(fillColorRes);
                textColor = resources.getColor(textColorResType1);
                borderColor = resources.getColor(borderColorRes);
                // One dp converted to pixels, truncated to a whole number.
                borderWidth = (int) ToastUtils.dip2Px(getContext(), 1.0F);
                break;
        }
        backgroundPaint.setColor(fillColor);
        textPaint.setColor(textColor);
    }
}
