/*
 * Holds one registration episode of a patient at an organisation: start and end dates, a current
 * marker, the recording organisation id with an optional transferred-to id, a nullable set of flag
 * bits, a registration type and sharing switches. readFields and writeFields carry these as XML
 * attributes. The Organisation, StaffRole and Role objects are set from outside and never written.
 * compareTo orders episodes by start and then end date, while COMPARATOR orders them by
 * organisation name. isRegistered and isReferred combine the open state of the end date with the
 * member and resident bits.
 */
package app.clinical;

import java.util.Comparator;

public class CareEpisode extends UniqueEntity implements Comparable {
    public static final String TAG_NAME = "CareEpisode";

    /**
     * Orders by organisation name rather than by date, so every episode compared needs its
     * organisation object set, since the name is read from that object.
     */
    public static Comparator COMPARATOR = new CareEpisodeComparator();

    /**
     * These are the member and resident bits of flags. isMember and isResident pass the same
     * values, 1 and 2, as literals, so a change here must be made there too.
     */
    private static final long MEMBER_FLAG = 1L;
    private static final long RESIDENT_FLAG = 2L;

    private boolean current = false;
    private FuzzyDate start = null;
    private FuzzyDate end = null;
    private String organisationId = null;
    private String transferredToOrgId = null;
    /**
     * Boxed, so an absent Flags attribute reads back as null, which hasFlag treats as no bits set.
     */
    private Long flags = null;
    private String usualGpRoleId = null;
    private boolean privatePatient = false;
    /**
     * -1 marks no registration type. readFields falls back to it when the attribute is missing,
     * and writeFields writes it in every full write.
     */
    private long registrationType = -1L;
    private boolean sharingIn = false;
    private boolean sharedAdminAccess = false;

    /**
     * These resolved objects are outside readFields and writeFields, so they must be set again
     * after loading.
     */
    private Organisation organisation = null;
    private Organisation transferredTo = null;
    private StaffRole roleRef = null;

    /**
     * End is written in both modes, and only when not null; everything else is written only when
     * absoluteDatesOnly is false. Start and OrganisationId are written even when unset.
     * TransferredToOrgId, Flags and UsualGpRoleUniqueId are skipped when blank or null, and the
     * booleans appear only when true.
     */
    @Override
    public void writeFields(XmlTag tag, boolean absoluteDatesOnly) {
        tag.setDateTimeIfNotNull("End", this.end);
        if (!absoluteDatesOnly) {
            tag.setYesIfTrue("Current", this.current);
            tag.setDateTimeAttribute("Start", this.start);
            tag.setAttribute("OrganisationId", this.organisationId);
            tag.setAttributeIfNotBlank("TransferredToOrgId", this.transferredToOrgId);
            tag.setLongAttributeIfNotNull("Flags", this.flags);
            tag.setAttributeIfNotBlank("UsualGpRoleUniqueId", this.usualGpRoleId);
            tag.setYesIfTrue("PrivatePatient", this.privatePatient);
            tag.setLongAttribute("RegistrationType", this.registrationType);
            tag.setYesIfTrue("PrunitSharingIn", this.sharingIn);
            tag.setYesIfTrue("SharedAdminPtRecordAccess", this.sharedAdminAccess);
        }

    }

    /**
     * Missing attributes give the same defaults as a new episode: End null, so the episode is
     * open, Flags null, and RegistrationType -1.
     */
    @Override
    public void readFields(XmlTag tag) {
        this.current = tag.getFlagAttribute("Current");
        this.start = tag.getDateTime("Start");
        this.end = tag.getDateTimeOr("End", (FuzzyDate) null);
        this.organisationId = tag.getAttribute("OrganisationId");
        this.transferredToOrgId = tag.getAttribute("TransferredToOrgId");
        this.flags = tag.getLongAttributeOrNull("Flags");
        this.usualGpRoleId = tag.getAttribute("UsualGpRoleUniqueId");
        this.privatePatient = tag.getFlagAttribute("PrivatePatient");
        this.registrationType = tag.getLongAttributeOr("RegistrationType", -1L);
        this.sharingIn = tag.getFlagAttribute("PrunitSharingIn");
        this.sharedAdminAccess = tag.getFlagAttribute("SharedAdminPtRecordAccess");
    }

