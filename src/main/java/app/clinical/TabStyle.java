package app.clinical;

/**
 * Where a TabHost shows its tabs, if at all.
 */
public enum TabStyle {
    TABS_TOP,
    TABS_TOP_NO_LABELS,
    TABS_BOTTOM,
    TABS_BOTTOM_NO_LABELS,
    BOTTOM_NAVIGATION,
    NO_TABS
}
