package app.clinical;

/**
 * Action handler.
 */
public interface ActionHandler {

    /**
     * Called when an action has occurred.
     *
     * @param action {String} if the action command of the source object slot
     * which triggered this action call
     * @return boolean - true if the action is handled
     */
    boolean handleAction(String action);
}
