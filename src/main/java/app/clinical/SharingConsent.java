/*
 * Records one patient sharing consent: a type saying which direction or channel is shared, and a
 * setting saying allowed, denied or implied, stored as XML attributes. saveConsent is the main
 * write path: it skips unchanged settings, reuses a consent that is already dirty or adds a new
 * one, then sets it as the patient's incoming or outgoing consent. Summary text is built from the
 * type and setting through translated strings, with separate wording for patient app data sharing.
 * findLatestConsent picks the newest consent of a type made at the login's organisation.
 */
package app.clinical;

import java.util.HashMap;

public class SharingConsent extends AbstractClinicalEntry implements SummaryProvider
{
    // Constants

    public static final String SHARING_CONSENT_TAG = "SharingConsent";
    private static final String TYPE_KEY = "Type";
    private static final String SETTING_KEY = "Setting";
    private static final String IMPLIED_TYPE_KEY = "ImpliedType";
    private static final String IMPLIED_REASON_KEY = "ImpliedReason";

    /**
     * getSettingType returns this for both implied settings, grouping them under one code.
     */
    public static final long IMPLIED_TYPE_CONSENT = 4;

    /**
     * Setting codes 5 to 8; isAllowedSetting treats 5 and 7 as allowing sharing.
     */
    public static final long SETTING_ALLOWED = 5;
    public static final long SETTING_DENIED = 6;
    public static final long SETTING_IMPLIED_ALLOWED = 7;
    public static final long SETTING_IMPLIED_DENIED = 8;

    public static final long VALUE_ONE = 1;

    public static final long VALUE_TWO = 2;

    public static final long VALUE_THREE = 3;

    public static final long TYPE_SYSTMONE_OUTGOING = 11;        // GP Practice allowing other health and care staff to view records

    public static final long TYPE_SYSTMONE_INCOMING = 12;        // GP Practice viewing records available for other health and care staf

    public static final long TYPE_PATIENT_APP_OUTGOING = 14;        // GP Practice allowing Patients to view their data in the app

    public static final long TYPE_PATIENT_APP_INCOMING = 15;        // GP Practice choosing to view a patients data within the app

    // Patient allowing or stopping the viewing of data they entered in the patient app
    public static final long TYPE_PATIENT_APP_DATA_SHARING = 16;

    // Fields

    private long type = -1;
    private long setting = -1;
    private long impliedType = -1;
    private String impliedReason = "";

    // Constructors

    public static SharingConsent create(long consentType, long consentSetting)
    {
        SharingConsent consent = new SharingConsent();
        consent.initNew();
        consent.setType(consentType);
        consent.setSetting(consentSetting);
        return consent;
    }

    /**
     * Unlike saveConsent, this always appends a new consent and never compares it with, or sets it
     * as, the patient's incoming or outgoing consent.
     */
    public static void createAndAdd(Patient patient, long consentType, long consentSetting)
    {
        SharingConsent consent = create(consentType, consentSetting);
        consent.setEvent(patient.getEventSource());
        patient.getSharingConsents().add(consent);
    }

    /** Records a consent of the type with the setting on the patient (see saveConsent). */
    public static void recordConsent(Patient patient, long type, long setting, int impliedType, String impliedReason)
    {
        saveConsent(patient, type, setting, impliedType, impliedReason);
    }

    public Long getValue()
    {
        return getSetting();
    }

    public static long settingFor(boolean isAllowed)
    {
        return (isAllowed ? SETTING_ALLOWED : SETTING_DENIED);
    }

    public static boolean isAllowedSetting(long setting)
    {
        return setting == SETTING_ALLOWED || setting == SETTING_IMPLIED_ALLOWED;
    }

    // Instance Methods

