/*
 * Opens a picture group through FeedEnv.openDetail, waits for its first picture to hold a bitmap,
 * long-presses it, and clicks save in the dialog that appears. It then polls the public Pictures
 * directory with count until a non-empty file shows up, and checks that the dialog has closed.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.res.R;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A long press on a gallery picture offers to save it; saving puts the picture in the Pictures folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class ImageSaveJobTest {
    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Before
    public void start() {
        FeedEnv.start();
    }

    @Test(timeout = 60000)
    public void aLongPressedPictureIsSaved() throws Exception {
        final NewDetailActivity activity = FeedEnv.openDetail(NewDetailActivity.class, 6401L, 0x20000);
        FeedEnv.waitFor(() -> activity.findViewById(R.id.zoom_image) instanceof ImageView
                && ((ImageView) activity.findViewById(R.id.zoom_image)).getDrawable() instanceof BitmapDrawable);
        activity.findViewById(R.id.zoom_image).performLongClick();
        // The save dialog is the latest dialog recorded after the long press.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.save_image_btn).performClick();
        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only a file with content counts, so an empty file created before the write ends does not
        // end the wait.
        FeedEnv.waitFor(() -> count(dir) > 0);
        assertTrue(!dialog.isShowing());
    }

    /**
     * Counts non-empty files under dir, going into subdirectories. listFiles returns null for a
     * missing directory, giving 0. For a.jpg (10 bytes), an empty b.jpg and sub/c.jpg (5 bytes),
     * the count is 2.
     */
    static int count(File dir) {
        int n = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            n += files[i].isDirectory() ? count(files[i]) : files[i].length() > 0 ? 1 : 0;
        }
        return n;
    }
}
