/*
 * Records which online services a patient, or someone acting for a patient, may use at one
 * organisation. It holds a bit mask of patient-allowed service codes, the organisation's own
 * per-service flags, an end stamp, access cutoffs and optional details of another patient, all
 * saved to and loaded from XML. canAccessService grants a service only when both the mask and the
 * matching organisation flag allow it, with one exception for the summary record. The static
 * helpers read the background patient from PatientCache and the staff member from Session2, filter
 * that patient's online access list with PatientOrganisationMatcher and the shared transformers,
 * and build translated service names and refusal messages.
 */
package app.clinical;

import java.util.Collection;

public class OnlinePatientAccess extends AbstractClinicalEntry
{
    private String patientId = "";
    private String organisationUid = "";
    private String patientRepresentingId = "";
    private String typeUniqueId = "";
    private long servicesAllowed;
    private long preferredContactMethod;
    private StaffDateValue endedStaff;
    /**
     * Null unless load finds an OtherPatientDetails child; save writes that child only when this
     * is set.
     */
    private PatientDetails otherPatientDetails;
    private int legalBasis;
    /**
     * Both cutoffs start unset and load through getDateTimeOrDefault.
     */
    private FuzzyDate fullCutoff;
    private FuzzyDate codedCutoff;
    private boolean orgFullRecordAccessEnabled;
    private boolean orgCodedRecordAccessEnabled;
    private boolean orgApptBookingAccessEnabled;
    private boolean orgMessagingAccessEnabled;
    private boolean orgRequestMedicationAccessEnabled;
    private boolean orgSummaryRecordAccessEnabled;
    private boolean orgPatAppEnabled;
    /**
     * Shared transformers for filtering lists of accesses (appointment access, organisation uid
     * and not-ended); the static block at the end of the class assigns them.
     */
    public static final Transformer APPOINTMENT_ACCESS;
    public static final Transformer ORGANISATION_UID;
    public static final Transformer ACTIVE_ACCESS;

    /**
     * The mask starts empty and every organisation flag starts false, except the summary record
     * and patient app flags, which start true.
     */
    public OnlinePatientAccess()
    {
        this.servicesAllowed = 0L;
        this.preferredContactMethod = 0L;
        this.endedStaff = StaffDateValue.empty();
        this.otherPatientDetails = null;
        this.legalBasis = 0;
        this.fullCutoff = FuzzyDate.unset();
        this.codedCutoff = FuzzyDate.unset();
        this.orgFullRecordAccessEnabled = false;
        this.orgCodedRecordAccessEnabled = false;
        this.orgApptBookingAccessEnabled = false;
        this.orgMessagingAccessEnabled = false;
        this.orgRequestMedicationAccessEnabled = false;
        this.orgSummaryRecordAccessEnabled = true;
        this.orgPatAppEnabled = true;
    }

    /**
     * The end stamp is written under two attribute names, EndedStaffUid and Ended, and load reads
     * it back from the same pair.
     */
    @Override
    public void save(final XmlTag element, final boolean completed)
    {
        element.setStringAttribute("patientId", patientId);
        element.setStringAttribute("OrganisationUid", organisationUid);
        element.setStringAttribute("PatientRepresentingId", patientRepresentingId);
        element.setStringAttribute("typeUniqueId", typeUniqueId);
        element.setLongAttribute("ServicesAllowed", this.servicesAllowed);
        element.setLongAttribute("PreferredContactMethod", this.preferredContactMethod);
        this.endedStaff.saveFields(element, "EndedStaffUid", "Ended");
        element.setYesIfTrue("OrgFullRecordAccessEnabled", this.orgFullRecordAccessEnabled);
        element.setYesIfTrue("OrgCodedRecordAccessEnabled", this.orgCodedRecordAccessEnabled);
        element.setYesIfTrue("OrgApptBookingAccessEnabled", this.orgApptBookingAccessEnabled);
        element.setYesIfTrue("OrgMessagingAccessEnabled", this.orgMessagingAccessEnabled);
        element.setYesIfTrue("OrgRequestMedicationAccessEnabled", this.orgRequestMedicationAccessEnabled);
        element.setYesIfTrue("OrgSummaryRecordAccessEnabled", this.orgSummaryRecordAccessEnabled);
        element.setYesIfTrue("OrgPatAppEnabled", this.orgPatAppEnabled);
        element.setIntAttributeIfChanged("LegalBasis", this.legalBasis, 0);
        element.setDateTimeAttribute("FullCutoff", this.fullCutoff);
        element.setDateTimeAttribute("CodedCutoff", this.codedCutoff);
        if (this.otherPatientDetails != null)
        {
            final XmlTag tag = new XmlTag("OtherPatientDetails");
            this.otherPatientDetails.saveTo(tag);
            element.addChild(tag);
        }
    }

