/*
 * Callback receiving a single point as x and y floats.
 */
package app.clinical;

public interface PointListener {
    void onPoint(float x, float y);
}
