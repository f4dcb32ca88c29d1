/*
 * Holds one set of device and session settings as plain mutable fields with defaults, read and
 * written through paired getters and setters that store whatever they are given without checks.
 * Several getters are other names for the same field: isSuspended shares legacyMode with
 * isLegacyMode, getFirstSetting and getSecondSetting read priority and rank, getEntryClass and
 * isPatientAppMode read patientApp, and isCompactDisplay reads compact. isUsingMultilexAlertTables
 * is the one derived value: it is worked out from an org preference and local table counts on its
 * first call and then kept in the instance. hasLoginCount and isUiAvailable read state from
 * outside the instance.
 */
package app.clinical;

public final class ClinicalSettings
{
    /**
     * A null here means no value has been set; the getters return it unchanged, so callers must
     * handle null.
     */
    private String name = null;
    private String title = null;
    private String summary = null;
    /**
     * status and details start non-null ("Not Determined" and ""), so callers can use them without
     * a null check until a setter stores null.
     */
    private String status = "Not Determined";
    private String details = "";
    private String location = null;
    private String address = null;
    private boolean online = false;
    private boolean verbose = false;
    private boolean hidden = false;
    private String label = null;
    /**
     * mode starts at 0, so isModeOne is false until mode is set to exactly 1 by setModeOne(true)
     * or setMode(1).
     */
    private int mode = 0;
    private int count = 0;
    /**
     * profile starts as "Default" rather than null.
     */
    private String profile = "Default";
    /**
     * preference and overrideFlag are Boolean, so they have three states: null for no value, true
     * and false. A caller that unboxes one must check for null first or get a
     * NullPointerException.
     */
    private Boolean preference = null;
    private boolean enabled = false;
    private Boolean overrideFlag = null;
    /**
     * priority and rank start at -1, which getFirstSetting and getSecondSetting report as unset
     * under their rule that a negative value means unset.
     */
    private int priority = -1;
    private int rank = -1;
    private boolean active = false;
    private boolean locked = false;
    private boolean visible = false;
    private boolean editable = false;
    /**
     * allowed, available and required start true, unlike the other boolean flags here, which start
     * false.
     */
    private boolean allowed = true;
    private boolean available = true;
    private boolean required = true;
    /**
     * null means not yet worked out. isUsingMultilexAlertTables fills it on the first call and no
     * method here clears it, so the answer stays fixed for this object even if the org preference
     * or the table data change afterwards.
     */
    private Boolean usingMultilexAlertTables = null;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getDetails()
    {
        return details;
    }