    /**
     * endedStaff is replaced by a new StaffDateValue on each load rather than filled in place, so
     * an object returned earlier by getEndedStaff keeps its old values.
     */
    @Override
    public void load(final XmlTag element)
    {
        patientId = element.getAttributeOrEmpty("patientId");
        organisationUid = element.getAttributeOrEmpty("OrganisationUid");
        patientRepresentingId = element.getAttributeOrEmpty("PatientRepresentingId");
        typeUniqueId = element.getAttributeOrEmpty("typeUniqueId");
        this.servicesAllowed = element.getLongAttributeOr("ServicesAllowed", 0L);
        this.preferredContactMethod = element.getLongAttributeOr("PreferredContactMethod", 0L);
        (this.endedStaff = new StaffDateValue()).loadFields(element, "EndedStaffUid", "Ended");
        this.orgFullRecordAccessEnabled = element.getFlagAttribute("OrgFullRecordAccessEnabled");
        this.orgCodedRecordAccessEnabled = element.getFlagAttribute("OrgCodedRecordAccessEnabled");
        this.orgApptBookingAccessEnabled = element.getFlagAttribute("OrgApptBookingAccessEnabled");
        this.orgMessagingAccessEnabled = element.getFlagAttribute("OrgMessagingAccessEnabled");
        this.orgRequestMedicationAccessEnabled = element.getFlagAttribute("OrgRequestMedicationAccessEnabled");
        // When these attributes are absent, the summary record flag defaults to true, as in the
        // constructor, but the patient app flag defaults to false, although a new access starts
        // with it true.
        this.orgSummaryRecordAccessEnabled = element.getFlagAttributeOr("OrgSummaryRecordAccessEnabled", true);
        this.orgPatAppEnabled = element.getFlagAttributeOr("OrgPatAppEnabled", false);
        this.legalBasis = element.getIntAttribute("LegalBasis", 0);
        this.fullCutoff = element.getDateTimeOrDefault("FullCutoff");
        this.codedCutoff = element.getDateTimeOrDefault("CodedCutoff");
        // With no OtherPatientDetails child, any details held before the load are left as they
        // were.
        final XmlTag tag = element.getChildTag("OtherPatientDetails");
        if (tag != null)
        {
            this.otherPatientDetails = new PatientDetails();
            this.otherPatientDetails.loadFrom(tag);
        }
    }

    @Override
    public String getTagName()
    {
        return "OnlinePatientAccess";
    }

    public OnlinePatientAccess newInstance()
    {
        return new OnlinePatientAccess();
    }

    @Override
    public String getPatientUniqueId()
    {
        return patientId;
    }

    public void setPatientId(final String patientId)
    {
        this.patientId = patientId;
    }

    public String getOrganisationUid()
    {
        return organisationUid;
    }

    public void setOrganisationUid(final String organisationUid)
    {
        this.organisationUid = organisationUid;
    }

    public String getPatientRepresentingId()
    {
        return patientRepresentingId;
    }

    public void setPatientRepresentingId(final String patientRepresentingId)
    {
        this.patientRepresentingId = patientRepresentingId;
    }

    public String getTypeUniqueId()
    {
        return typeUniqueId;
    }

    public void setTypeUniqueId(final String typeUniqueId)
    {
        this.typeUniqueId = typeUniqueId;
    }

    public long getServicesAllowed()
    {
        return this.servicesAllowed;
    }

    public long getPreferredContactMethod()
    {
        return this.preferredContactMethod;
    }

    public StaffDateValue getEndedStaff()
    {
        return this.endedStaff;
    }

    public boolean isOrgFullRecordAccessEnabled()
    {
        return this.orgFullRecordAccessEnabled;
    }

