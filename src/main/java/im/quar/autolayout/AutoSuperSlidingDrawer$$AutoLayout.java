/*
 * Subclass of LiteSlidingDrawer that gives its children LayoutParams carrying AutoLayoutInfo read
 * from their XML attributes. During onMeasure, AutoLayoutHelper adjusts the children before the
 * drawer measures them and applies aspect ratios afterwards; both steps are skipped in edit mode.
 */
package im.quar.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ss.android.article.lite.slidingdrawer.LiteSlidingDrawer;

import im.quar.autolayout.utils.AutoLayoutHelper;

public class AutoSuperSlidingDrawer$$AutoLayout extends LiteSlidingDrawer{
	private AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

	public AutoSuperSlidingDrawer$$AutoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!isInEditMode()) {
			// Children are adjusted before super.onMeasure so the drawer measures them with their
			// adjusted parameters.
			mHelper.adjustChildren();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (!isInEditMode()) {
			// Aspect ratios are applied only after super.onMeasure has produced measured sizes.
			mHelper.applyAspectRatio();
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams implements
			AutoLayoutHelper.AutoLayoutParams {

		private AutoLayoutInfo mAutoLayoutInfo;

		/**
		 * Only the Context/AttributeSet constructor sets mAutoLayoutInfo; objects built by the
		 * other constructors return null from getAutoLayoutInfo.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			mAutoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
			mAutoLayoutInfo.fillAttrs(this);
		}

		@Override
		public AutoLayoutInfo getAutoLayoutInfo() {
			return mAutoLayoutInfo;
		}
	}
}
