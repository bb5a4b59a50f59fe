/*
 * Reads a JSON list UI option from AppData once, when the class is initialized, and turns it into
 * arrays of font sizes, text colors and cell background colors. The static apply methods then
 * style feed cells from those arrays. They choose a day or night entry by an AppData flag. When an
 * array is missing, they fall back to the caller's default or leave the view untouched. Each array
 * is set only when the config supplies exactly four entries that all parse. Nothing reloads the
 * option after the static initializer has run.
 */
package com.ss.android.article.base.feature.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.depend.manager.GsonProxy;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;

import java.io.Serializable;

public class FeedCellStyleConfig {
	private static final String tag = FeedCellStyleConfig.class.getSimpleName();

	/**
	 * Set after the first load even when the option is empty or has no model, so the load runs at
	 * most once.
	 */
	private static boolean initialized = false;
	private static String configKey;
	/**
	 * Null unless the config had exactly four sizes; indexed by the AppData font size mode.
	 */
	private static int[] fontSizes;
	private static int[] colors;
	/**
	 * Four colors: 0 day normal, 1 night normal, 2 day pressed, 3 night pressed.
	 */
	private static int[] cellBackgroundColors;
	/**
	 * Null when the option is empty or Gson yields null; the methods that read its fields check it
	 * first.
	 */
	private static FeedCellConfigModel configModel;

	static {
		// Runs when the class is initialized, so the option is read before any static method here
		// runs, and later changes to it are not picked up.
		loadConfig();
	}

	private static void loadConfig() {
		if (!initialized) {
			configKey = AppData.getInstance3().getListUiOption();
			Logger.debug(tag,configKey);
			if (!StringUtils.isEmpty(configKey)) {
				configModel = GsonProxy.get().fromJson(configKey, FeedCellConfigModel.class);
				if (configModel != null) {
					parseFontSizes();
					parseColors();
					parseCellBackgroundColors();
				}
			}
			initialized = true;
		}
	}

	private static void parseFontSizes() {
		if (configModel != null && configModel.font_size != null
				&& configModel.font_size.length == 4) {
			fontSizes = new int[4];
			// Slots 0 and 1 swap, and 2 and 3 stay put: font_size [16,18,20,22] becomes
			// [18,16,20,22], so font size mode 0 gets 18.
			fontSizes[0] = configModel.font_size[1];
			fontSizes[1] = configModel.font_size[0];
			fontSizes[2] = configModel.font_size[2];
			fontSizes[3] = configModel.font_size[3];
		}
	}

	private static void parseColors() {
		if (configModel != null && configModel.color != null && configModel.color.length == 4) {
			// If any of the four strings fails Color.parseColor, the exception is logged and
			// colors stays null, so applyTextColor uses the caller's list.
			try {
				colors = new int[]{Color.parseColor(configModel.color[0]), Color.parseColor(configModel.color[1]),
						Color.parseColor(configModel.color[2]), Color.parseColor(configModel.color[3])};
			} catch (Exception e) {
				Logger.debug(tag, e.toString());
			}
		}
	}

	private static void parseCellBackgroundColors() {
		if (configModel != null && configModel.cell_background_color != null
				&& configModel.cell_background_color.length == 4) {
			// An unparsable entry leaves cellBackgroundColors null. The background methods then do
			// nothing, except applyBackground, which uses its default color.
			try {
				cellBackgroundColors = new int[]{Color.parseColor(configModel.cell_background_color[0]),
						Color.parseColor(configModel.cell_background_color[1]),
						Color.parseColor(configModel.cell_background_color[2]),
						Color.parseColor(configModel.cell_background_color[3])};
			} catch (Exception e) {
				Logger.debug(tag, e.toString());
			}
		}
	}

	public static void applyCellBackground(View cellView) {
		if (cellView != null) {
			boolean enableNightMode = AppData.getInstance3().isSystemDialogEnabled();
			StateListDrawable backgroundDrawable = getCellStateDrawable(enableNightMode);
			// The pressed-state drawable is applied only below Lollipop; on Lollipop and later
			// this method does nothing, and applyCellBackgroundColor is the one that acts.
			if (backgroundDrawable!=null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				cellView.setBackgroundDrawable(backgroundDrawable);
			}
		}
	}

