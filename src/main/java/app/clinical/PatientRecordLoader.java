/*
 * Loads a patient record while its activity is being deactivated and then, on activation, displays
 * it or reports why it could not. onDeactivate fills recordContext from PatientCache and
 * onActivate reads it, so onDeactivate must have run first. Keys in the optional map switch on
 * extra steps after the record screen is shown: consent handling, opening a care plan, and a
 * favourite view.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Iterator;

import app.ui.windows.screen.widget.WidgetUtils;

public class PatientRecordLoader implements ActivityListener {

    private String recordId = null;
    private HashMap options = null;
    private RecordContext recordContext = null;

    public PatientRecordLoader(String recordId) {
        this.recordId = recordId;
    }

    public PatientRecordLoader(String recordId, HashMap options) {
        this.recordId = recordId;
        this.options = options;
    }

    @Override
    public void onDeactivate() {
        recordContext = PatientCache.retrievePatient(recordId, options, true);
    }

    @Override
    public void onActivate() {
        String text = "";
        // Errors are each shown on their own and also kept, then warnings are appended, so the
        // joined text lists errors before warnings, separated by blank lines.
        DataList messages = new DataList(recordContext.getErrors());
        if (!CollectionChecks.isEmpty(messages)) {
            for (Iterator i = messages.iterator(); i.hasNext();) {
                Messages.showError((String)i.next());
            }
        }
        messages.addAll(recordContext.getWarnings());
        text = text + DataList.join(messages, "\n\n");
        Patient patient = recordContext.getRecord();
        if (patient == null) {
            WidgetUtils.showMessageTimed("The patient record is not available." + text, 3000);
        } else {
            patient.setRecordText(text);
            PatientRecordScreen display = new PatientRecordScreen();
            display.setPatient(patient);
            MainWindow.showScreen(display);
            // Only the presence of the key matters, not its value; options is null when the
            // one-argument constructor was used.
            if (options != null && options.containsKey("Reg")) {
                if (Organisation.usesEnhancedDataSharing()) {
                    display.showScreen(new SharingConsentScreen(true));
                } else {
                    long providerId = 6;
                    SharingConsent.recordConsent(patient, 12L, providerId, -1, "");
                    SharingConsent.recordConsent(patient, 11L, providerId, -1, "");
                    WidgetUtils.showHtmlMessageFlagged("Your organisation has not yet enabled record sharing. Therefore, you may not record specific sharing consents for an individual patient record.\n\nUntil sharing is enabled, every patient record will be treated as though there is an explicit dissent to share recorded.", false);
                }
            }
            // These steps run only after the record screen is shown, and the favourite view is
            // opened on top of it.
            if (options != null && options.containsKey("CarePlan")) {
                applyCarePlan(patient);
            }
            if (options != null && options.containsKey("QuickGlanceView")) {
                applyQuickGlance(patient, display);
            }
        }
    }

    private void applyQuickGlance(Patient patient, PatientRecordScreen display) {
        Template template = Template.findByUniqueId((String)patient.getAttribute("QuickGlanceView"));
        // An unknown or missing template id leaves the record screen as it is.
        if (template == null) {
            return;
        }
        FavouriteViewScreen screen = new FavouriteViewScreen();
        screen.setTemplate(template);
        display.showScreen(screen);
    }

    private void applyCarePlan(Patient patient) {
        CarePlan carePlan = null;
        // The first plan whose unique id equals the patient's CarePlan attribute wins; with no
        // match, or a null attribute, nothing is performed.
        String carePlanId = (String)patient.getAttribute("CarePlan");
        DataList carePlans = patient.getCarePlanList();
        for (int i = 0; i < carePlans.size(); i++) {
            CarePlan candidate = (CarePlan)carePlans.get(i);
            if (candidate.getUniqueId().equals(carePlanId)) {
                carePlan = candidate;
                break;
            }
        }
        if (carePlan != null) {
            CarePlanPanel.perform(carePlan, true);
        }
    }

}
