/*
 * Declares a toggleable layout whose taps raise commands and which exposes its children.
 */
package app.clinical;

public interface ActionableLayout extends Toggleable {
    DataList getChildren();

    void setActionCommand(String command);

    void setAction(ActionHandler handler, final String command);

    void setLongPressActionCommand(String command);
}
