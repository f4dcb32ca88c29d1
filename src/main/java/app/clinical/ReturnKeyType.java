package app.clinical;

/**
 * The ImeAction values under the name some screens use for the return key of a text input.
 */
public final class ReturnKeyType {
    public static final ImeAction SEARCH = ImeAction.SEARCH;

    private ReturnKeyType() {
    }
}
