/*
 * Groups null-tolerant helpers for Android views and text: visibility, backgrounds that keep
 * padding, dp/sp/px conversions, screen metrics, size and margin updates in which -3 means keep,
 * positions between views, display counts and toasts. Each helper returns quietly on a null view
 * or context instead of throwing. Toasts may be requested from any thread, because runOnMain runs
 * them at once on the main thread or posts them through a lazily created main-looper handler. Icon
 * toasts build their own vertical layout, and most public names at the end forward to a few
 * showToast overloads.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * View, screen and toast helpers of the app. The several names of one helper (dip2Px, dipToPx,
 * dpToPx; setViewVisibility, setVisibility ...) are the same call under the names its callers use.
 */
public class ToastUtils {

    /** A layout value of -3 keeps the view's current value. */
    public static final int LAYOUT_PARAMS_KEEP_OLD = -3;

    /**
     * Main-looper handler for toasts requested off the main thread; created on first need under
     * the class lock in runOnMain and reused after that.
     */
    private static Handler sMainHandler;

    // ---- visibility ----

    /** Sets the visibility only when it changes. */
    public static void setViewVisibility(View view, int visibility) {
        // A null view or an unchanged value returns at once.
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        // Only VISIBLE, INVISIBLE and GONE are applied; any other int is ignored.
        if (visibility != View.VISIBLE && visibility != View.INVISIBLE && visibility != View.GONE) {
            return;
        }
        view.setVisibility(visibility);
    }

