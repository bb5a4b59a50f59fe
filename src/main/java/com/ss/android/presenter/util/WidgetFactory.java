/*
 * Inflater factory that builds views itself: unqualified tags are tried under each default package
 * prefix in order, qualified ones by full name, and a class that is not found leaves the result
 * null so the inflater creates the view its usual way. Each view built here goes through
 * onViewInflated.
 */
package com.ss.android.presenter.util;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.ss.android.presenter.cache.ViewCache;

public class WidgetFactory implements LayoutInflater.Factory {

    private static final String[] DEFAULT_PREFIXES = {
            "android.widget.",
            "android.webkit.",
            "android.app.",
    };

    private final LayoutInflater inflater;
    private final ViewCache cache;

    public WidgetFactory(LayoutInflater inflater) {
        this.inflater = inflater;
        this.cache = new ViewCache();
    }

    private void onViewInflated(View view, AttributeSet attrSet) {
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrSet) {
        View view = null;

        // A name without a dot, such as TextView, is tried as android.widget.TextView first, then
        // under android.webkit and android.app.
        if (name.indexOf('.') == -1) {
            for (String prefix : DEFAULT_PREFIXES) {
                try {
                    view = inflater.createView(name, prefix, attrSet);
                    if (view != null) {
                        break;
                    }
                } catch (ClassNotFoundException e) {
                    // ignored
                }
            }
        } else {
            try {
                view = inflater.createView(name, null, attrSet);
            } catch (ClassNotFoundException e) {
                // ignored
            }
        }

        // Only on Lollipop and above, and only when the stub already has an inflater set.
        if (view instanceof ViewStub && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ViewStub在延迟inflate时也使用本Factory
            LayoutInflater childInflater = ((ViewStub) view).getLayoutInflater();
            if (childInflater != null) {
                childInflater.setFactory(new WidgetFactory(childInflater));
            }
        }

        if (view != null) {
            onViewInflated(view, attrSet);
        }
        return view;
    }
}