    public void setDetails(String details)
    {
        this.details = details;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public boolean isOnline()
    {
        return online;
    }

    public void setOnline(boolean online)
    {
        this.online = online;
    }

    public boolean isVerbose()
    {
        return verbose;
    }

    public void setVerbose(boolean verbose)
    {
        this.verbose = verbose;
    }

    public Boolean getPreference()
    {
        return preference;
    }

    public void setPreference(Boolean preference)
    {
        this.preference = preference;
    }

    public boolean isModeOne()
    {
        return this.mode == 1;
    }

    /**
     * Only true has an effect: it stores 1 in mode. Passing false leaves mode unchanged, so after
     * setMode(1) a call to setModeOne(false) still leaves isModeOne true; setMode is the way to
     * move mode off 1.
     */
    public void setModeOne(boolean modeOne)
    {
        if(modeOne)
        {
            this.mode = 1;
        }
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public int getMode()
    {
        return mode;
    }

    /**
     * Any int is accepted; every value other than 1 makes isModeOne return false.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public String getProfile()
    {
        return profile;
    }

    public void setProfile(String profile)
    {
        this.profile = profile;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public Boolean getOverrideFlag()
    {
        return overrideFlag;
    }

    public void setOverrideFlag(Boolean overrideFlag)
    {
        this.overrideFlag = overrideFlag;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public int getRank()
    {
        return this.rank;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public boolean isAllowed()
    {
        return allowed;
    }

    public void setAllowed(boolean allowed)
    {
        this.allowed = allowed;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void setAvailable(boolean available)
    {
        this.available = available;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    public boolean isUsingMultilexAlertTables()
    {
        // The value is worked out once and stored, so the org preference check and the database
        // counts run only on the first call. The unboxing on return cannot meet null, because this
        // branch fills the field before it.
        if(usingMultilexAlertTables == null)
        {
            usingMultilexAlertTables = computeUsingMultilexAlertTables();
        }

        return usingMultilexAlertTables;
    }

    private boolean computeUsingMultilexAlertTables()
    {
        // The preference is checked first, so no database count is taken while it is off.
        if(!Session2.isOrgPreferenceOn("UseMultilexAlertTables"))
        {
            Log.info("Not using MultilexAlert tables as the org pref is off.");
            return false;
        }

        // Each count comes from the local entity database, and the result is true only when all
        // four counts are non-zero.
        long countMultilexAlertClinicalSetIdLink = EntityDatabase.getInstance().getCount(111);
        long countMultilexAlertCodeLink = EntityDatabase.getInstance().getCount(110);
        long countMultilexAlertCtv3ToSnomedMap = EntityDatabase.getInstance().getCount(109);
        long countReadCodeDrugWarningTriggers = ReadCode.countDrugWarningCodes();

        // For example, counts of 12, 5, 0 and 30 fail this test because of the single zero, so the
        // code falls through to the logging below and returns false.
        if(countMultilexAlertClinicalSetIdLink != 0 && countMultilexAlertCodeLink != 0 && countMultilexAlertCtv3ToSnomedMap != 0 && countReadCodeDrugWarningTriggers != 0)
        {
            Log.info("Using MultilexAlert tables");
            return true;
        }

        // log why the expected tables are not being used
        int versionMultilexAlertClinicalSetIdLink = EntityValueMapping.get(111);
        // These versions are read only for the log lines that follow, so the log shows which data
        // the device holds next to each count; they do not change the result.
        int versionMultilexAlertCodeLink = EntityValueMapping.get(110);
        int versionMultilexAlertCtv3ToSnomedMap = EntityValueMapping.get(109);
        int versionReadCodeDrugWarningTriggers = EntityValueMapping.get(7);
        Log.logObjects("countMultilexAlertClinicalSetIdLink = ", countMultilexAlertClinicalSetIdLink, ", v", versionMultilexAlertClinicalSetIdLink);
        Log.logObjects("countMultilexAlertCodeLink = ", countMultilexAlertCodeLink, ", v", versionMultilexAlertCodeLink);
        Log.logObjects("countMultilexAlertCtv3ToSnomedMap = ", countMultilexAlertCtv3ToSnomedMap, ", v", versionMultilexAlertCtv3ToSnomedMap);
        Log.logObjects("countReadCodeDrugWarningTriggers = ", countReadCodeDrugWarningTriggers, ", v", versionReadCodeDrugWarningTriggers);
        // Reaching this line means the preference is on but at least one count is zero; the false
        // returned here is then kept by isUsingMultilexAlertTables.
        Log.debug("Org pref for using MultilexAlert tables is on, but this device doesn't have any data to use!");
        return false;
    }

    // Device flags and server-sent options; the host app and the version check set them.

    private boolean patientApp = false;

    /**
     * Each of these flags starts false and is changed only through its setter; the class keeps no
     * rule linking one flag to another.
     */
    private boolean debugMode = false;

    private boolean summaryMode = false;

    private boolean patientMode = false;

    private boolean compact = false;

    private boolean legacyMode = false;

    private boolean activeCodeLookupEnabled = false;

    private boolean replyValidationDisabled = false;

    private boolean standalone = false;

    private boolean emailVerified = false;

    /**
     * The device runs the patient app rather than the clinical client.
     */
    public boolean isPatientApp()
    {
        return this.patientApp;
    }

    public void setPatientApp(boolean patientApp)
    {
        this.patientApp = patientApp;
    }

    /** True when the device was entered as the patient app (as isPatientApp). */
    public boolean getEntryClass()
    {
        // Returns the same value as isPatientApp and isPatientAppMode, so a call to setPatientApp
        // changes all three at once.
        return isPatientApp();
    }

    /**
     * Extra diagnostics for saves and requests.
     */
    public boolean isDebugMode()
    {
        return this.debugMode;
    }

    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }

    /**
     * Medication shows its summary form.
     */
    public boolean isSummaryMode()
    {
        return this.summaryMode;
    }

    public void setSummaryMode(boolean summaryMode)
    {
        this.summaryMode = summaryMode;
    }

    /**
     * Offline messages use the patient wording.
     */
    public boolean isPatientMode()
    {
        return this.patientMode;
    }

    public void setPatientMode(boolean patientMode)
    {
        this.patientMode = patientMode;
    }

    /**
     * Lists use their compact layout.
     */
    public boolean isCompact()
    {
        return this.compact;
    }

    public void setCompact(boolean compact)
    {
        this.compact = compact;
    }

    /**
     * Requests use the legacy headers.
     */
    public boolean isLegacyMode()
    {
        return this.legacyMode;
    }

    public void setLegacyMode(boolean legacyMode)
    {
        this.legacyMode = legacyMode;
    }

    /**
     * The load test's name for legacy mode: its requests go out as it filled them, DeviceID included.
     */
    public boolean isSuspended()
    {
        // Reads the same legacyMode field as isLegacyMode; there is no separate suspended state.
        return this.legacyMode;
    }

    public void setSuspended(boolean suspended)
    {
        // Writes legacyMode, so this setter and setLegacyMode overwrite each other:
        // setLegacyMode(true) followed by setSuspended(false) leaves isLegacyMode false.
        this.legacyMode = suspended;
    }

    /**
     * Drug codes are looked up while typing.
     */
    public boolean isActiveCodeLookupEnabled()
    {
        return this.activeCodeLookupEnabled;
    }

    public void setActiveCodeLookupEnabled(boolean activeCodeLookupEnabled)
    {
        this.activeCodeLookupEnabled = activeCodeLookupEnabled;
    }

    /**
     * Server replies are not validated.
     */
    public boolean isReplyValidationDisabled()
    {
        return this.replyValidationDisabled;
    }

    public void setReplyValidationDisabled(boolean replyValidationDisabled)
    {
        this.replyValidationDisabled = replyValidationDisabled;
    }

    /**
     * The device works without a server (no failure notices are sent).
     */
    public boolean isStandalone()
    {
        return this.standalone;
    }

    public void setStandalone(boolean standalone)
    {
        this.standalone = standalone;
    }

    /**
     * The user's email address has been verified.
     */
    public boolean isEmailVerified()
    {
        return this.emailVerified;
    }

    public void setEmailVerified(boolean emailVerified)
    {
        this.emailVerified = emailVerified;
    }

    /**
     * Starts at 0 and is stored as given; nothing here limits its range or links it to
     * emailVerified.
     */
    private int allowEmailVerification = 0;

    public int getAllowEmailVerification()
    {
        return this.allowEmailVerification;
    }

    public void setAllowEmailVerification(int allowEmailVerification)
    {
        this.allowEmailVerification = allowEmailVerification;
    }

    /**
     * Starts at 0 and is stored as given, with no range check, the same as allowEmailVerification.
     */
    private int allowSmsVerification = 0;

    public int getAllowSmsVerification()
    {
        return this.allowSmsVerification;
    }

    public void setAllowSmsVerification(int allowSmsVerification)
    {
        this.allowSmsVerification = allowSmsVerification;
    }

    // Label and control options the server sends for the iOS client; kept as sent.

    private boolean iosLabelCheckForInfiniteLoops = false;

    /**
     * These flags are only stored and returned; no code in this class reads them.
     */
    public boolean isIosLabelCheckForInfiniteLoops()
    {
        return this.iosLabelCheckForInfiniteLoops;
    }

    public void setIosLabelCheckForInfiniteLoops(boolean iosLabelCheckForInfiniteLoops)
    {
        this.iosLabelCheckForInfiniteLoops = iosLabelCheckForInfiniteLoops;
    }

    private boolean iosLabelDisableCleverSizingIfInfiniteLoops = false;

    public boolean isIosLabelDisableCleverSizingIfInfiniteLoops()
    {
        return this.iosLabelDisableCleverSizingIfInfiniteLoops;
    }

    public void setIosLabelDisableCleverSizingIfInfiniteLoops(boolean iosLabelDisableCleverSizingIfInfiniteLoops)
    {
        this.iosLabelDisableCleverSizingIfInfiniteLoops = iosLabelDisableCleverSizingIfInfiniteLoops;
    }

    private boolean iosLabelDisableCleverSizingIfHidden = false;

    public boolean isIosLabelDisableCleverSizingIfHidden()
    {
        return this.iosLabelDisableCleverSizingIfHidden;
    }

    public void setIosLabelDisableCleverSizingIfHidden(boolean iosLabelDisableCleverSizingIfHidden)
    {
        this.iosLabelDisableCleverSizingIfHidden = iosLabelDisableCleverSizingIfHidden;
    }

    private boolean iosLabelDisableCleverSizingIfEmpty = false;

    public boolean isIosLabelDisableCleverSizingIfEmpty()
    {
        return this.iosLabelDisableCleverSizingIfEmpty;
    }

    public void setIosLabelDisableCleverSizingIfEmpty(boolean iosLabelDisableCleverSizingIfEmpty)
    {
        this.iosLabelDisableCleverSizingIfEmpty = iosLabelDisableCleverSizingIfEmpty;
    }

    private boolean iosUsesMdcButtons = false;

    public boolean isIosUsesMdcButtons()
    {
        return this.iosUsesMdcButtons;
    }

    public void setIosUsesMdcButtons(boolean iosUsesMdcButtons)
    {
        this.iosUsesMdcButtons = iosUsesMdcButtons;
    }

    private boolean iosUsesBetterFontSizes = false;

    public boolean isIosUsesBetterFontSizes()
    {
        return this.iosUsesBetterFontSizes;
    }

    public void setIosUsesBetterFontSizes(boolean iosUsesBetterFontSizes)
    {
        this.iosUsesBetterFontSizes = iosUsesBetterFontSizes;
    }

    private boolean iosUsesUiControlEnabledMethod = false;

    public boolean isIosUsesUiControlEnabledMethod()
    {
        return this.iosUsesUiControlEnabledMethod;
    }

    public void setIosUsesUiControlEnabledMethod(boolean iosUsesUiControlEnabledMethod)
    {
        this.iosUsesUiControlEnabledMethod = iosUsesUiControlEnabledMethod;
    }

    /**
     * Another name for isPatientApp, with the same patientApp field behind it.
     */
    public boolean isPatientAppMode()
    {
        return isPatientApp();
    }

    /**
     * Session2.hasLoginCount: the user has a login count (a super user session).
     */
    public boolean hasLoginCount()
    {
        // Reads no instance state: it asks Session2, so every ClinicalSettings object gives the
        // same answer at the same moment.
        return Session2.hasLoginCount();
    }

    public boolean isCompactDisplay()
    {
        // Another name for isCompact; setCompact changes both.
        return isCompact();
    }

    /**
     * Starts false, so storage is taken as writable until setReadOnly(true) is called.
     */
    private boolean readOnly = false;

    /**
     * The device's local storage cannot be written.
     */
    public boolean isReadOnly()
    {
        return this.readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    /**
     * True when dialogs can be shown: the device has a display (not running headless).
     */
    public boolean isUiAvailable()
    {
        // Worked out on every call from the Java runtime's headless setting rather than stored,
        // and there is no setter, so nothing in this class can change the answer.
        return !java.awt.GraphicsEnvironment.isHeadless();
    }

    /**
     * The session timeout override: negative unset, 0 off, positive on.
     */
    public int getFirstSetting()
    {
        // Returns priority, the same field as getPriority, so setPriority sets this value; the
        // default of -1 means unset.
        return this.priority;
    }

    /**
     * The retention timeout override: negative unset, 0 off, positive on.
     */
    public int getSecondSetting()
    {
        // Returns rank, the same field as getRank, so setRank sets this value; the default of -1
        // means unset.
        return this.rank;
    }

    /**
     * Starts false, so the patient record keeps tasks, report templates and slots until
     * setClinicalOnly(true) is called.
     */
    private boolean clinicalOnly = false;

    /**
     * The device shows clinical data only: tasks, report templates and slots are left out of the
     * patient record.
     */
    public boolean isClinicalOnly()
    {
        return this.clinicalOnly;
    }

    public void setClinicalOnly(boolean clinicalOnly)
    {
        this.clinicalOnly = clinicalOnly;
    }

    /**
     * Starts false, so attachments stay linked to patients when admin data is removed until this
     * flag is set.
     */
    private boolean attachmentCleanupEnabled = false;

    /**
     * Attachments and communications are unlinked from patients when admin data is removed.
     */
    public boolean isAttachmentCleanupEnabled()
    {
        return this.attachmentCleanupEnabled;
    }

    public void setAttachmentCleanupEnabled(boolean attachmentCleanupEnabled)
    {
        this.attachmentCleanupEnabled = attachmentCleanupEnabled;
    }

    /**
     * Starts false, so medications use no status icons until this flag is set.
     */
    private boolean medicationStatusIcons = false;

    /**
     * Medications show their own icons when stopped or given with a diluent.
     */
    public boolean isMedicationStatusIcons()
    {
        return this.medicationStatusIcons;
    }

    public void setMedicationStatusIcons(boolean medicationStatusIcons)
    {
        this.medicationStatusIcons = medicationStatusIcons;
    }
}
