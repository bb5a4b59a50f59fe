/*
 * Handles the album close button: it logs a close_album event with the playing video's group id,
 * notifies the attached detail page if there is one, then dismisses the dialog.
 */
package com.ss.android.article.base.ui;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;

class CloseClickListener
  implements View.OnClickListener
{
  final VideoAlbumDialog albumDialog;

  CloseClickListener(VideoAlbumDialog dialog)
  {
    this.albumDialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    AdEventTracker.onEvent(this.albumDialog.getContext(), "video", "close_album", this.albumDialog.currentGroupId, 0L);
    // the page that opened the album learns it is closed (onToggled(false))
    if ((this.albumDialog.albumInfo != null) && (this.albumDialog.albumInfo.detail != null))
      this.albumDialog.albumInfo.detail.onToggled(false);
    this.albumDialog.dismiss();
  }
}
