package app.clinical;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Stands in for a hidden widget, holding it without adding it.
 */
class WidgetHolder extends BasePanel {

    private EntityWidget widget = null;

    public WidgetHolder(EntityWidget ew) {
        widget = ew;
    }

    public EntityWidget getWidget() {
        return widget;
    }

    public Entity getEntity2() {
        return widget.getElement().getEntity();
    }

}
