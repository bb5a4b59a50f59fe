// Stand-in for AutoLayout (im.quar.autolayout): what a child's layout params say in design pixels, scaled to the screen once.
package im.quar.autolayout;

import android.view.View;
import android.view.ViewGroup;

import im.quar.autolayout.utils.AutoUtils;

public class AutoLayoutInfo {

    /** Width divided by height; 0 keeps the height. */
    public float aspectRatio;
    private int designWidth;
    private int designHeight;
    private int[] designMargins;
    private boolean scaled;

    /** Records the params' sizes as design pixels. */
    public void fillAttrs(ViewGroup.LayoutParams params) {
        designWidth = params.width;
        designHeight = params.height;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            designMargins = new int[]{mp.leftMargin, mp.topMargin, mp.rightMargin, mp.bottomMargin};
        }
    }

    /** Scales the child's explicit sizes and margins; MATCH_PARENT and WRAP_CONTENT stay. */
    public void scaleLayoutParams(View child) {
        if (scaled) {
            return;
        }
        scaled = true;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (designWidth > 0) {
            params.width = AutoUtils.scaleValue(designWidth);
        }
        if (designHeight > 0) {
            params.height = AutoUtils.scaleValue(designHeight);
        }
        if (designMargins != null && params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(AutoUtils.scaleValue(designMargins[0]),
                    AutoUtils.scaleValue(designMargins[1]), AutoUtils.scaleValue(designMargins[2]),
                    AutoUtils.scaleValue(designMargins[3]));
        }
    }
}