    @Override
    public String getTagName() {
        return CareEpisode.TAG_NAME;
    }

    @Override
    public UniqueEntity createEmptyInstance() {
        return new CareEpisode();
    }

    public FuzzyDate getStart() {
        return this.start;
    }

    public void setStart(FuzzyDate start) {
        this.start = start;
    }

    public FuzzyDate getEnd() {
        return this.end;
    }

    public boolean isCurrent() {
        return this.current;
    }

    /**
     * An episode is open when it has no end date, or when FuzzyDate.isMidnight reports its end as
     * a midnight value.
     */
    public boolean isOpen() {
        return this.end == null || this.end.isMidnight();
    }

    public boolean isMember() {
        return this.hasFlag(1L);
    }

    public boolean isResident() {
        return this.hasFlag(2L);
    }

    public boolean isLongTerm() {
        return MathUtils.hasAllBits(this.registrationType, 1073741824L);
    }

    /**
     * Returns false when flags is null; otherwise any overlap of bit with flags counts. Example:
     * flags 3 gives true for both 1 and 2, while flags 2 gives true only for 2.
     */
    private boolean hasFlag(long bit) {
        if (this.flags == null) {
            return false;
        } else {
            long bits = this.flags.longValue();
            return (bits & bit) > 0L;
        }
    }

    /**
     * Start dates decide first. Only equal starts fall through to the ends, where an episode with
     * no end sorts after one with an end, and two null ends are equal. Example: two episodes start
     * the same day, one ended and one with no end, so the ended one comes first. The argument must
     * be a CareEpisode with a non-null start, because its start is the receiver of equals.
     */
    @Override
    public int compareTo(Object o) {
        CareEpisode other = (CareEpisode) o;
        FuzzyDate otherStart = other.getStart();
        FuzzyDate oED = other.getEnd();
        if (otherStart.equals(this.start)) {
            if (this.end == null && oED != null) {
                return 1;
            } else if (oED == null && this.end != null) {
                return -1;
            } else {
                return oED == null && this.end == null ? 0 : this.end.compareTo(oED);
            }
        } else {
            return this.start.compareTo(otherStart);
        }
    }

    public String getOrganisationId() {
        return this.organisationId;
    }

    public void setOrganisationId(String organisationId) {
        this.organisationId = organisationId;
    }

    public String getTransferredToOrgId() {
        return this.transferredToOrgId;
    }

    public void setTransferredToOrgId(String transferredToOrgId) {
        this.transferredToOrgId = transferredToOrgId;
    }

    public Organisation getOrganisation() {
        return this.organisation;
    }

    public void setOrganisation(Organisation organisation) {
        this.organisation = organisation;
    }

    /** The organisation that owns the episode: the one it was transferred to, else the one that recorded it. */
    public Organisation getTransferredTo() {
        return this.transferredTo != null ? this.transferredTo : this.organisation;
    }

    public void setTransferredTo(Organisation transferredTo) {
        this.transferredTo = transferredTo;
    }

    public String getOrganisationName() {
        return this.organisation.getName();
    }

    public String getUsualGpRoleId() {
        return this.usualGpRoleId;
    }

    public StaffRole getRoleRef() {
        return this.roleRef;
    }

    public void setRoleRef(StaffRole roleRef) {
        this.roleRef = roleRef;
    }

    public boolean isPrivatePatient() {
        return this.privatePatient;
    }

