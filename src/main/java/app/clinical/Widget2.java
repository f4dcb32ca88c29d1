package app.clinical;

/**
 * Base of every widget of the screen toolkit: visibility, enabled state and the action handler.
 */
public interface Widget2 {
    boolean getVisible();

    void setVisible(boolean visible);

    boolean getPxEnabled();

    void setPxEnabled(boolean enabled);

    void setActionHandler(ActionHandler handler, String command);
}
