package app.clinical;

/**
 * The far corner (right x, bottom y) reached by printed content, as returned by the print
 * renderers; the next element starts from its y.
 */
public class Rect {
    private final int x;
    private final int y;

    public Rect(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Rect copy() {
        return new Rect(x, y);
    }

    /**
     * The corner that covers both: the larger x and the larger y. A null other gives a copy of
     * this one.
     */
    public Rect union(Rect other) {
        if (other == null) {
            return copy();
        }
        return new Rect(Math.max(x, other.x), Math.max(y, other.y));
    }
}
