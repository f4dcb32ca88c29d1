package app.clinical;

/**
 * Marker of one reading on a chart's time axis: its colour, its tooltip label, and its position
 * as a fraction (0 to 1) of the axis span.
 */
public final class MarkerItem {
    private final int colour;
    private final String label;
    private final float position;

    public MarkerItem(int colour, String label, float position) {
        this.colour = colour;
        this.label = label;
        this.position = position;
    }

    public int getColour() {
        return colour;
    }

    public String getLabel() {
        return label;
    }

    public float getPosition() {
        return position;
    }
}
