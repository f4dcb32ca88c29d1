/*
 * Callback receiving three float values, x, y and z, together.
 */
package app.clinical;

public interface ValueListener {
    void onValues(float x, float y, float z);
}
