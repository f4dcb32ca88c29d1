package app.clinical;

import javax.swing.Icon;

/**
 * The patient photo icon cache of PatientSearchPanel, under the name the patient card uses.
 */
public final class BookingMenuStep {
    private BookingMenuStep() {
    }

    public static void cacheIcon(String guid, Icon icon, int width, int height) {
        PatientSearchPanel.cacheIcon(guid, icon, width, height);
    }

    public static Icon getCachedIcon(String guid, int width, int height) {
        return PatientSearchPanel.getCachedIcon(guid, width, height);
    }
}
