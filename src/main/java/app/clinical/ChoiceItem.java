package app.clinical;

/**
 * A choice of a cached pick list, as a settings screen keeps it; PrunitChoice is the one kind.
 */
public abstract class ChoiceItem extends RefreshableEntity {
    /** The choice with this unique id, or null when there is none. */
    public static ChoiceItem getById(String uniqueId) {
        return PrunitChoice.getById(uniqueId);
    }
}
