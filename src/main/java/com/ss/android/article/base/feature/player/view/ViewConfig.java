/*
 * Options for a video view; useOverlay makes setupSurface switch the holder to push buffers.
 */
package com.ss.android.article.base.feature.player.view;

public class ViewConfig
{
    public boolean useOverlay;
}