    @Override
    public void readFields(XmlTag tag)
    {
        // Type and setting are read with no fallback, while a missing impliedType reads as -1 and
        // a missing impliedReason as empty, matching what writeFields leaves out.
        type = tag.getLongAttribute(TYPE_KEY);
        setting = tag.getLongAttribute(SETTING_KEY);
        impliedType = tag.getLongAttributeOr(IMPLIED_TYPE_KEY, -1);
        impliedReason = tag.getAttributeOrEmpty(IMPLIED_REASON_KEY);
    }

    @Override
    public void writeFields(XmlTag tag, boolean full)
    {
        tag.setLongAttribute(TYPE_KEY, type);
        tag.setLongAttribute(SETTING_KEY, setting);
        // The implied fields are written only when impliedType is set, so a consent without one
        // reads back as -1 and an empty reason.
        if (impliedType != -1)
        {
            tag.setLongAttributeIfNotNull(IMPLIED_TYPE_KEY, impliedType);
            tag.setAttributeIfNotNull(IMPLIED_REASON_KEY, impliedReason);
        }
    }

    @Override
    public void remapIds(HashMap map)
    {
        // The id is captured before and after the remap so the patient's incoming and outgoing
        // consent ids can follow it. Only an id equal to the old one is replaced; other ids are
        // left alone.
        String oldId = getUniqueId();

        super.remapIds(map);

        String mappedId = getUniqueId();

        Patient patient9 = getPatient();

        String inId = patient9.getConsentIdIn();
        if (inId != null && inId.equals(oldId))
        {
            patient9.setConsentIdIn(mappedId);
        }

        String outId = patient9.getConsentIdOut();
        if (outId != null && outId.equals(oldId))
        {
            patient9.setConsentIdOut(mappedId);
        }
    }

    /**
     * Collapses the setting: 5 stays 5, 6 stays 6, 7 and 8 both give IMPLIED_TYPE_CONSENT (4), and
     * an unset or any other value gives -1.
     */
    public long getSettingType()
    {
        // Consolidate some settings together
        long settingType = -1;
        if (setting == -1)
        {
            return settingType;
        }
        if (setting == SETTING_ALLOWED)
        {
            settingType = SETTING_ALLOWED;
        }
        else if (setting == SETTING_DENIED)
        {
            settingType = SETTING_DENIED;
        }
        else if (setting == SETTING_IMPLIED_DENIED || setting == SETTING_IMPLIED_ALLOWED)
        {
            settingType = IMPLIED_TYPE_CONSENT;
        }
        return settingType;
    }

    public static void saveConsent(Patient patient, long type, long setting, long impliedType, String impliedReason)
    {
        SharingConsent consent = null;
        // The patient's current consent of this type decides whether anything is written and
        // whether a record is reused.
        SharingConsent oldConsent = patient.getConsent(type);
        boolean update = false;
        if (oldConsent != null)
        {
            long oldSetting = oldConsent.getSetting();
            long oldImplType = oldConsent.getImpliedType();
            String oldReason = oldConsent.getImpliedReason();
            if (oldSetting == setting && impliedType == oldImplType && impliedReason.equals(oldReason))
            {
                // If status has not changed then do not save this event as we only want to store changes of status.
                return;
            }
            if (oldConsent.getDirty())
            {
                // The old one was already changed so we will reuse it.
                consent = oldConsent;
                update = true;
            }
        }
        // A new consent gets a fresh unique id; a reused one keeps its id and, because update is
        // true, is not added to the list again.
        if (consent == null)
        {
            consent = new SharingConsent();
            consent.assignNewUniqueId();
        }

        // The event source, type, setting and implied details are overwritten on new and reused
        // consents alike before the consent is flagged for saving.
        consent.setEvent(patient.getEventSource());
        consent.setType(type);
        consent.setSetting(setting);
        consent.setImpliedType(impliedType);
        consent.setImpliedReason(impliedReason);
        consent.markDirtyForSave();

        if (!update)
        {
            patient.getSharingConsents().add(consent);
        }

        // Only TYPE_SYSTMONE_INCOMING sets the incoming consent; every other type, the patient app
        // types included, is set as the outgoing consent.
        if (type == TYPE_SYSTMONE_INCOMING)
        {
            patient.setIncomingConsent(consent);
        }
        else
        {
            patient.setOutgoingConsent(consent);
        }
    }

