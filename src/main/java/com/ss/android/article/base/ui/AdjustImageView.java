/*
 * An ImageView that, on each new bitmap, records its pixel size and rewrites its layout params so
 * the image scales to the screen width, then shrinks further if the scaled height would pass that
 * width.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AdjustImageView extends ImageView {

	// change width and height according orgin image dimension
	private boolean attached;
	private boolean pendingLayout;
	private Bitmap bitmap;
	
	private int imageHeight;
	private int imageWidth;

	public AdjustImageView(Context context) {
		super(context);
		onAttachReady();
	}

	public AdjustImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdjustImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onAttachReady();
	}


	/**
	 * Runs from the constructors; pendingLayout defers a size update that arrives before this
	 * point.
	 */
	private void onAttachReady() {
		attached = true;
		if (pendingLayout) {
			applyBitmapSize();
			pendingLayout = false;
		}
	}
	
	/**
	 * With a 1080-pixel screen, a 1000x500 image gives factor 1.08 and 1080x540; a 540x1080 image
	 * first gives 2.0, height 2160 exceeds 1080, so factor becomes 1.0 and the size stays
	 * 540x1080. The view must already have layout params or this throws.
	 */
	private void resizeToAspect() {
		
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (screenWidth > 0 ) {
			double factor = 1.0;
			int width;
			int height;
			
			if (imageHeight == 0 || imageWidth == 0) {
				factor = 1.0;
			} else {
				factor = screenWidth * 1.0 / imageWidth;
				if (imageHeight * factor > screenWidth) {
					factor = screenWidth * 1.0 / imageHeight;
				}
			}
			
			height = (int) (imageHeight * factor);
			width = (int) (imageWidth * factor);
			
			ViewGroup.LayoutParams para;
			para = this.getLayoutParams();
			para.width = width;
			para.height = height;
			this.setLayoutParams(para);
		}
	}
	/**
	 * A null bitmap keeps the previous sizes, so the view keeps its last dimensions.
	 */
	private void applyBitmapSize() {
		if (!attached) {
			pendingLayout = true;
		} else if (bitmap != null) {
			imageHeight = bitmap.getHeight();
			imageWidth = bitmap.getWidth();
			invalidate();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		// Sizes are recorded before resizeToAspect reads them.
		applyBitmapSize();
		resizeToAspect();
	}
}
