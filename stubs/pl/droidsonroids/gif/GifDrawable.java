// Stand-in for android-gif-drawable (pl.droidsonroids.gif, native decoder): draws the file's first frame, decoded by BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {

    private final Bitmap mFrame;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Rect mSrcRect;
    private final List<AnimationListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1 whatever the file holds, unlike the real drawable, which takes its loop count
     * from the GIF.
     */
    private int mLoopCount = 1;
    private boolean mRunning = true;
    private boolean mPlayed;

    public GifDrawable(String filePath) throws IOException {
        mFrame = BitmapFactory.decodeFile(filePath);
        if (mFrame == null) {
            throw new IOException("cannot decode " + filePath);
        }
        mSrcRect = new Rect(0, 0, mFrame.getWidth(), mFrame.getHeight());
    }

    public void addAnimationListener(AnimationListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return mListeners.remove(listener);
    }

    /** How often the animation plays; 0 means endlessly. Only the first frame is drawn, so one play ends at once. */
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the one frame that BitmapFactory decoded is ever drawn, whereas the real drawable
        // decodes the GIF natively and steps through its frames. Listeners hear the start, and the
        // completion for a non-zero loop count, on the main thread once after construction or
        // start().
        canvas.drawBitmap(mFrame, mSrcRect, getBounds(), mPaint);
        if (mRunning && !mPlayed) {
            mPlayed = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AnimationListener listener : mListeners) {
                        listener.onAnimationStart();
                    }
                    if (mLoopCount != 0) {
                        for (AnimationListener listener : mListeners) {
                            listener.onAnimationCompleted();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        mRunning = true;
        mPlayed = false;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return mFrame.hasAlpha() ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    public Bitmap getCurrentFrame() {
        return mFrame;
    }
}