    /**
     * Returns the setting only when it is one of the two implied codes, 7 or 8; any other value,
     * set or not, gives -1.
     */
    public long getImpliedSettingCode()
    {
        long impliedSetting = -1;
        if (setting == -1)
        {
            return impliedSetting;
        }
        if (setting == SETTING_IMPLIED_ALLOWED)
        {
            impliedSetting = SETTING_IMPLIED_ALLOWED;
        }
        else if (setting == SETTING_IMPLIED_DENIED)
        {
            impliedSetting = SETTING_IMPLIED_DENIED;
        }
        return impliedSetting;
    }

    /**
     * Returns impliedType as stored, since its unset value is already -1.
     */
    public long getImpliedTypeOrDefault()
    {
        if (impliedType != -1)
        {
            return impliedType;
        }
        return -1;
    }

    // Accessors & Mutators

    public Long getType()
    {
        return type;
    }

    public void setType(long type)
    {
        this.type = type;
    }

    public Long getSetting()
    {
        return setting;
    }

    public void setSetting(long setting)
    {
        this.setting = setting;
    }

    public Long getImpliedType()
    {
        return impliedType;
    }

    public void setImpliedType(long impliedType)
    {
        this.impliedType = impliedType;
    }

    public String getImpliedReason()
    {
        return impliedReason;
    }

    public void setImpliedReason(String impliedReason)
    {
        this.impliedReason = impliedReason;
    }

    @Override
    public String getTagName()
    {
        return SHARING_CONSENT_TAG;
    }

    @Override
    public SharingConsent newInstance()
    {
        return new SharingConsent();
    }

    @Override
    public DataList getSummaryLines(Patient patient)
    {
        // In zone L a non-empty patient-facing description becomes the single line; an empty one
        // falls through to the type-based text below.
        if (RegionChecks.isZoneL())
        {
            String l = getDescription();
            if (!StringUtils.isEmpty(l))
            {
                return new DataList(l);
            }
        }
        // App data sharing consents get their own wording, checked before the generic line, which
        // has no label for this type.
        if (getType() == TYPE_PATIENT_APP_DATA_SHARING)
        {
            return getAppAccessLines();
        }
        String value = TranslationCalls.translateWithContextAndArgs("{0} Record Sharing consent changed to: {1}",
                "Description of sharing consent in record. {0} is whether the sharing consent is incoming our outgoing. {1} is the value of the sharing consent.",
                getTypeLabel(), getSettingLabel());
        return new DataList(value);
    }

    private DataList getAppAccessLines()
    {
        String l;
        // Any setting other than SETTING_ALLOWED, including implied or unset, reads as the patient
        // stopping access.
        if (setting == SETTING_ALLOWED)
        {
            l = TranslationCalls.translate("The patient allowed you to view data they have entered using the patient app.");
        }
        else
        {
            l = TranslationCalls.translate("The patient stopped you from viewing data they have entered using the patient app.");
        }
        return DataList.singleton(l);
    }

    public String getDescription()
    {
        String description = "";

        // Only general practice or PRC hospital organisations get a description; for others an
        // error is logged and an empty string returned.
        Organisation organisation = getOwningOrganisation();
        if (organisation.isGeneralPractice() || organisation.isPrcHospital())
        {
            description = getSettingDescription();
        }
        else
        {
            DiagnosticLog.logErrorMessage(
                    "Got PatientSharingConsent " + getUniqueId() + " from non gp unit in the patient app. We need to implement the description. Org Type: "
                            + organisation.getType());
        }
        return description;
    }

