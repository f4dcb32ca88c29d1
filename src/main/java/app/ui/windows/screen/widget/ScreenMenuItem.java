/*
 * A JMenuItem subclass whose only constructor takes the item's text.
 */
package app.ui.windows.screen.widget;

import javax.swing.JMenuItem;

public class ScreenMenuItem extends JMenuItem {
  public ScreenMenuItem(String aText) {
    super(aText);
  }
}