    public static void setVisibility(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public static void updateVisibility(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isVisible(View view) {
        return isViewVisible(view);
    }

    // ---- backgrounds ----

    /** Sets a drawable or colour resource as background, keeping the view's padding. */
    public static void setViewBackground(View view, int resId) {
        if (view == null) {
            return;
        }
        // setBackgroundResource can replace the padding with the drawable's own, as a nine-patch
        // does, so the old padding is saved here and put back afterwards.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(left, top, right, bottom);
    }

    public static void setBackgroundRes(View view, int resId) {
        setViewBackground(view, resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        setViewBackground(view, resId);
    }

    public static void setViewBackgroundResource(View view, int resId) {
        setViewBackground(view, resId);
    }

    public static void setBackground(View view, int resId) {
        setViewBackground(view, resId);
    }

    public static void setBackgroundKeepPadding(View view, int resId) {
        setViewBackground(view, resId);
    }

    /** Fills the background with a colour resource read from res. */
    public static void setViewBackground(View view, Resources res, int colorResId) {
        if (view == null || res == null) {
            return;
        }
        // The colour is read from res once, at call time, and wrapped in a ColorDrawable that goes
        // through the padding-keeping setter.
        setBackgroundDrawable(view, new ColorDrawable(res.getColor(colorResId)));
    }

    public static void setViewBackgroundColor(View view, Resources res, int colorResId) {
        setViewBackground(view, res, colorResId);
    }

    public static void setBackgroundRes(View view, Resources res, int colorResId) {
        setViewBackground(view, res, colorResId);
    }

    /** Sets a drawable as background, keeping the view's padding. */
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // Same save-and-restore of padding as the resource form, since setBackground also applies
        // a drawable's padding.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);
    }

    /** Shows a plain colour in an image view until its image comes. */
    public static void setImagePlaceholder(ImageView view, int color) {
        if (view != null) {
            view.setImageDrawable(new ColorDrawable(color));
        }
    }

    /** The colour with its alpha replaced (0..255). */
    public static int applyAlpha(int color, int alpha) {
        // Only the alpha byte changes: applyAlpha(0xFFFF0000, 128) gives 0x80FF0000.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    // ---- sizes ----

    public static float dip2Px(Context context, float dp) {
        if (context == null) {
            // Without a context the value is returned as if the density were 1.
            return dp;
        }
        // applyDimension multiplies by the display density, so 10 dp at density 3.0 gives 30.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dipToPx(Context context, float dp) {
        return dip2Px(context, dp);
    }

    public static float dpToPx(Context context, float dp) {
        return dip2Px(context, dp);
    }

    public static float sp2Px(Context context, float sp) {
        if (context == null) {
            return sp;
        }
        // sp uses the scaled density, which also follows the user's font size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return sp2Px(context, sp);
    }

    public static int pxToDp(Context context, float px) {
        if (context == null) {
            // Without a context the pixel value is only truncated to int.
            return (int) px;
        }
        // Adding 0.5 before the int cast rounds positive values to the nearest dp: 47 px at
        // density 3 gives 15.67 + 0.5 = 16.17, so 16.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // Width and height come from the resources' display metrics, and both are 0 without a
        // context.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** That share of the screen width, in pixels. */
    public static int getScreenWidthRatio(Context context, float ratio) {
        // Rounds to the nearest pixel: 1082 * 0.25 = 270.5, plus 0.5 truncates to 271.
        return (int) (getScreenWidth(context) * ratio + 0.5f);
    }

    /** Width of one slide-digg button: the same share of the screen as the digg text. */
    public static int getDiggWidth(Context context) {
        // On a 1080 px wide screen: 1080 * 0.1875 = 202.5, plus 0.5 gives 203.
        return getScreenWidthRatio(context, 0.1875f);
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        // The height is read from the platform's own dimen resource by name, and is 0 when the
        // lookup finds no such id.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    // ---- layout ----

    /** Sets width and height; -3 keeps a value. */
    public static void updateLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params is left unchanged.
        if (params == null) {
            return;
        }
        // setLayoutParams, which requests a new layout, runs only when width or height actually
        // changes; updateLayout(v, -3, 100) changes only the height.
        boolean changed = false;
        if (width != LAYOUT_PARAMS_KEEP_OLD && params.width != width) {
            params.width = width;
            changed = true;
        }
        if (height != LAYOUT_PARAMS_KEEP_OLD && params.height != height) {
            params.height = height;
            changed = true;
        }
        if (changed) {
            view.setLayoutParams(params);
        }
    }

    /** Sets the margins; -3 keeps a value. Views without margin params are left alone. */
    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only MarginLayoutParams carry margins, so nothing is written for any other params.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        if (left != LAYOUT_PARAMS_KEEP_OLD) {
            mp.leftMargin = left;
        }
        if (top != LAYOUT_PARAMS_KEEP_OLD) {
            mp.topMargin = top;
        }
        if (right != LAYOUT_PARAMS_KEEP_OLD) {
            mp.rightMargin = right;
        }
        if (bottom != LAYOUT_PARAMS_KEEP_OLD) {
            mp.bottomMargin = bottom;
        }
        // Setting the params back makes the view lay out again with the new margins, even when
        // every value was -3.
        view.setLayoutParams(mp);
    }

    public static void updateMargins(View view, int left, int top, int right, int bottom) {
        updateLayoutMargin(view, left, top, right, bottom);
    }

    /** Sets the top margin, given in dp. */
    public static void setTopMargin(View view, float dp) {
        if (view == null) {
            return;
        }
        // The dp value is converted with the view's own context and truncated to int: 10.5 dp at
        // density 2 gives 21.
        updateLayoutMargin(view, LAYOUT_PARAMS_KEEP_OLD, (int) dip2Px(view.getContext(), dp),
                LAYOUT_PARAMS_KEEP_OLD, LAYOUT_PARAMS_KEEP_OLD);
    }

    /**
     * Position of view's top-left corner inside ancestor, summing the offsets of the views between
     * them; null when ancestor does not hold view.
     */
    public static int[] getLocationInAncestor(View view, View ancestor) {
        if (view == null || ancestor == null) {
            return null;
        }
        // Starts at (0,0) and, for each step up the parent chain, adds the current view's left and
        // top in its parent, corrected for that parent's scroll, until ancestor is reached; a view
        // equal to ancestor gives (0,0).
        int[] location = new int[]{0, 0};
        View current = view;
        while (current != ancestor) {
            ViewParent parent = current.getParent();
            // The chain has ended in a non-View parent, or in no parent, before ancestor was met,
            // so ancestor does not contain view.
            if (!(parent instanceof View)) {
                return null;
            }
            View parentView = (View) parent;
            // a parent's scroll moves its children
            location[0] += current.getLeft() - parentView.getScrollX();
            location[1] += current.getTop() - parentView.getScrollY();
            current = parentView;
        }
        return location;
    }

    public static int[] getRelativeLocation(View view, View ancestor) {
        return getLocationInAncestor(view, ancestor);
    }

    /**
     * Writes the position of view relative to other into location. Where other holds view the
     * parent offsets are summed; else the two positions on the window (or on the screen when
     * onScreen) are subtracted.
     */
    public static void getLocationInAncestor(View view, View other, int[] location, boolean onScreen) {
        // On a null argument or an array shorter than two, location is left unchanged.
        if (view == null || other == null || location == null || location.length < 2) {
            return;
        }
        // The parent-chain sum is tried first; only when other does not contain view are window or
        // screen positions compared.
        int[] inAncestor = getLocationInAncestor(view, other);
        if (inAncestor != null) {
            location[0] = inAncestor[0];
            location[1] = inAncestor[1];
            return;
        }
        int[] a = new int[2];
        int[] b = new int[2];
        if (onScreen) {
            view.getLocationOnScreen(a);
            other.getLocationOnScreen(b);
        } else {
            view.getLocationInWindow(a);
            other.getLocationInWindow(b);
        }
        // For example, view at (100, 300) and other at (40, 200) give (60, 100); a coordinate is
        // negative where view lies above or left of other.
        location[0] = a[0] - b[0];
        location[1] = a[1] - b[1];
    }

    public static int getIndexInParent(View view) {
        // Gives -1 for a detached view or for a parent that is not a ViewGroup.
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return -1;
        }
        return ((ViewGroup) view.getParent()).indexOfChild(view);
    }

    // ---- text ----

    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    /** Sets the text and shows the view, or hides it when the text is empty. */
    public static void setTextSafely(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        // TextUtils.isEmpty covers both null and ""; in that case the old text stays in the now
        // hidden view.
        if (TextUtils.isEmpty(text)) {
            setViewVisibility(view, View.GONE);
        } else {
            view.setText(text);
            setViewVisibility(view, View.VISIBLE);
        }
    }

    public static void setMaxLines(TextView view, int maxLines) {
        if (view != null && view.getMaxLines() != maxLines) {
            view.setMaxLines(maxLines);
        }
    }

    /** A count for display: below ten thousand as is, above in units of ten thousand ("1.2万"). */
    public static String getDisplayCount(int count) {
        if (count < 10000) {
            // Negative counts show as "0".
            return String.valueOf(Math.max(count, 0));
        }
        // count / 1000 keeps one decimal of ten-thousands, truncated rather than rounded: 12345
        // gives 12, so "1.2万", and 19999 gives 19, so "1.9万".
        int tenths = count / 1000;
        // A zero tenth drops the decimal: 20000 gives 20, so "2万" rather than "2.0万".
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return String.format(Locale.US, "%d.%d万", tenths / 10, tenths % 10);
    }

    public static String formatCount(int count) {
        return getDisplayCount(count);
    }

    // ---- threads ----

    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper() and so counts as off the main
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Throws when called off the main thread. */
    public static void assertMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("This method must be called on the main thread");
        }
    }