    public String getSettingDescription()
    {
        String description = "";

        // TYPE_PATIENT_APP_DATA_SHARING and any unrecognised type log an error and give an empty
        // string.
        if (type == TYPE_SYSTMONE_OUTGOING)
        {
            description = describeSystmOneOutgoing();
        }
        else if (type == TYPE_SYSTMONE_INCOMING)
        {
            description = describeSystmOneIncoming();
        }
        else if (type == TYPE_PATIENT_APP_INCOMING)
        {
            description = describeAppIncoming();
        }
        else if (type == TYPE_PATIENT_APP_OUTGOING)
        {
            description = describeAppOutgoing();
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected sharing consent type: " + type);
        }
        return description;
    }

    /**
     * The app descriptions accept only the explicit settings 5 and 6; an implied or unset setting
     * logs an error and returns empty.
     */
    private String describeAppOutgoing()
    {
        if (setting == SETTING_ALLOWED)
        {
            return TranslationCalls.translate("Your GP record is now available for you to view within this app.");
        }
        else if (setting == SETTING_DENIED)
        {
            return TranslationCalls.translate("Your GP record is not yet available for you to view within this app.");
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected sharing consent setting: " + setting);
            return "";
        }
    }

    private String describeAppIncoming()
    {
        if (setting == SETTING_ALLOWED)
        {
            return TranslationCalls.translate("Your GP is able to view your data recorded within the app.");
        }
        else if (setting == SETTING_DENIED)
        {
            return TranslationCalls.translate("Your GP is not yet able to view your data recorded within this app.");
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected sharing consent setting: " + setting);
            return "";
        }
    }

    private String describeSystmOneOutgoing()
    {
        // The SystmOne descriptions treat an implied setting the same as the matching explicit
        // one.
        String description = "";
        if (setting == SETTING_ALLOWED || setting == SETTING_IMPLIED_ALLOWED)
        {
            description = TranslationCalls.translate("Your GP record is now available outside the practice for health and care staff treating you. [This option can be changed at your GP practice.]");
        }
        else if (setting == SETTING_DENIED || setting == SETTING_IMPLIED_DENIED)
        {
            description = TranslationCalls.translate("Your GP record is not yet available for health and care staff treating you outside the practice. [This option can be changed at your GP practice.]");
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected sharing consent setting: " + setting);
        }
        return description;
    }

    private String describeSystmOneIncoming()
    {

        String description = "";
        if (setting == SETTING_ALLOWED || setting == SETTING_IMPLIED_ALLOWED)
        {
            description = TranslationCalls.translate("Your health and care record that has been made available for other health and care staff to use is now used by your GP practice. [This option can be changed at your GP practice.]");
        }
        else if (setting == SETTING_DENIED || setting == SETTING_IMPLIED_DENIED)
        {
            description = TranslationCalls.translate("Your health and care record that has been made available for other health and care staff to use is not used by your GP practice. [This option can be changed at your GP practice.]");
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected sharing consent setting: " + setting);
        }
        return description;
    }

    /**
     * TYPE_PATIENT_APP_DATA_SHARING has no label here; getSummaryLines returns before calling this
     * for that type.
     */
    private String getTypeLabel()
    {
        String label = "";
        if (getType() == TYPE_SYSTMONE_OUTGOING)
        {
            label = TranslationCalls.translate("SystmOne Outgoing");
        }
        else if (getType() == TYPE_SYSTMONE_INCOMING)
        {
            label = TranslationCalls.translate("SystmOne Incoming");
        }
        else if (getType() == TYPE_PATIENT_APP_OUTGOING)
        {
            label = TranslationCalls.translate("Patient App Outgoing");
        }
        else if (getType() == TYPE_PATIENT_APP_INCOMING)
        {
            label = TranslationCalls.translate("Patient App Incoming");
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected sharing consent type: " + getType());
        }
        return label;
    }

