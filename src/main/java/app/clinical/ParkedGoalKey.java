/*
 * Adapts ImprovementGoal.isParked to the Transformer interface, published as
 * ImprovementGoal.PARKED_KEY.
 */
package app.clinical;

final class ParkedGoalKey extends Transformer {
    public Boolean parkedOf(ImprovementGoal goal) {
        return goal.isParked();
    }

    public Object transform(Object goal) {
        return parkedOf((ImprovementGoal) goal);
    }
}
