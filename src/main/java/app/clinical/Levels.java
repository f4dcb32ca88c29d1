package app.clinical;

/**
 * Levels constants.
 */
public interface Levels {
	
	/**
	 * Level zero (LEVEL_0) of 0.
	 */
	int LEVEL_0 = 0;

	/**
	 * Level one (LEVEL_1) of 1.
	 */
	int LEVEL_1 = 1;

	/**
	 * Level two (LEVEL_2) of 2.
	 */
	int LEVEL_2 = 2;
}
