package app.clinical;

import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Base class for widgets that display a clinical entity.
 */
public abstract class EntityWidget extends BasePanel implements DataPanel {

    /**
     * The date (if any) for the entry.
     */
    private FuzzyDate dEvent = null;

    /**
     * The entity being represented.
     */
    private CodedComponent entity = null;

    /**
     * Notes associated with this widget.
     */
    private String notes = "";

    /**
     * Default method.
     */
    @Override
    public void setParent(TemplateComponent2 container) {
    }

    /**
     * Method to update the entity.
     */
    public void setEntity(CodedComponent entity) {
        this.entity = entity;
    }

    @Override
    public TemplateComponent getEntity() {
        return this.entity;
    }

    @Override
    public JComponent getContent() {
        return this;
    }

    @Override
    public boolean canEditManually() {
        return true;
    }

    @Override
    public String getNotes() {
        return this.notes;
    }

    @Override
    public void setNotes(String value) {
        this.notes = value;
    }

    public boolean isAllowPast() {
        // Requires setEntity to have been called with a non-null entity; every entity-backed
        // getter below fails otherwise.
        return this.entity.allowsPast();
    }

    public boolean isAllowFuture() {
        return this.entity.allowsFuture();
    }

    @Override
    public boolean hasValue() {
        return this.entity.isComplete();
    }

    /** Answered once something has been entered, that is once the widget has a value to record. */
    @Override
    public boolean isAnswered() {
        return isRequired();
    }

    /** Read-only when it cannot be edited by hand. */
    @Override
    public boolean isReadOnly() {
        return !canEditManually();
    }

    @Override
    public FuzzyDate getDEvent() {
        return this.dEvent;
    }

    @Override
    public void setDEvent(FuzzyDate date) {
        this.dEvent = date;
    }

    @Override
    public String getComponentDescription() {
        return this.entity.toRecord();
    }

    @Override
    public int getStatus() {
        return 2;
    }

    @Override
    public boolean isReferenceOnly() {
        return false;
    }

    @Override
    public void registerMouseListener(MouseListener listener) {
        WidgetUtils.addMouseListenerAll(this, listener);
        // The listener must also implement FocusListener. Otherwise the cast throws after the
        // mouse listeners have already been attached to the whole tree.
        WidgetUtils.addFocusListenerTree(this, (FocusListener)listener);
    }

    /**
     * Wrapper for loading an entity from the data list.
     */
    public void loadEntity(DataList vecData, Patient pat) {
        // Loads only the merged current notes, not all previous entries.
        this.loadEntity(vecData, pat, false);
    }

    /**
     * Wrapper for loading an entity from the data list.
     */
    public void loadEntity(DataList vecData, Patient pat, boolean allPrevious) {
        // Load the existing data here.
        String summaryValue = "";
        FuzzyDate dt = null;
        // This local shadows the notes field. The pair holds the summary text first and the event
        // date second.
        Pair notes = CodedComponent.mergeNotes(vecData, pat, allPrevious);
        if (notes != null) {
            summaryValue = (String)notes.getFirst();
            dt = (FuzzyDate)notes.getSecond();
        }
        // When mergeNotes returns null, the notes are reset to "" and the date to null rather than
        // kept.
        this.notes = summaryValue;
        this.dEvent = dt;
    }
}
