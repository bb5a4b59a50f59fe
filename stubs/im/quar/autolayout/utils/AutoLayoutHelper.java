// Stand-in for AutoLayout (im.quar.autolayout): scales the children of an Auto...$$AutoLayout view group and makes those views during inflation.
package im.quar.autolayout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import im.quar.autolayout.AutoLayoutInfo;
import im.quar.autolayout.AutoLayoutSimple;

import java.lang.reflect.Constructor;

public class AutoLayoutHelper {

    private final ViewGroup host;

    public AutoLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    public void adjustChildren() {
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            View child = host.getChildAt(i);
            AutoLayoutInfo info = infoOf(child);
            if (info != null) {
                info.scaleLayoutParams(child);
            }
        }
    }

    /** Gives each child with an aspect ratio the height its measured width asks for. */
    public void applyAspectRatio() {
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            View child = host.getChildAt(i);
            AutoLayoutInfo info = infoOf(child);
            if (info != null && info.aspectRatio > 0 && child.getMeasuredWidth() > 0) {
                int height = Math.round(child.getMeasuredWidth() / info.aspectRatio);
                if (height != child.getMeasuredHeight()) {
                    child.getLayoutParams().height = height;
                    child.measure(View.MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                }
            }
        }
    }

    private static AutoLayoutInfo infoOf(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof AutoLayoutParams ? ((AutoLayoutParams) params).getAutoLayoutInfo() : null;
    }

    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        AutoLayoutInfo info = new AutoLayoutInfo();
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{com.ss.android.res.R.attr.auto_aspectRatio});
        info.aspectRatio = a.getFloat(0, 0f);
        a.recycle();
        return info;
    }

    /**
     * For a view class marked @AutoLayoutSimple, makes its generated subclass
     * im.quar.autolayout.Auto<Name>$$AutoLayout, where Name is the class or one of its superclasses.
     * Returns null for every other tag, so that normal inflation takes over.
     */
    public static View createAutoLayoutView(String name, Context context, AttributeSet attrs) {
        if (name == null || name.indexOf('.') < 0) {
            return null;
        }
        try {
            Class<?> viewClass = Class.forName(name, false, context.getClassLoader());
            if (!viewClass.isAnnotationPresent(AutoLayoutSimple.class)) {
                return null;
            }
            for (Class<?> c = viewClass; c != null && View.class.isAssignableFrom(c); c = c.getSuperclass()) {
                Class<?> generated;
                try {
                    generated = Class.forName("im.quar.autolayout.Auto" + c.getSimpleName() + "$$AutoLayout", true, context.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (viewClass.isAssignableFrom(generated)) {
                    Constructor<?> ctor = generated.getConstructor(Context.class, AttributeSet.class);
                    return (View) ctor.newInstance(context, attrs);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }
}
