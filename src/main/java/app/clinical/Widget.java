package app.clinical;

/**
 * Widget that holds child widgets.
 */
public interface Widget extends ActionableLayout, Toggleable {
    DataList getChildren();
}
