// Stand-in for AutoLayout (im.quar.autolayout): lets the app adjust the scale for a screen size.
package im.quar.autolayout;

public interface ScaleAdapter {

    /** Returns the scale to use given the computed one and the screen's portrait width and height in pixels. */
    float adapt(float base, int width, int height);
}
