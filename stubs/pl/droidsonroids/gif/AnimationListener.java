// Stand-in for android-gif-drawable (pl.droidsonroids.gif, a fork): hears a GifDrawable's playback.
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationStart();

    void onAnimationCompleted();
}
