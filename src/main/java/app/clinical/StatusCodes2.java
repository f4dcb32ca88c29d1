/*
 * Constant interface of small integer levels, codes, modes and phases. Several names share values:
 * ZERO, ONE and so on repeat across groups, so a value alone does not tell which group it came
 * from.
 */
package app.clinical;

public interface StatusCodes2 {

	public static final int	LEVEL_ZERO = 0;
	
	public static final int	LEVEL_ONE = 1;

	public static final int CODE_ZERO = 0;
	
	public static final int CODE_ONE = 1;

	public static final int	CODE_TWO = 2;

	public static final int	CODE_THREE = 3;

	public static final int	CODE_FOUR = 4;


	public static final int MODE_ZERO = 0;

	public static final int MODE_ONE2 = 1;

	public static final int MODE_TWO = 2;

	public static final int MODE_THREE2 = 3;


	public static final int MODE_MINUS_TWO = -2;

	
	public static final int	PHASE_ZERO = 0;
	
	public static final int	PHASE_ONE = 1;

	public static final int	PHASE_TWO = 2;

	
	
}
