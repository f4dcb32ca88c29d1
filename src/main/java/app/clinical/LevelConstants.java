/*
 * LevelConstants defines level values none, low and high, with low as the default and 10 as the
 * maximum.
 */
package app.clinical;

public interface LevelConstants {

	int LEVEL_NONE = 0;
	int LEVEL_LOW = 1;
	int LEVEL_HIGH = 2;

	int LEVEL_DEFAULT = LEVEL_LOW;
	int LEVEL_MAX = 10;

}
