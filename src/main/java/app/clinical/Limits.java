/*
 * Groups ten integer constants, LIMIT_A to LIMIT_J, with values from 50 to 6000. Some values
 * repeat, such as 255 and 500.
 */
package app.clinical;

public interface Limits
{
	public static final int LIMIT_A = 255;
	public static final int LIMIT_B = 500;
	public static final int LIMIT_C = 6000;
	public static final int LIMIT_D = 50;
	public static final int LIMIT_E = 500;
	public static final int LIMIT_F = 500;
	public static final int LIMIT_G = 255;
	public static final int LIMIT_H = 300;
	public static final int LIMIT_I = 100;
	public static final int LIMIT_J = 500;
}
