/*
 * A picker over the configured choices of one type. setType stores the type and loads that type's
 * choices as the list data, replacing any earlier list. setChoice makes a given choice the current
 * source. openBrowser opens a list view that reports back to this picker.
 */
package app.ui.windows.screen.widget;

import java.beans.Beans;

import app.clinical.DataList;
import app.clinical.IconFactory;
import app.clinical.LabelSource;
import app.clinical.PrunitChoice;

/**
 * Picker offering the configured choices of a given type.
 */

public final class ConfiguredListPanel extends ActivityPicker {

    public ConfiguredListPanel() {
        super();
        if (!Beans.isDesignTime()) {
            // Icons are scaled to three quarters of their size and are not loaded at design time.
            getSearchButton().setIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\", "configuredList.png", 0.75f));
            getClearButton().setIcon(IconFactory.scaledIcon("res\\windows\\misc\\", "Delete.png", 0.75f));
            getPanelButtons().setOpaque(false);
            this.setOpaque(false);
        }
    }
    
    public void setType(String type) {
        this.type = type;
        DataList labels = PrunitChoice.getChoicesOfType(type);
        this.setListData(labels);
    }
    
    @Override
    public String getType() {
        return type;
    }

    public void setChoice(PrunitChoice product) {
        setSource((LabelSource) product);
    }

    /** Same as setChoice. */
    public void setSelectedChoice(PrunitChoice choice) {
        setChoice(choice);
    }

    @Override
    public void openBrowser() {
        ReadCodeListView view = new ReadCodeListView();
        // This picker becomes the view's listener, so a choice made in the view comes back here;
        // the view is activated before it is shown in an untitled panel.
        view.setListener(this);
        view.onActivated();
        WidgetUtils.showPanelTitled(view, "");
    }

    private String type = null;
    
}
