package app.clinical;

/**
 * The DateInputType values under the name some screens use for a choice's input.
 */
public final class ChoiceType {
    public static final DateInputType DATE = DateInputType.DATE;

    private ChoiceType() {
    }
}
