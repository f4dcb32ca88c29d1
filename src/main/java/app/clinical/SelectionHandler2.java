package app.clinical;

/**
 * Handler told when a selection is made.
 */
public interface SelectionHandler2 {
    void onEvent(TemplateComponent item);
}
