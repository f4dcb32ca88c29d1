/*
 * Records a login made on the device as entity type 97. createFromSession builds a new record from
 * the session username and environment values, saves it through EntityDatabase and registers it
 * with the credential store. updateSession later fetches that registered record, stamps the
 * logged-on time and two ids, and saves it again. updateSession therefore does nothing unless
 * createFromSession has already run against the same credential store.
 */
package app.clinical;

public class OfflineLogin extends StorableEntity {

    private String username = "";
    private FuzzyDate dtAuthenticated = FuzzyDate.unset();
    private FuzzyDate dtLoggedOn = FuzzyDate.unset();
    private String userUniqueId = "";
    private String organisationId = "";
    private int appVersion = -1;
    private FuzzyDate appBuildTime = FuzzyDate.minDate();
    private String osVersion = "";
    private int sdkVersion = -1;

    @Override
    public int getTypeCode() {
        return 97;
    }

    /**
     * The field list is empty; the fields are persisted through save and load instead.
     */
    @Override
    public DataList getStorableFields() {
        return new DataList();
    }

    public CachedMessage getCachedMessage() {
        return null;
    }

    @Override
    public void save(XmlTag carenoteTag, boolean createNew) {
        carenoteTag.setStringAttribute("Username", this.username);
        carenoteTag.setDateTimeAttribute("DtAuthenticated", this.dtAuthenticated);
        carenoteTag.setDateTimeAttribute("DtLoggedOn", this.dtLoggedOn);
        carenoteTag.setStringAttribute("UserUniqueId", this.userUniqueId);
        // The lower-case attribute name organisationId is shared with load; changing one side
        // alone loses the value on reload.
        carenoteTag.setStringAttribute("organisationId", this.organisationId);
        carenoteTag.setIntAttribute("AppVersion", this.appVersion);
        carenoteTag.setDateTimeAttribute("AppBuildTime", this.appBuildTime);
        carenoteTag.setStringAttribute("OsVersion", this.osVersion);
        carenoteTag.setIntAttribute("SdkVersion", this.sdkVersion);
    }

    @Override
    public void load(XmlTag carenoteTag) {
        // Missing dates load as FuzzyDate.minDate() rather than the unset value a new record
        // starts with, and missing integers load as -1.
        this.username = carenoteTag.getStringAttributeOr("Username", "");
        this.dtAuthenticated = carenoteTag.getDateTimeValueOr("DtAuthenticated", FuzzyDate.minDate());
        this.dtLoggedOn = carenoteTag.getDateTimeValueOr("DtLoggedOn", FuzzyDate.minDate());
        this.userUniqueId = carenoteTag.getStringAttributeOr("UserUniqueId", "");
        this.organisationId = carenoteTag.getStringAttributeOr("organisationId", "");
        this.appVersion = carenoteTag.getIntAttribute("AppVersion", -1);
        this.appBuildTime = carenoteTag.getDateTimeValueOr("AppBuildTime", FuzzyDate.minDate());
        this.osVersion = carenoteTag.getStringAttributeOr("OsVersion", "");
        this.sdkVersion = carenoteTag.getIntAttribute("SdkVersion", -1);
    }

    @Override
    public String getTagName() {
        return "OfflineLogin";
    }

    public UniqueEntity createNew() {
        return new OfflineLogin();
    }

    public static void createFromSession() {

        AppEnvironment env = AppSession.getDelegate();

        OfflineLogin offlineLogin = new OfflineLogin();

        offlineLogin.initNew();

        offlineLogin.username = Session2.getUsername();
        offlineLogin.dtAuthenticated = FuzzyDate.now();
        offlineLogin.appVersion = env.getVersionCode();
        offlineLogin.appBuildTime = env.getBuildInfo();
        offlineLogin.osVersion = env.getServerUrl();
        offlineLogin.sdkVersion = env.getCacheSize();

        // The record is saved before it is handed to the credential store, where updateSession
        // looks for it.
        EntityDatabase.getInstance().saveEntity(offlineLogin);

        Session2.getCredentialStore().setOfflineLogin(offlineLogin);
    }

    public static void updateSession() {

        OfflineLogin offlineLogin = Session2.getCredentialStore().getOfflineLogin();

        // With no registered login, nothing is updated or saved.
        if (offlineLogin != null) {
            String staffUniqueId = Session2.getCurrentUserUniqueId();
            String organisationUniqueId = Session2.getStaffUniqueId();
            offlineLogin.dtLoggedOn = FuzzyDate.now();
            offlineLogin.userUniqueId = organisationUniqueId;
            offlineLogin.organisationId = staffUniqueId;
            EntityDatabase.getInstance().saveEntity(offlineLogin);
        }
    }

    /**
     * Delegates to getCachedMessage, which returns null, so the owner record is always null.
     */
    public DisplayableMessage getOwnerRecord() {
        return getCachedMessage();
    }

}
