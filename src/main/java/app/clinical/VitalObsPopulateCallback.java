/*
 * Receives the readings from VitalObsSupplier and pushes them into the template widgets, or shows
 * a warning when the list is null.
 */
package app.clinical;

class VitalObsPopulateCallback implements Callback {
    
    final TemplateLauncher screen;
    
    VitalObsPopulateCallback(TemplateLauncher screen) {
        this.screen = screen;
    }
    
    public void populateFromCallback(DataList recentObs) {
        // Only null triggers the warning; an empty list still goes to populateWidgets.
        if (recentObs == null) {
            MessageDialog.showWarning("Unable to populate using external observations. Please check you are online and try again.");
        } else {
            this.screen.populateWidgets(recentObs);
        }
    }

    @Override
    public void accept(Object recentObs) {
        populateFromCallback((DataList)recentObs);
    }

}
