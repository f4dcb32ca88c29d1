/*
 * Order in which WeightAccumulator assigns unlabelled values; NONE means no unit is left.
 */
package app.clinical;

// internal
enum WeightUnit {
	STONE, POUNDS, OUNCES, NONE
}