    public void setOrgFullRecordAccessEnabled(final boolean orgFullRecordAccessEnabled)
    {
        this.orgFullRecordAccessEnabled = orgFullRecordAccessEnabled;
    }

    public boolean isOrgCodedRecordAccessEnabled()
    {
        return this.orgCodedRecordAccessEnabled;
    }

    public void setOrgCodedRecordAccessEnabled(final boolean orgCodedRecordAccessEnabled)
    {
        this.orgCodedRecordAccessEnabled = orgCodedRecordAccessEnabled;
    }

    public boolean isOrgApptBookingAccessEnabled()
    {
        return this.orgApptBookingAccessEnabled;
    }

    public void setOrgApptBookingAccessEnabled(final boolean orgApptBookingAccessEnabled)
    {
        this.orgApptBookingAccessEnabled = orgApptBookingAccessEnabled;
    }

    public boolean isOrgMessagingAccessEnabled()
    {
        return this.orgMessagingAccessEnabled;
    }

    public void setOrgMessagingAccessEnabled(final boolean orgMessagingAccessEnabled)
    {
        this.orgMessagingAccessEnabled = orgMessagingAccessEnabled;
    }

    public PatientDetails getOtherPatientDetails()
    {
        return this.otherPatientDetails;
    }

    public boolean isOrgRequestMedicationAccessEnabled()
    {
        return this.orgRequestMedicationAccessEnabled;
    }

    public void setOrgRequestMedicationAccessEnabled(final boolean orgRequestMedicationAccessEnabled)
    {
        this.orgRequestMedicationAccessEnabled = orgRequestMedicationAccessEnabled;
    }

    public boolean isOrgSummaryRecordAccessEnabled()
    {
        return this.orgSummaryRecordAccessEnabled;
    }

    public boolean isOrgPatAppEnabled()
    {
        return this.orgPatAppEnabled;
    }

    public void setOrgPatAppEnabled(final boolean orgPatAppEnabled)
    {
        this.orgPatAppEnabled = orgPatAppEnabled;
    }

    public int getLegalBasis()
    {
        return this.legalBasis;
    }

    public void setLegalBasis(final int legalBasis)
    {
        this.legalBasis = legalBasis;
    }

    public FuzzyDate getFullCutoff()
    {
        return this.fullCutoff;
    }

    public FuzzyDate getCodedCutoff()
    {
        return this.codedCutoff;
    }

    // servicesAllowed is a bit mask of service codes
    public boolean hasService(final long service)
    {
        // Any overlapping bit counts. With servicesAllowed 6 (2 | 4), hasService(2) gives 2 > 0,
        // which is true, and hasService(8) gives 0, which is false.
        return (this.servicesAllowed & service) > 0L;
    }

    /**
     * Allowing ORs the code into the mask. Disallowing subtracts the code only after hasService
     * confirms it is present, so for a single-bit code, 6 cleared of 2 becomes 4, and clearing an
     * absent bit leaves the mask unchanged.
     */
    public void setService(final long service, final boolean allowed)
    {
        if (allowed)
        {
            this.servicesAllowed |= service;
        }
        else if (this.hasService(service))
        {
            this.servicesAllowed -= service;
        }
    }

    /**
     * These three shortcuts test codes 2, 512 and 4, which getServiceName names Appointments,
     * Messaging and Request Medication.
     */
    public boolean hasAppointmentAccess()
    {
        return this.hasService(2L);
    }

    public boolean hasMessagingAccess()
    {
        return this.hasService(512L);
    }

    public boolean hasMedicationAccess()
    {
        return this.hasService(4L);
    }

