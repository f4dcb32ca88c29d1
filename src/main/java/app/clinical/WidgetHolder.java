/*
 * Placeholder panel that stands in for a hidden question panel, keeping it and reporting that
 * panel's entity.
 */
package app.clinical;

import app.ui.windows.screen.widget.BasePanel;

class WidgetHolder extends BasePanel {

    private QuestionPanel widget = null;

    public WidgetHolder(QuestionPanel ew) {
        widget = ew;
    }

    public QuestionPanel getWidget() {
        return widget;
    }

    public Entity getEntity() {
        return widget.getElement().getEntity();
    }

}
