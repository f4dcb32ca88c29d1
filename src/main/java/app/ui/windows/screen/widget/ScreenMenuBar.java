/*
 * A JMenuBar subclass that adds no behaviour of its own.
 */
package app.ui.windows.screen.widget;

import javax.swing.JMenuBar;

public class ScreenMenuBar extends JMenuBar {

}