    /**
     * Unknown codes, including combined masks such as 3, are logged as errors and give an empty
     * string.
     */
    public static String getServiceName(final long serviceCode)
    {
        if (serviceCode == 2L)
        {
            return TranslationCalls.translate("Appointments");
        }
        if (serviceCode == 4L)
        {
            return TranslationCalls.translate("Request Medication");
        }
        if (serviceCode == 8L)
        {
            return TranslationCalls.translate("Questionnaires");
        }
        if (serviceCode == 64L)
        {
            return TranslationCalls.translate("Summary Record");
        }
        if (serviceCode == 1L)
        {
            return TranslationCalls.translate("Full Clinical Record");
        }
        if (serviceCode == 128L)
        {
            return TranslationCalls.translate("Detailed Coded Record");
        }
        if (serviceCode == 512L)
        {
            return TranslationCalls.translate("Messaging");
        }
        if (serviceCode == 1024L)
        {
            return TranslationCalls.translate("View Sharing Status");
        }
        if (serviceCode == 2048L)
        {
            return TranslationCalls.translate("Record Audit");
        }
        if (serviceCode == 4096L)
        {
            return TranslationCalls.translate("Change Pharmacy");
        }
        if (serviceCode == 8192L)
        {
            return TranslationCalls.translate("Manage Sharing Rules And Requests");
        }
        if (serviceCode == 65536L)
        {
            return TranslationCalls.translate("Access SystmConnect");
        }
        DiagnosticLog.logErrorMessage("Unexpected service: [" + serviceCode + "]");
        return "";
    }

    public boolean isRepresentingSelf()
    {
        return patientId.equals(patientRepresentingId);
    }

    /**
     * True when the mask includes either record code, 128 or 1.
     */
    public boolean hasClinicalRecordAccess()
    {
        return this.hasService(128L) || this.hasService(1L);
    }

    /**
     * Needs at least one organisation record flag. When only the coded flag is on, the mask must
     * not hold code 1, and when only the full flag is on, it must not hold code 128. For example,
     * coded on, full off and a mask of 1 gives false, while both flags on gives true for any mask.
     */
    public boolean hasRecordAccess()
    {
        return (this.isOrgFullRecordAccessEnabled() || this.isOrgCodedRecordAccessEnabled()) && (!this.isOrgCodedRecordAccessEnabled() || this.isOrgFullRecordAccessEnabled() || !this.hasService(1L)) && (!this.isOrgFullRecordAccessEnabled() || this.isOrgCodedRecordAccessEnabled() || !this.hasService(128L));
    }

    public boolean isEnded()
    {
        final FuzzyDate endedDate = this.endedStaff.getDate();
        return endedDate != null && !endedDate.isPast();
    }

    /**
     * Uses the background patient's access list and the logged-in staff member's organisation uid.
     * PatientCache must have a background patient, because it is dereferenced without a check.
     */
    public static DataList getAll()
    {
        final PatientRecord patient = PatientCache.getBackgroundPatient();
        final String organisationId = Session2.getStaffMember().getOrganisationUid();
        final String patientId = patient.getUniqueId();
        return filterByPatientAndOrg(patient.getOnlineAccessList(), organisationId, patientId);
    }

    public UniqueEntity createNew()
    {
        return this.newInstance();
    }

    /**
     * Compares the given patient's unique id with this access's patient id; the patient must not
     * be null.
     */
    public boolean isForUser(final PatientRecord patient)
    {
        return patient.getUniqueId().equals(patientId);
    }

    /**
     * Keeps the entries that PatientOrganisationMatcher, built from orgId and patientId in that
     * order, maps to Boolean true.
     */
    public static DataList filterByPatientAndOrg(final DataList all, final String orgId, final String patientId)
    {
        return DataList.filterEqual((Collection)all, (Object)true, new PatientOrganisationMatcher(orgId, patientId));
    }

    /**
     * Narrows the patient-and-organisation matches to those whose organisation uid equals the
     * typeUniqueId argument. It returns getSingle of that list, or null when nothing matches.
     */
    public static OnlinePatientAccess findFirstByPatientOrgAndType(final DataList all, final String orgId, final String patientId, final String typeUniqueId)
    {
        final DataList preferences = filterByPatientAndOrg(all, orgId, patientId);
        final DataList list = DataList.filterEqual((Collection)preferences, (Object)typeUniqueId, OnlinePatientAccess.ORGANISATION_UID);
        if (DataList.isNullOrEmpty(list))
        {
            return null;
        }
        return (OnlinePatientAccess) list.getSingle();
    }

    /**
     * Stamps the end as now through StaffDateValue.createNow and clears every allowed service; the
     * organisation flags are left untouched.
     */
    public void reset()
    {
        this.endedStaff = StaffDateValue.createNow();
        this.servicesAllowed = 0L;
    }

