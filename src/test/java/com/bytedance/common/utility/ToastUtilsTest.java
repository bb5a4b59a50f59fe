package com.bytedance.common.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void layoutValuesOfMinusThreeAreKept() {
        View view = new View(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(10, 20);
        params.setMargins(1, 2, 3, 4);
        view.setLayoutParams(params);

        ToastUtils.updateLayoutMargin(view, -3, 9, -3, 0);
        assertEquals(1, params.leftMargin);
        assertEquals(9, params.topMargin);
        assertEquals(3, params.rightMargin);
        assertEquals(0, params.bottomMargin);

        ToastUtils.updateLayout(view, -3, 50);
        assertEquals(10, view.getLayoutParams().width);
        assertEquals(50, view.getLayoutParams().height);
    }

    @Test
    public void textHidesTheViewWhenEmptyAndCountsShortenAboveTenThousand() {
        TextView text = new TextView(context);
        ToastUtils.setTextSafely(text, "");
        assertEquals(View.GONE, text.getVisibility());
        ToastUtils.setTextSafely(text, "source");
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("source", text.getText().toString());

        assertEquals("9999", ToastUtils.getDisplayCount(9999));
        assertEquals("1万", ToastUtils.getDisplayCount(10000));
        assertEquals("1.2万", ToastUtils.getDisplayCount(12345));
        assertEquals("512B", StringUtils.formatFileSize(512));
        assertEquals("1.5KB", StringUtils.formatFileSize(1536));
        assertEquals("2.0MB", StringUtils.formatFileSize(2L * 1024 * 1024));
    }

    @Test
    public void locationsAreSummedUpToTheAncestorOnly() {
        FrameLayout root = new FrameLayout(context);
        FrameLayout middle = new FrameLayout(context);
        View child = new View(context);
        root.addView(middle);
        middle.addView(child);
        middle.layout(10, 20, 110, 120);
        child.layout(5, 7, 15, 17);
        middle.scrollTo(0, 3);

        assertArrayEquals(new int[]{15, 24}, ToastUtils.getLocationInAncestor(child, root));
        assertNull(ToastUtils.getLocationInAncestor(root, child));
    }

    @Test
    public void aToastWithoutTextIsNotShown() {
        ToastUtils.showToast(context, "");
        assertEquals(0, ShadowToast.shownToastCount());
        ToastUtils.showToast(context, "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        ToastUtils.showToast(context, android.R.drawable.ic_dialog_info, "with icon");
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
