/*
 * Base for screen panels whose content component is the panel itself.
 */
package app.clinical;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;

public abstract class ScreenWidgetBase extends BasePanel implements ViewComponent {
    @Override
    public JComponent getContent() {
        return this;
    }
}
