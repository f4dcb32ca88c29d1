/*
 * Contract for a wizard page: load receives the step data and the owning wizard, and getPanel
 * supplies what is shown.
 */
package app.clinical;

import app.ui.windows.screen.widget.BasePanel;

public interface WizardStep {
    public abstract void load(Object data, BookingWizard wizard);
    public abstract BasePanel getPanel();
}
