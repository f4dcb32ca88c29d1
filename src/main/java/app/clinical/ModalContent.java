package app.clinical;

/**
 * Used to notify a modal dialog to update and load itself with content (without calling show again)
 */
public interface ModalContent {

  /**
   * To refresh the content without destroying the component.
   */
  public void refresh();

  /**
   * Comes just before display when the contents of the modal window are filled.
   */
  public void onBeforeShow();
}
