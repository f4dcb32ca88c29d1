/*
 * GoalConstants holds numbered goal, scale, level, rank and step constants, each built by adding
 * to the one before it, plus two goal-type labels.
 */
package app.clinical;

public interface GoalConstants {
	byte GOAL_ONE = 1;
	byte GOAL_TWO = 2;
	byte GOAL_THREE = 3;
	byte GOAL_FOUR = 4;
	byte GOAL_FIVE = 5;
	
	byte SCALE_ONE = 1;
	/**
	 * SCALE_FIVE is 5 and SCALE_TEN is 10. The LEVEL chain runs 0 to 5, and RANK_TEN and STEP_TEN
	 * are both 10.
	 */
	byte SCALE_FIVE = SCALE_ONE + 4;
	byte SCALE_TEN = SCALE_FIVE + 5;
	
	byte LEVEL_ZERO = 0;
	byte LEVEL_ONE = LEVEL_ZERO + 1;
	byte LEVEL_TWO = LEVEL_ONE + 1;
	byte LEVEL_THREE = LEVEL_TWO + 1;
	byte LEVEL_FOUR = LEVEL_THREE + 1;
	byte LEVEL_FIVE = LEVEL_FOUR + 1;
	
	int RANK_ONE = 1;
	int RANK_TEN = RANK_ONE + 9;

	String IMPROVEMENT_LABEL = "Improvement";
	String MAINTAIN_LABEL = "Maintain";
	
	int STEP_ONE = 1;
	int STEP_TEN = STEP_ONE + 9;
	
}
