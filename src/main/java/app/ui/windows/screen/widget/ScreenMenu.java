/*
 * A JMenu subclass that only passes the title and tear-off flag to JMenu.
 */
package app.ui.windows.screen.widget;

import javax.swing.JMenu;

public class ScreenMenu extends JMenu {

  public ScreenMenu(String title, boolean b) {
    super(title, b);
  }

}
