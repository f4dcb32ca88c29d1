package app.clinical;

/**
 * Section with a summary header whose child view shows or hides through setExpanded.
 */
public interface ExpandableView extends Widget, ValidatedItem {
    // sets icon to left of summary and shows it
    void setLeadingIcon(String icon);

    // sets summary
    void setSummary(String summary);

    // set detail of section as a widget
    void setChildView(Widget2 view);

    void setExpanded(boolean expanded);

    boolean isExpanded();

    /** The header text: same as setSummary. */
    default void setTitle(String title) {
        setSummary(title);
    }

    /** Same as setSummary. */
    default void setText(String text) {
        setSummary(text);
    }
}