    /**
     * Requires both the patient mask and isOrganisationEnabled for the code, except that the
     * summary record, code 64, is always granted when the background patient lacks full access.
     * Example: for such a patient, a mask of 0 with code 64 gives true, while a mask of 2 with
     * appointment booking turned off gives false.
     */
    public boolean canAccessService(final long service)
    {
        final boolean hasPatientPreference = this.hasService(service);
        final boolean orgPreference = this.isOrganisationEnabled(service);
        boolean canAccess = hasPatientPreference && orgPreference;
        if (service == 64L && !PatientCache.getBackgroundPatient().hasFullAccess())
        {
            canAccess = true;
        }
        return canAccess;
    }

    /**
     * False when no access is found for the organisation; otherwise canAccessService decides.
     */
    public static boolean canAccess(final Organisation organisation, final long service)
    {
        final OnlinePatientAccess pref = findOrganisationPreference(organisation);
        boolean allowed = false;
        if (pref != null)
        {
            allowed = pref.canAccessService(service);
        }
        return allowed;
    }

    /**
     * Searches the background patient's access list, passing the staff member's organisation uid,
     * the patient's unique id and the organisation's unique id, in that order, as the arguments of
     * findFirstByPatientOrgAndType.
     */
    public static OnlinePatientAccess findOrganisationPreference(final Organisation organisation)
    {
        final PatientRecord useCase = PatientCache.getBackgroundPatient();
        final String patientId = Session2.getStaffMember().getOrganisationUid();
        return findFirstByPatientOrgAndType(useCase.getOnlineAccessList(), patientId, useCase.getUniqueId(), organisation.getUniqueId());
    }

    /**
     * Checks the organisation of every care episode in the background patient's plan statuses and
     * ORs the results, so one allowing organisation is enough and an empty list gives false. The
     * loop does not stop at the first true.
     */
    public static boolean anyOrganisationHas(final long service)
    {
        boolean allowed = false;
        final PatientRecord useCase = PatientCache.getBackgroundPatient();
        final DataList preferences = useCase.getPatientPlanStatuses();
        for (int i = 0; i < preferences.size(); ++i)
        {
            final CareEpisode appomiantment = (CareEpisode)preferences.get(i);
            final Organisation org = appomiantment.getOrganisation();
            final boolean available = canAccess(org, service);
            allowed = (allowed || available);
        }
        return allowed;
    }

    /**
     * Maps a service code to its organisation flag, with both record codes, 1 and 128, going
     * through hasRecordAccess. Any other code, such as 8, logs a debug line with its name and is
     * allowed, giving true.
     */
    public boolean isOrganisationEnabled(final long service)
    {
        if (service == 2L)
        {
            return this.orgApptBookingAccessEnabled;
        }
        if (service == 128L || service == 1L)
        {
            return this.hasRecordAccess();
        }
        if (service == 4L)
        {
            return this.orgRequestMedicationAccessEnabled;
        }
        if (service == 512L)
        {
            return this.orgMessagingAccessEnabled;
        }
        if (service == 64L)
        {
            return this.orgSummaryRecordAccessEnabled;
        }
        Log.debug("Failed to find an organisation preference to match service access " + getServiceName(service));
        return true;
    }

    /**
     * Medication (4), appointments (2) and messaging (512) each get their own text; every other
     * code is logged and gets a general message.
     */
    public static String getNoServicesMessage(final long service)
    {
        String message;
        if (service == 4L)
        {
            message = TranslationCalls.translate("There are no organisations for you to request medication from. Your healthcare providers aren't currently linked with Airmid.");
        }
        else if (service == 2L)
        {
            message = TranslationCalls.translate("There are no organisations for you to book an appointment with. Your healthcare providers aren't currently linked with Airmid.");
        }
        else if (service == 512L)
        {
            message = TranslationCalls.translate("There are no organisations for you to message. Your healthcare providers aren't currently linked with Airmid.");
        }
        else
        {
            Log.debug("Unhandled service " + service);
            message = TranslationCalls.translate("This functionality is not available. Your healthcare providers aren't currently linked with Airmid.");
        }
        return message;
    }

