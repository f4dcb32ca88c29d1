/*
 * Declares int flags valued 0, 1, 2 and 4; no constant has value 3.
 */
package app.clinical;

/** 
 * Flag values.
 */
public interface FlagConstants
{
  public static final int FLAG_0 = 0;
  public static final int FLAG_1 = 1;
  public static final int FLAG_2 = 2;
  public static final int FLAG_4 = 4;
}
