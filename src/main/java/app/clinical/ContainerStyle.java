package app.clinical;

/**
 * The TabStyle values under the name some screens use for a group's look.
 */
public final class ContainerStyle {
    public static final TabStyle NO_TABS = TabStyle.NO_TABS;

    private ContainerStyle() {
    }
}
