package app.clinical;

/**
 * Numeric limit constant.
 */
public interface DefaultMaxItems {
    
    /**
     * Maximum number of items.
     * Value: 100
     */
    int MAX_ITEMS = 100;
}
