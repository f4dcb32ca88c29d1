/*
 * Long constants for zero and one, reachable by any class that implements or names this interface.
 */
package app.clinical;

public interface LongConstants {

    public static final long ZERO_VALUE = 0L;
    public static final long ONE_VALUE = 1L;
}
