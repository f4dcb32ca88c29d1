/*
 * Base for template components that show nothing. It reports no value, no date, no notes, status
 * 0, not answered, not required and not editable. The date and notes setters and
 * getComponentDescription only log "Invalid method" and return, so callers get no exception, and
 * getComponentDescription gives them null.
 */
package app.clinical;

import java.awt.event.MouseListener;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Base class for widgets that do not display any content.
 */
public abstract class NullEntityWidget extends BasePanel implements TemplateComponent2 {

    /**
     * Default method.
     */
    @Override
    public void setParent(TemplateComponent2 container) {
    }

    @Override
    public DataList getReadCodes() {
        // Returns null rather than an empty list, as getActions also does, so callers must check
        // for null.
        return null;
    }

    @Override
    public void recordAudit(Patient pat) {
    }

    @Override
    public JComponent getContent() {
        return this;
    }

    @Override
    public DataList getActions() {
        return null;
    }

    @Override
    public boolean canEditManually() {
        return false;
    }

    @Override
    public String getNotes() {
        return null;
    }

    @Override
    public void setNotes(String value) {
        DiagnosticLog.logErrorMessage("Invalid method");
    }

    /**
     * Dates in either direction are disallowed.
     */
    public boolean isAllowPast() {
        return false;
    }

    public boolean isAllowFuture() {
        return false;
    }

    /** Nothing here can be edited. */
    @Override
    public boolean isReadOnly() {
        // Always true, since canEditManually returns false.
        return !canEditManually();
    }

    /** Nothing here needs an answer. */
    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public FuzzyDate getDEvent() {
        return null;
    }

    @Override
    public void setDEvent(FuzzyDate date) {
        DiagnosticLog.logErrorMessage("Invalid method");
    }

    @Override
    public String getComponentDescription() {
        DiagnosticLog.logErrorMessage("Invalid method");
        return null;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean isReferenceOnly() {
        return false;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public boolean hasValue() {
        return false;
    }

    @Override
    public void registerMouseListener(MouseListener listener) {
    }

}
