/*
 * Keeps a list of pending unique ids in session preference 28, adding and removing one id at a
 * time and saving after each change.
 */
package app.clinical;

/**
 * Handles adding and removing pending IDs in the offline pending ids preference.
 */
public final class OfflineIdQueue {

    public static void addPendingId(String uniqueId) {
        Preference preference = Session2.getPreference(28L);
        DataList pendingIds = new DataList();
        if (preference != null) {
            pendingIds = preference.getList();
        } else {
            preference = Preference.forId(28L);
        }
        // addIfAbsent keeps the list free of duplicates; when no preference exists, one is made by
        // Preference.forId and saved holding this id.
        pendingIds.addIfAbsent(uniqueId);
        preference.setList(pendingIds);
        Session2.savePreference(preference);
    }

    public static void removePendingId(String uniqueId) {
        Preference preference = Session2.getPreference(28L);
        DataList pendingIds = new DataList();
        // With no stored preference, nothing is removed or saved.
        if (preference != null) {
            pendingIds = preference.getList();
            pendingIds.remove(uniqueId);
            preference.setList(pendingIds);
            Session2.savePreference(preference);
        }
    }

}