	public static void applyCellBackgroundColor(View cellView) {
		if (cellView != null) {
			boolean enableNightMode = AppData.getInstance3().isSystemDialogEnabled();
			// Acts only on Lollipop and later, setting the plain day or night color (index 0 or 1)
			// with no pressed state.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if (cellBackgroundColors != null && cellBackgroundColors.length == 4) {
					setBackgroundKeepPadding(cellView, enableNightMode ? cellBackgroundColors[1] : cellBackgroundColors[0]);
				}
			}
		}
	}


	/**
	 * Returns null when the four background colors are missing. The pressed state is added before
	 * the empty state set because StateListDrawable takes the first matching entry, and an empty
	 * set matches every state.
	 */
	public static StateListDrawable getCellStateDrawable(boolean enableNightMode) {
		StateListDrawable backgroundDrawable = null;
		if (cellBackgroundColors != null && cellBackgroundColors.length == 4) {
			backgroundDrawable = new StateListDrawable();
			if (enableNightMode) {
				backgroundDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(cellBackgroundColors[3]));
				backgroundDrawable.addState(new int[] { }, new ColorDrawable(cellBackgroundColors[1]));
			} else {
				backgroundDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(cellBackgroundColors[2]));
				backgroundDrawable.addState(new int[] {}, new ColorDrawable(cellBackgroundColors[0]));
			}
		}
		return backgroundDrawable;
	}
	
	/**
	 * With config colors present, the view gets the day or night color only on Lollipop and later
	 * and is left unchanged below it; defaultColor is used only when the config colors are
	 * missing.
	 */
	public static void applyBackground(View view, int defaultColor){
		if (view != null) {
			if (cellBackgroundColors != null && cellBackgroundColors.length == 4) {
				boolean enableNightMode = AppData.getInstance3().isSystemDialogEnabled();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (cellBackgroundColors != null && cellBackgroundColors.length == 4) {
						setBackgroundKeepPadding(view, enableNightMode ? cellBackgroundColors[1] : cellBackgroundColors[0]);
					}
				}
			} else {
				view.setBackgroundColor(defaultColor);
			}
		}
	}

	/**
	 * Padding is read before setBackgroundColor and written back after, so the view keeps its
	 * padding whatever the background change does to it.
	 */
	public static void setBackgroundKeepPadding(View view, int color) {
		if (view != null) {
			int left = view.getPaddingLeft();
			int right = view.getPaddingRight();
			int top = view.getPaddingTop();
			int bottom = view.getPaddingBottom();
			view.setBackgroundColor(color);
			view.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * Picks the configured size for the font size mode, uses index 0 when the mode is out of
	 * range, and adds font_size_offset. With sizes [18,16,20,22], an offset of 2 and mode 5, index
	 * 0 is used and the text gets 20 sp. If the chosen size is not positive, the caller's size
	 * plus the offset is used, and a non-positive size leaves the text untouched.
	 */
	public static void applyTextSize(TextView tv, int size) {
		if (tv != null) {
			int[] sizes = fontSizes;
			int offset = 0;
			// the list UI option may shift every size (font_size_offset)
			if (configModel != null) {
				offset = configModel.font_size_offset;
			}
			if (sizes != null && sizes.length > 0) {
				int _index = AppData.getInstance3().getFontSizeMode();
				int index;
				if(_index < sizes.length && _index >= 0){
					index = _index;
				} else {
					index = 0;
				}

				if (sizes[index] > 0) {
					tv.setTextSize(sizes[index]+offset);
					return;
				}
			}

			if (size > 0) {
				tv.setTextSize(size+offset);
			}
		}
	}
	
	public static void applyImageSize(Context context, ImageView imageView) {
		// Acts only when large_thumbnail is set. The view must already have layout params, because
		// 150x98 dp is converted to pixels with the context's density and written straight into
		// them.
		if (imageView != null && configModel != null && configModel.large_thumbnail) {
			int _width = 150;//dip
			int _height = 98;//dip
			int width = (int) ToastUtils.dip2Px(context, _width);
			int height = (int) ToastUtils.dip2Px(context, _height);

			ViewGroup.LayoutParams imageViewLayoutParams = imageView.getLayoutParams();
			imageViewLayoutParams.width = width;
			imageViewLayoutParams.height = height;
		}
	}

	/**
	 * The parsed config colors (four entries) make the list; without them the theme colors apply.
	 * Layout: 0 day default, 1 day disabled, 2 night default, 3 night disabled.
	 */
	private static ColorStateList getTextColorList(boolean enableNightMode) {
		int[] colors = FeedCellStyleConfig.colors;
		ColorStateList colorStateList = null;


		if (colors != null && colors.length == 4) {
			if (enableNightMode) {
				// The disabled state comes first so a disabled view matches it before the empty
				// default set, which matches every view.
				int[] colorArray = new int[]{colors[3], colors[2]};//disabled, default
				int[][] states = new int[][]{
						new int[]{-android.R.attr.state_enabled},//disabled
						new int[]{}//default
				};
				colorStateList = new ColorStateList(states, colorArray);
			} else {
				int[] colorArray = new int[]{colors[1], colors[0]};//disabled, default
				int[][] states = new int[][]{
						new int[]{-android.R.attr.state_enabled},//disabled
						new int[]{}//default
				};
				colorStateList = new ColorStateList(states, colorArray);
			}
		}
		return colorStateList;
	}

	/**
	 * Config colors take priority over defaultColorList; with neither present, the text color is
	 * left as it is.
	 */
	public static void applyTextColor(TextView textView, ColorStateList defaultColorList) {
		if (textView != null) {
			boolean enableNightMode = AppData.getInstance3().isSystemDialogEnabled();
			ColorStateList colorStateList = getTextColorList(enableNightMode);
			if (colorStateList != null) {
				textView.setTextColor(colorStateList);
			} else if (defaultColorList != null) {
				textView.setTextColor(defaultColorList);
			}
		}
	}

	/**
	 * Gson fills these fields by name from the list UI option JSON; each array is used only when
	 * it has exactly four entries.
	 */
	public static class FeedCellConfigModel implements Serializable {
		int[] font_size;
		String[] color;
		String[] cell_background_color;
		// added to every font size (sp)
		int font_size_offset;
		// small images at 150x98 dp instead of the layout's size
		boolean large_thumbnail;
	}

}
