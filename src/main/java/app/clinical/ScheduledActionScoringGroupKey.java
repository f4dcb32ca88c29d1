/*
 * Gives each action's scoring-group uid, or "" for other actions, as the key that
 * indexByScoringGroup groups by.
 */
package app.clinical;

final class ScheduledActionScoringGroupKey extends Transformer
{
    public String getScoringGroupUid(ScheduledAction action)
    {
        return action.getScoringGroupUid();
    }

    @Override
    public Object transform(Object a_)
    {
        ScheduledAction a = (ScheduledAction) a_;
        return getScoringGroupUid(a);
    }
}
