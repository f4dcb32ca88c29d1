/*
 * Declares two int mode constants, valued 0 and 1.
 */
package app.clinical;

/** 
 * Mode values.
 */
public interface ModeConstants
{
  public static final int MODE_0 = 0;
  public static final int MODE_1 = 1;
}
