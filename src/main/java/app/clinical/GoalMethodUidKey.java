package app.clinical;

/**
 * Keys methods by their goalUid, not by their own unique id.
 */
final class GoalMethodUidKey extends Transformer {
    /** Returns the GoalUid of the specified GoalMethod. */
    public String uidOf(GoalMethod method) {
        return method.getGoalUid();
    }

    @Override
    public Object transform(Object o) {
        return uidOf((GoalMethod) o);
    }
}
