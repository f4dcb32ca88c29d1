package app.clinical;

/**
 * Keys performances by their owning method's unique id. GoalMethod.getPerformances filters on
 * this.
 */
final class GoalMethodPerformUidKey extends Transformer {
    /** Returns the GoalMethodUid of the specified performance. */
    public String uidOf(GoalMethodPerform target) {
        return target.getGoalMethodUid();
    }

    @Override
    public Object transform(Object o) {
        return uidOf((GoalMethodPerform) o);
    }
}
