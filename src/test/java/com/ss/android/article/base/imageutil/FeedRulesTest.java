/*
 * Plain unit checks, without the Android runner, of three feed helpers: FeedStrings.formatCount,
 * NestedFlagMap keyed by position and cell, and ImageSizeUtils sizing.
 */
package com.ss.android.article.base.imageutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.article.common.image.ImageSizeUtils;

import org.junit.Test;

/**
 * Small rules the feed cells rest on: counts shown in units of ten thousand, the once-per-cell
 * event flags, and a single picture fitted into a cell.
 */
public class FeedRulesTest {

    @Test
    public void countsAboveTenThousandInWan() {
        // Negative counts show as 0 and counts below 10000 as the number itself. From 10000 up the
        // count is shown in units of ten thousand with one decimal when not whole: 12345 gives
        // 1.2, 10000 gives 1 and 1000000 gives 100.
        assertEquals("0", FeedStrings.formatCount(-3));
        assertEquals("9999", FeedStrings.formatCount(9999));
        assertEquals("1万", FeedStrings.formatCount(10000));
        assertEquals("1.2万", FeedStrings.formatCount(12345));
        assertEquals("100万", FeedStrings.formatCount(1000000));
    }

    @Test
    public void eventFlagsPerPositionAndCell() {
        // A flag reads true only for the exact position and cell it was put under; unset pairs
        // read false.
        NestedFlagMap<String> reported = new NestedFlagMap<>();
        assertFalse(reported.getFlag(1, "cell-a"));
        reported.put(1, "cell-a", true);
        assertTrue(reported.getFlag(1, "cell-a"));
        assertFalse(reported.getFlag(1, "cell-b"));
        assertFalse(reported.getFlag(2, "cell-a"));
    }

    @Test
    public void singlePictureKeepsItsShape() {
        ImageSizeUtils.ImageSize size = new ImageSizeUtils.ImageSize(1200, 600);
        // 1200x600 fitted with 800 becomes 400x200, keeping the 2:1 shape. A 100-wide picture
        // fitted small with 900 stays 100 wide, and getRatio is height over width, so 50/100 =
        // 0.5.
        ImageSizeUtils.fitMiddle(size, 800);
        assertEquals(400, size.width);
        assertEquals(200, size.height);
        ImageSizeUtils.ImageSize small = new ImageSizeUtils.ImageSize(100, 50);
        ImageSizeUtils.fitSmall(small, 900);
        assertEquals(100, small.width);
        assertEquals(0.5f, ImageSizeUtils.getRatio(new ImageSizeUtils.Size(100, 50)), 0.0001f);
    }
}