    private String getSettingLabel()
    {
        // Starts from the translated "Unknown", so an unset or unexpected setting still yields a
        // label.
        String label = TranslationCalls.translate("Unknown");
        if (getSetting() == SETTING_ALLOWED)
        {
            label = TranslationCalls.translate("Yes");
        }
        else if (getSetting() == SETTING_DENIED)
        {
            label = TranslationCalls.translate("No");
        }
        else if (getSetting() == SETTING_IMPLIED_ALLOWED)
        {
            label = TranslationCalls.translate("(Implied) Yes");
        }
        else if (getSetting() == SETTING_IMPLIED_DENIED)
        {
            label = TranslationCalls.translate("(Implied) No");
        }
        return label;
    }

    //======================================================================//
    //                            SummaryProvider                           //
    //======================================================================//

    @Override
    public String getShortSummaryWeightings()
    {
        return "%1";
    }

    @Override
    public DataList getDetailLines(Patient patient)
    {
        return null;
    }

    @Override
    public DataList getExtraSummaryWeightings()
    {
        return null;
    }

    @Override
    public short getIcon()
    {
        return 29;
    }

    @Override
    public String getTypeDescription()
    {
        return "Sharing Consent Setting";
    }

    @Override
    public boolean getShouldBeDisplayed()
    {
        // Provisional events are hidden in zone L; otherwise display follows
        // RegionChecks.isNotZoneI.
        if (RegionChecks.isZoneL() && isEventProvisional())
        {
            return false;
        }

        return RegionChecks.isNotZoneI();
    }


    /**
     * Scans the patient's consents, with deleted ones when asked, keeping only those of the
     * requested type whose event owner belongs to the login's organisation. Returns the one with
     * the latest event date, or null when none match. On equal dates the earlier entry in the list
     * wins, because isLaterThan needs a strictly later date.
     */
    public static SharingConsent findLatestConsent(Patient patient, UserLocalLoginAudit login, long consentType, boolean includeDeletedEntries)
    {
        Organisation organisation = login.getOrganisation();
        DataList sharingConsents = patient.getConsents(includeDeletedEntries);
        int lineCount = sharingConsents.size();
        SharingConsent userConsent = null;

        for (int i1 = 0; i1 < lineCount; i1++)
        {
            SharingConsent sharingConsent = (SharingConsent) sharingConsents.get(i1);

            if (sharingConsent.getType() == consentType)
            {
                boolean sameUnit = organisation.equals(sharingConsent.getEvent().getOwner().getOrganisation());

                if (sameUnit && isLaterThan(userConsent, sharingConsent))
                {
                    userConsent = sharingConsent;
                }
            }
        }
        return userConsent;
    }

    private static boolean isLaterThan(SharingConsent latestSharingConsent, SharingConsent newSharingConsent)
    {
        // With no candidate yet, the first matching consent is taken.
        if (latestSharingConsent == null)
        {
            return true;
        }
        FuzzyDate dtLastConsent = latestSharingConsent.getDtEvent();
        FuzzyDate dtThisConsent = newSharingConsent.getDtEvent();

        return dtThisConsent.isAfter(dtLastConsent);
    }

    /**
     * A single shared mapper from a consent to its type; the mapper class holds no state.
     */
    public static final Transformer TYPE_MAPPER = new SharingConsentTypeMapper();

    /** Gives a consent's type, so DataList.filter finds the consents of one table. */
    public static final ValueTransformer TABLE_MATCHER = new ValueTransformer<SharingConsent, Long>() {
        public Long transform(SharingConsent item) {
            return item.getType();
        }
    };

    /**
     * These four accessors forward to the consolidated setting, the implied setting code, the
     * implied type and the implied reason.
     */
    public long getConsentSetting() {
        return getSettingType();
    }

    public long getImpliedConsent() {
        return getImpliedSettingCode();
    }

    public long getImpliedConsentType() {
        return getImpliedTypeOrDefault();
    }

    public String getImpliedConsentReason() {
        return getImpliedReason();
    }
}
