/*
 * The axis a box lays its children along: horizontal or vertical.
 */
package app.clinical;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
