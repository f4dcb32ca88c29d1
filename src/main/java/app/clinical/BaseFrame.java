package app.clinical;

import java.awt.Dimension;

import javax.swing.JFrame;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Base implementation for screens of a fixed size with default actions.
 */
public abstract class BaseFrame extends BasePanel implements TextListener,
    SourceObject {

  public BaseFrame() {
    // Preferred and minimum sizes are the same, so a layout never shrinks the screen below
    // 1024x720.
    setPreferredSize(new Dimension(1024, 720));
    setMinimumSize(new Dimension(1024, 720));
  }

  /**
   * Called when the screen is activated.
   */
  public abstract void onActivated();

  /**
   * Determine if we are running an activity.
   */
  public abstract boolean isBusy();

  /**
   * Get the title for each screen.
   */
  public abstract String getTitle();

  public JFrame getFrame() {
    return WidgetUtils.findFrame(this);
  }

  /**
   * Back, home and utility actions by default.
   */
  public DataList getActions() {
    // A new list on each call, so a caller may change it freely.
    DataList a = new DataList();
    a.add(new BackAction());
    a.add(new HomeAction());
    a.add(new UtilityAction());
    return a;
  }

  /**
   * Whether this screen overrides the default back action.
   */
  public boolean getOverrideBackAction() {
    return false;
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

  /** Called by MainWindow after this screen has been taken off the window. */
  public void onClosed() {
  }

  /** Called by MainWindow once this screen is shown and its actions are set. */
  public void onShown() {
  }

  /** Called by MainWindow before the busy overlay covers this screen. */
  public void onBusyOverlayShown() {
  }

  /** Called by MainWindow after the busy overlay is taken off this screen. */
  public void onBusyOverlayHidden() {
  }

  public String getDebugDescription() {
    // Title on the first line, then toString on the next.
    return getTitle() + '\n' + toString();
  }
}
