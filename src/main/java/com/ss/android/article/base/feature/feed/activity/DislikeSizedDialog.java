/*
 * Full-screen dialog whose content panel height and arrow position come from the caller's anchor x
 * and height limit. It closes on any touch down that reaches it.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bytedance.common.display.DisplayUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ResourceIds;

public class DislikeSizedDialog extends Dialog {
    private Context context;
    private int anchorX;

    private int maxHeight;


    public DislikeSizedDialog(Context context, int anchorX, int maxHeight) {
        super(context, ResourceIds.style.sized_dialog_theme);
        this.anchorX = anchorX;
        this.maxHeight = maxHeight;
        this.context = context;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.sized_dialog);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);

        // Negative heights become 0, and the height is also capped at the screen height minus 120
        // dp. On a 1920 px screen at density 3, the cap is 1920 - 360 = 1560.
        if (maxHeight < 0) {
            maxHeight = 0;
        }
        Point screenSize = new Point();
        DisplayUtils.getScreenSize(getContext(), screenSize);

        int maxHeightRestriction = screenSize.y - (int)ToastUtils.dipToPx(context, 120);
        if (maxHeight > maxHeightRestriction) {
            maxHeight = maxHeightRestriction;
        }

        View bv = findViewById(ResourceIds.id.content_layout);
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) bv.getLayoutParams();

        // The content is 9 dp shorter than maxHeight: 1560 - 27 = 1533 at density 3.
        params.height = maxHeight
            - (int) ToastUtils.dipToPx(context, 9) ;
        bv.setLayoutParams(params);

        // The arrow's right margin is the distance from the anchor, shifted 15 dp right, to the
        // screen's right edge, less 12 dp. On a 1080 px screen with anchor 900 at density 3: 1080
        // - 945 - 36 = 99.
        int realAnchorX = anchorX + (int)ToastUtils.dipToPx(context, 15);
        int arrowRightMargin = screenSize.x - realAnchorX - (int)ToastUtils.dipToPx(context,12);

        int closeLineRightMargin =  arrowRightMargin + (int)ToastUtils.dipToPx(context,3);

        {
            View arrowLL = findViewById(ResourceIds.id.arrow_layout);
            LinearLayout.LayoutParams arrowLParams = (LinearLayout.LayoutParams) arrowLL.getLayoutParams();
            arrowLParams.rightMargin = arrowRightMargin;
            arrowLL.setLayoutParams(arrowLParams);
        }

        {
            View closeLineLL = findViewById(ResourceIds.id.close_line_layout);
            LinearLayout.LayoutParams closeLineParams = (LinearLayout.LayoutParams) closeLineLL.getLayoutParams();
            // The close line sits 51 dp further from the right edge than the arrow: 3 dp here plus
            // 48 dp.
            closeLineParams.rightMargin = closeLineRightMargin + (int)ToastUtils.dipToPx(context,48);
            closeLineLL.setLayoutParams(closeLineParams);
        }

    }

    /**
     * Any touch down that reaches the dialog dismisses it; default handling still runs afterwards.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }
}