    public static void checkUiThread() {
        assertMainThread();
    }

    // ---- toasts ----

    private static void runOnMain(Runnable r) {
        // On the main thread the runnable runs at once, so a toast there is shown synchronously;
        // on any other thread it is posted to the main looper and runs later.
        if (isMainThread()) {
            r.run();
            return;
        }
        // The lock guards only the one-time creation; the post happens outside it.
        synchronized (ToastUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(r);
    }

    public static void showToast(final Context context, final CharSequence text) {
        // A null context, or null or empty text, shows nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Built inside the runnable, so the toast is always made and shown on the main
                // thread, using the application context when there is one.
                Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                        text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, int textResId) {
        // A resource id of 0 is treated as no text.
        if (context == null || textResId == 0) {
            return;
        }
        showToast(context, context.getString(textResId));
    }

    /** A toast with an icon above its text; an icon id of 0 gives a plain text toast. */
    public static void showToast(Context context, int iconResId, CharSequence text) {
        if (context == null) {
            return;
        }
        // The icon is loaded on the calling thread before any posting; an icon id of 0 becomes a
        // null drawable, which falls back to the plain toast.
        showToast(context, iconResId == 0 ? null : context.getResources().getDrawable(iconResId), text);
    }

    /** A toast with the icon above its text; a null icon gives a plain text toast. */
    public static void showToast(final Context context, final Drawable icon, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (icon == null) {
            showToast(context, text);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                // The custom view is a vertical LinearLayout with the icon above a centred white
                // label, padded by 12 dp on each side (24 px at density 2).
                LinearLayout layout = new LinearLayout(app);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                int pad = (int) dip2Px(app, 12);
                layout.setPadding(pad, pad, pad, pad);
                layout.setBackgroundColor(0xCC000000);
                ImageView iconView = new ImageView(app);
                iconView.setImageDrawable(icon);
                layout.addView(iconView);
                TextView label = new TextView(app);
                label.setText(text);
                label.setTextColor(Color.WHITE);
                label.setGravity(Gravity.CENTER);
                layout.addView(label);
                // A Toast made with new has no view of its own, so the layout above is its whole
                // content; it shows centred on screen for the short duration.
                Toast toast = new Toast(app);
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showToast(Context context, int iconResId, int textResId) {
        // A text id of 0 returns early; otherwise the text is resolved with getString on the
        // calling thread, and the icon id goes on to the icon overload.
        if (context == null || textResId == 0) {
            return;
        }
        showToast(context, iconResId, context.getString(textResId));
    }

    /**
     * Each method from here on forwards its arguments unchanged to the matching showToast
     * overload.
     */
    public static void show(Context context, int iconResId, CharSequence text) {
        showToast(context, iconResId, text);
    }

    public static void showIconToast(Context context, int iconResId, int textResId) {
        showToast(context, iconResId, textResId);
    }

    public static void showIconToast(Context context, int iconResId, CharSequence text) {
        showToast(context, iconResId, text);
    }

    public static void showIconToastText(Context context, int iconResId, CharSequence text) {
        showToast(context, iconResId, text);
    }

    public static void showTextToast(Context context, int iconResId, CharSequence text) {
        showToast(context, iconResId, text);
    }

    public static void showToastWithIcon(Context context, int iconResId, CharSequence text) {
        showToast(context, iconResId, text);
    }

    public static void showToastWithText(Context context, int iconResId, CharSequence text) {
        showToast(context, iconResId, text);
    }

    public static void displayToast(Context context, int iconResId, int textResId) {
        showToast(context, iconResId, textResId);
    }

    public static void displayToastWithIcon(Context context, int iconResId, int textResId) {
        showToast(context, iconResId, textResId);
    }

    public static void displayToastWithIcon(Context context, int iconResId, CharSequence text) {
        showToast(context, iconResId, text);
    }
}
