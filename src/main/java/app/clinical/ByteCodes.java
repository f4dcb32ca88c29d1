/*
 * Named byte constants holding 0 through 7. Interface fields are implicitly static and final, so
 * each one is a compile-time constant.
 */
package app.clinical;

// Byte constants 0 to 7
public interface ByteCodes
{
   public static final byte code0 = 0;
   public static final byte code1 = 1;
   public static final byte code2 = 2;
   public static final byte code3 = 3;
   public static final byte code4 = 4;
   public static final byte code5 = 5;
   public static final byte code6 = 6;
   public static final byte code7 = 7;
}
