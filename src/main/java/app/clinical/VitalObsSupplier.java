/*
 * Background task that fetches the latest readings for a patient id fixed at construction, for
 * VitalObsPopulateCallback to apply.
 */
package app.clinical;

class VitalObsSupplier implements BackgroundTask2 {

    final String uniqueId;
    final TemplateLauncher screen;
    
    VitalObsSupplier(TemplateLauncher screen, String patId) {
        this.uniqueId = patId;
        this.screen = screen;
    }
    
    public DataList fetchObservations() {
        return VitalObservation.getLatestReadingsForPatient(this.uniqueId);
    }

    @Override
    public Object produce() {
        return fetchObservations();
    }
}