    public void setPrivatePatient(boolean privatePatient) {
        this.privatePatient = privatePatient;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public long getRegistrationType() {
        return this.registrationType;
    }

    public void setRegistrationType(long registrationType) {
        this.registrationType = registrationType;
    }

    public void setEnd(FuzzyDate end) {
        this.end = end;
    }

    public boolean isSharingIn() {
        return this.sharingIn;
    }

    public void setSharingIn(boolean sharingIn) {
        this.sharingIn = sharingIn;
    }

    public boolean isSharedAdminAccess() {
        return this.sharedAdminAccess;
    }

    public void setSharedAdminAccess(boolean sharedAdminAccess) {
        this.sharedAdminAccess = sharedAdminAccess;
    }

    /**
     * Builds the two member-type choices, each with a constant value of its own. These values
     * differ from MEMBER_FLAG and RESIDENT_FLAG.
     */
    public static DataList memberTypeOptions() {
        DataList options = new DataList();
        options.add(new ChoiceEntry(Long.valueOf(268435456L), TranslationCalls.translate("Member")));
        options.add(new ChoiceEntry(Long.valueOf(536870912L), TranslationCalls.translate("Resident")));
        return options;
    }

    public static final Transformer TRANSFERRED_TO_FN = new CareEpisodeRefFunction();

    /** The owner: the organisation the episode was transferred to, or else the one that recorded it. */
    public Organisation getOwningOrganisation() {
        // Decides by transferredToOrgId alone, whereas getTransferredTo tests the resolved
        // transferredTo object; with an id set but no object resolved, this returns null.
        return this.transferredToOrgId == null ? this.organisation : this.transferredTo;
    }

    /** Maps an episode to its resolved organisation. */
    public static final Transformer ORGANISATION = new Transformer() {
        @Override
        public Object transform(Object o) {
            return ((CareEpisode) o).getOrganisation();
        }
    };

    /** An active episode is an open one (see isOpen). */
    public boolean isActive() {
        return this.isOpen();
    }

    /** The current registration is the episode marked Current. */
    public boolean isCurrentRegistration() {
        return this.current;
    }

    /** Prepares a new episode: a fresh unsaved unique id, marked dirty. */
    public void initialise() {
        this.initNew();
    }

    public FuzzyDate getStartDate() {
        return this.getStart();
    }

    public void setStartDate(FuzzyDate start) {
        this.setStart(start);
    }

    public void setFlags(long flags) {
        this.flags = Long.valueOf(flags);
    }

    /** The usual GP role's unique id, the one role the episode records. */
    public String getRoleId() {
        return this.usualGpRoleId;
    }

    /** The resolved usual GP role; not persisted. */
    private Role role = null;

    public void setRole(Role role) {
        this.role = role;
    }

    public void initDefaults() {
        this.initialise();
    }

    /** The additional organisation is the one the episode was transferred to. */
    public String getAdditionalOrganisationId() {
        return this.getTransferredToOrgId();
    }

    public void setAdditionalOrganisation(Organisation organisation) {
        this.setTransferredTo(organisation);
    }

    /**
     * Sets the owner: the recording organisation's own id clears any transfer, another id
     * records a transfer to that organisation.
     */
    public void setOwningOrganisationId(String orgId) {
        // Example: with organisationId "A", passing "A" clears the transfer, passing "B" stores
        // "B", and passing null clears it through the else branch. Only the id changes; the
        // transferredTo object is left as it was.
        if (orgId != null && orgId.equals(this.organisationId)) {
            this.transferredToOrgId = null;
        } else {
            this.transferredToOrgId = orgId;
        }
    }

    /** An open episode of a registered (member or resident) patient. */
    public boolean isRegistered() {
        // Example: an open episode with flags 1 is registered, and the same episode with flags
        // null or 0 is referred. An ended episode is neither.
        return this.isOpen() && (this.isMember() || this.isResident());
    }

    /** An open episode of a patient referred in rather than registered. */
    public boolean isReferred() {
        return this.isOpen() && !this.isMember() && !this.isResident();
    }
}
