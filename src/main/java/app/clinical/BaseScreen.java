package app.clinical;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Defaults for record screens: auditing is allowed but records nothing, the screen is editable,
 * and there are no extra buttons and no south panel. A record screen is the data source of the
 * widgets on it.
 */
public abstract class BaseScreen extends BasePanel implements RecordScreen, SourceObject {

  public BaseScreen() {
  }

  @Override
  public boolean canAudit(Patient p) {
    return true;
  }

  @Override
  public void recordAudit(Patient p) {
  }

  @Override
  public DataList getPatientActionButtons() {
    return null;
  }

  public ActionButton addButton(String text, String cmd, Icon icon,
      DataList buttons) {
    ActionButton button = new ActionButton();
    button.setText(text);
    button.setActionCommand(cmd);
    button.setIcon(icon);
    // The button is appended to the caller's list and returned for further setup.
    buttons.add(button);
    return button;
  }

  @Override
  public boolean isReadOnly4() {
    return false;
  }

  @Override
  public void setEditable(boolean editable) {
  }

  /**
   * Action commands arrive as text; they go to handleAction.
   */
  public void onText(String text) {
    handleAction(text);
  }

  /**
   * Handles an action command of this screen. Does nothing unless overridden.
   */
  public void handleAction(String actionCommand) {
  }

  /** Called when the screen is closed. Does nothing unless overridden. */
  public void onClose() {
  }

  public void goHome() {
    MainWindow.getVxScreen().openHome();
  }

  public void openPrimaryScreen() {
    MainWindow.getVxScreen().openScreen(PrimaryScreen.class);
  }

  @Override
  public Border getDefaultBorder() {
    // 5 pixels of empty space on the left and right only.
    return BorderFactory.createEmptyBorder(0, 5, 0, 5);
  }

  @Override
  public BasePanel getSouthPanel() {
    return null;
  }

  @Override
  public String getAuditDescription() {
    return null;
  }

  /** Lays the screen out again and repaints it. */
  public void refreshScreen() {
    refreshLayout();
  }

  /** Leaves this screen for the record's home screen. */
  public void closeScreen() {
    goHome();
  }

  /** Shows the current values in the bound fields again. */
  public void updateDisplay() {
    refreshFields();
  }
}
