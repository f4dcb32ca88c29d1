/*
 * A JProgressBar subclass with no behaviour of its own.
 */
package app.ui.windows.screen.widget;

import javax.swing.JProgressBar;

public class ProgressBarWidget extends JProgressBar {

    public ProgressBarWidget() {
        super();
    }

}
