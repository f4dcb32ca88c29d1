/*
 * Five level constants running 0 to 4, typed long rather than int.
 */
package app.clinical;

/**
 * Holds level constants.
 */
public interface CodeLevels {

   public static final long LEVEL_ZERO = 0;
   public static final long LEVEL_ONE = 1;
   public static final long LEVEL_TWO = 2;
   public static final long LEVEL_THREE = 3;
   public static final long LEVEL_FOUR = 4;

}
