package app.clinical;

import java.util.List;

/**
 * Process-wide singleton that forwards every lookup to the current data source.
 */
public final class AppContext {
    private DataSource source = null;
    private static AppContext instance = new AppContext();

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Must be called before the forwarding methods, which throw NullPointerException while the
     * source is null.
     */
    public void setSource(DataSource source) {
        this.source = source;
    }

    public FuzzyDate getRoot() {
        return source.getRoot();
    }

    public List filterList(List list) {
        return source.filterList(list);
    }

    public RecordCollection findByName(String codeKey) {
        return source.findByName(codeKey);
    }

    public ShortValued findByIndex(int index) {
        return source.findByIndex(index);
    }

    public List listFor(ShortValued owner) {
        return source.listFor(owner);
    }

    public Record findByKey(long tableId, long keyId) {
        return source.findByKey(tableId, keyId);
    }

    /**
     * Returns the source directly, which may be null.
     */
    public static DataSource getSource() {
        return getInstance().source;
    }

    /** True when the client runs as the Airmid patient app. */
    public static boolean isAirmidApp() {
        return AppMode.isPatientApp();
    }

    public static Organisation getCurrentOrganisation() {
        return Session2.getCurrentOrganisation();
    }

    public static String getCurrentOrganisationId() {
        return Session2.getCurrentOrganisationId();
    }

    /** Whether the current organisation's preference of this key is on. */
    public static boolean getFlag(String key) {
        return Session2.getFlag(key);
    }

    public static StaffRole getCurrentRole() {
        return Session2.getCurrentRole();
    }

    /** The device's mode, as the device settings hold it. */
    public static int getDeviceMode() {
        return Session2.getDeviceStore().getMode();
    }

    /** Whether this build of the app runs with debug on. */
    public static boolean isDebugBuild() {
        return AppSession.getDelegate().isDebugMode();
    }

    /** The device settings. */
    public static ClinicalSettings getConfig() {
        return Session2.getDeviceStore();
    }

    /** Whether removing admin data also unlinks attachments and communications. */
    public static boolean isAttachmentCleanupEnabled() {
        return getConfig().isAttachmentCleanupEnabled();
    }
}