    /**
     * Chooses between two sets of messages. When an access exists, the organisation has the
     * patient app on, and isOrganisationEnabled allows the service, the organisation side is open,
     * so the text points to the Organisations screen. Otherwise the text says the organisation has
     * disabled the service. The preference comes from the active patient, not the background
     * patient used elsewhere in this class.
     */
    public static String getDisabledMessage(final Organisation organisation, final long service)
    {
        final String orgName = organisation.getName();
        final OnlinePatientAccess organisationPreference = PatientCache.getActivePatient().findOrganisationPreference(organisation);
        if (organisationPreference != null && organisationPreference.isOrgPatAppEnabled() && organisationPreference.isOrganisationEnabled(service))
        {
            String message;
            if (service == 4L)
            {
                message = TranslationCalls.translateWithContextAndArg("You cannot request medication from {0}. You can request access to this service from the Organisations screen.", "{0} = the name of the organisation/practice", (Object)orgName);
            }
            else if (service == 2L)
            {
                message = TranslationCalls.translateWithContextAndArg("You cannot book an appointment with {0}. You can request access to this service from the Organisations screen.", "{0} = the name of the organisation/practice", (Object)orgName);
            }
            else if (service == 512L)
            {
                message = TranslationCalls.translateWithContextAndArg("You cannot message {0}. You can request access to this service from the Organisations screen.", "{0} = the name of the organisation/practice", (Object)orgName);
            }
            else
            {
                Log.debug("Unhandled service " + service);
                message = TranslationCalls.translate("This functionality is not available. You can request access to this service from the Organisations screen.");
            }
            return message;
        }
        String message;
        if (service == 4L)
        {
            message = TranslationCalls.translateWithContextAndArg("You cannot request medication from {0}. The organisation has disabled this functionality.", "{0} = the name of the organisation/practice", (Object)orgName);
        }
        else if (service == 2L)
        {
            message = TranslationCalls.translateWithContextAndArg("You cannot book an appointment with {0}. The organisation has disabled this functionality.", "{0} = the name of the organisation/practice", (Object)orgName);
        }
        else if (service == 512L)
        {
            message = TranslationCalls.translateWithContextAndArg("You cannot message {0}. The organisation has disabled this functionality.", "{0} = the name of the organisation/practice", (Object)orgName);
        }
        else
        {
            Log.debug("Unhandled service " + service);
            message = TranslationCalls.translate("This functionality is not available. It has been disabled by the organisation.");
        }
        return message;
    }

    /**
     * Static initialisers run in textual order, so this block assigns the three transformers
     * before CURRENT_MATCHER and ORGANISATION_ID below copy them. If those fields were placed
     * above this block, they would copy null.
     */
    static
    {
        APPOINTMENT_ACCESS = new AppointmentAccessPredicate();
        ORGANISATION_UID = new OrganisationUidExtractor();
        ACTIVE_ACCESS = new NotEndedPredicate();
    }

    /** Same as ACTIVE_ACCESS: true for accesses that have not ended. */
    public static final Transformer CURRENT_MATCHER = ACTIVE_ACCESS;
    /** Same as ORGANISATION_UID. */
    public static final Transformer ORGANISATION_ID = ORGANISATION_UID;

    /** The organisation (uid) this access is held at. */
    public String getLocationName()
    {
        return getOrganisationUid();
    }

    public String getRepresentingPatientId()
    {
        return getPatientRepresentingId();
    }

    /** The cutoff of detailed coded record access (service 128). */
    public FuzzyDate getExportCutoff()
    {
        return getCodedCutoff();
    }

    /** The accesses of the list held for the given staff member and patient. */
    public static DataList filterFor(final DataList all, final String staffId, final String patientId)
    {
        // staffId is passed on as the orgId argument.
        return filterByPatientAndOrg(all, staffId, patientId);
    }

    /** The first access of the list for the staff member and patient held at the organisation, or null. */
    public static OnlinePatientAccess find(final DataList all, final String staffId, final String patientId, final String orgId)
    {
        // Unlike findFirstByPatientOrgAndType, which calls getSingle, this takes element 0 of the
        // narrowed list.
        final DataList list = DataList.filterEqual((Collection)filterFor(all, staffId, patientId), (Object)orgId, ORGANISATION_UID);
        if (DataList.isNullOrEmpty(list))
        {
            return null;
        }
        return (OnlinePatientAccess) list.get(0);
    }
}
