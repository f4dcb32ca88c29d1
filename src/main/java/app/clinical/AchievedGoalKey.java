/*
 * Adapts ImprovementGoal.isAchieved to the Transformer interface, so a list of goals can be keyed
 * by that flag, as ImprovementGoal.ACHIEVED_KEY does.
 */
package app.clinical;

final class AchievedGoalKey extends Transformer {
    public Boolean achievedOf(ImprovementGoal goal) {
        return goal.isAchieved();
    }

    public Object transform(Object goal) {
        return achievedOf((ImprovementGoal) goal);
    }
}
