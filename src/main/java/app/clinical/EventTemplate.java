/*
 * A named event template holding location, staff role, contact method and authoriser uids,
 * location comments, an event type code, a privacy setting, an online visibility flag and a list
 * of attached activity template uids. writeFields and readFields map these to XML attributes and
 * EventActivityTemplate children; blank, -1 and NORMAL values are left out on write and restored
 * on read. The getters resolve the uids to PrunitChoice, StaffRole and StaffRoleDefinition objects
 * on each call. getAvailableTemplates loads every kind-121 entity and keeps those that
 * availabilityRule marks as available in the session.
 */
package app.clinical;

public final class EventTemplate extends ItemFilterBase implements LabelSource {
    // Fields
    private String name = ""; // Something clinician readable.
    private StaffDateValue deletedFlag = StaffDateValue.empty();

    // Flattened references.
    private String contactLocationUid = "";
    private String staffRoleUid = "";
    private String contactMethodUid = "";
    private String authorisedByUid = "";
    private String locationComments = "";

    /**
     * -1 means no event type. It is also the default that writeFields omits and readFields
     * restores.
     */
    private long eventType = -1; // Integer enumeration code

    private PrivacySetting privacySetting = PrivacySetting.NORMAL;
    private boolean onlineVisibility = true;

    // Event Activity Template records attached to the event
    private DataList activityTemplateUids = new DataList();

    @Override
    public void writeFields(final XmlTag data, final boolean full) {
        data.setAttributeIfNotBlank("Name", this.name);
        // The deletion stamp is saved and loaded under the name "Deleted"; isNewRecord depends on
        // whether it carries a date.
        this.deletedFlag.save(data, "Deleted");
        data.setAttributeIfNotBlank("ContactLocationUid", this.contactLocationUid);
        data.setAttributeIfNotBlank("StaffRoleUid", this.staffRoleUid);
        data.setAttributeIfNotBlank("ContactMethodUid", this.contactMethodUid);
        data.setAttributeIfNotBlank("AuthorisedByUid", this.authorisedByUid);
        data.setAttributeIfNotBlank("LocationComments", this.locationComments);

        data.setLongAttributeWithDefault("EventType", this.eventType, -1);

        // Written only when it differs from NORMAL's code. readFields defaults a missing value to
        // NORMAL, so NORMAL round-trips as no attribute.
        data
                .setAttributeIfChanged("PrivacySetting",
                        this.privacySetting.getCodeValue(), PrivacySetting.NORMAL
                                .getCodeValue());
        // Always written as a yes/no attribute; on read, a missing attribute counts as true.
        data.setYesNoAttribute("OnlineVisibility", this.onlineVisibility);

        // Write out records for the activity templates that are attached to
        // this event
        for (int i = 0; i < this.activityTemplateUids.size(); i++) {
            String activityTemplateUid = (String) this.activityTemplateUids.get(i);
            // Writes one EventActivityTemplate child per attached uid, in list order; readFields
            // rebuilds the list from these children.
            data.addEmptyChild("EventActivityTemplate").setAttribute(
                    "ActivityTemplateUid", activityTemplateUid);
        }
    }

    @Override
    public void readFields(final XmlTag data) {
        this.name = data.getAttributeOr("Name", "");
        this.deletedFlag.load(data, "Deleted");
        this.contactLocationUid = data.getAttributeOr("ContactLocationUid",
                "");
        this.staffRoleUid = data.getAttributeOr("StaffRoleUid", "");
        this.contactMethodUid = data.getAttributeOr("ContactMethodUid",
                "");
        this.authorisedByUid = data.getAttributeOr("AuthorisedByUid",
                "");
        this.locationComments = data.getAttributeOr("LocationComments",
                "");

        this.eventType = data.getLongAttributeOr("EventType", -1L);

        // A code other than the three known settings yields null here and falls back to NORMAL.
        this.privacySetting = PrivacySetting.fromCode(data.getAttributeOr(
                "PrivacySetting", PrivacySetting.NORMAL.getCodeValue()));
        if (this.privacySetting == null) {
            this.privacySetting = PrivacySetting.NORMAL;
        }
        this.onlineVisibility = data.getFlagAttributeOr("OnlineVisibility", true);

        // Read out records for the activity templates that are attached to this
        // event
        this.activityTemplateUids = new DataList();
        // The list is replaced just before this read, so reloading the same instance does not pile
        // up duplicate uids.
        DataList templateData = data.getChildrenByName("EventActivityTemplate");
        for (int i = 0; i < templateData.size(); i++) {
            XmlTag element = (XmlTag) templateData.get(i);
            String activityTemplateUid = element.getAttributeOr(
                    "ActivityTemplateUid", "");
            // A child without an ActivityTemplateUid attribute adds an empty string.
            this.activityTemplateUids.add(activityTemplateUid);
        }
    }

    @Override
    public String getTagName() {
        return "EventTemplate";
    }

    @Override
    public boolean isSynced() {
        return false;
    }

    @Override
    public String getEntityDisplayName() {
        return Messages.translate("Event Template");
    }

    @Override
    public boolean isStorable() {
        return false;
    }

    @Override
    public int getCacheKind() {
        // getAvailableTemplates uses this cache kind to load all event templates.
        return 121;
    }

    @Override
    public int getOrder() {
        return 126;
    }

    @Override
    public boolean isFilterActive() {
        // Uses the same role check as EventActivityTemplate.isEnabled.
        return Session2.isRoleSubCodeThree();
    }

    /**
     * A template is new while it carries no deletion date.
     */
    @Override
    public boolean isNewRecord() {
        // Any deletion date makes the template not new.
        return !this.deletedFlag.hasDate();
    }

    // Helpers *------------------------------------*
    @Override
    public String getTitle() {
        return this.name;
    }

    @Override
    public String getItemIdentifier() {
        return getUniqueId();
    }

    @Override
    public String getSortKey() {
        return this.name;
    }

    @Override
    public String getQuaternaryText() {
        return null;
    }

    // Getters *------------------------------------*
    public PrunitChoice getContactLocation() {
        return PrunitChoice.getById(this.contactLocationUid);
    }

    public StaffRole getStaffRole() {
        return StaffRole.getById(this.staffRoleUid);
    }

    public PrunitChoice getContactMethod() {
        return PrunitChoice.getById(this.contactMethodUid);
    }

    public StaffRole getAuthorisedBy() {
        return StaffRole.findStaffRole(this.authorisedByUid);
    }

    public String getLocationComments() {
        return this.locationComments;
    }

    /** The contact location, as getContactLocation. */
    public PrunitChoice getContactLocationChoice() {
        return getContactLocation();
    }

    /** The staff role definition events made from this template are recorded under. */
    public StaffRoleDefinition getLocationName() {
        return StaffRoleDefinition.findByUniqueId(this.staffRoleUid);
    }

    public long getEventType() {
        return this.eventType;
    }

    public PrivacySetting getPrivacySetting() {
        return this.privacySetting;
    }

    public boolean isOnlineVisible() {
        return this.onlineVisibility;
    }

    public DataList getActivityTemplates() {
        // Resolved on every call; uids with no matching template are left out.
        return EventActivityTemplate.fromUids(this.activityTemplateUids);
    }

    /**
     * Gets all the event templates that are available, sorted.
     */
    public static DataList getAvailableTemplates() {
        DataList allTemplates = EntityDatabase.getInstance().getAllEntities(
                121);
        // Keeps the templates for which availabilityRule yields Boolean.TRUE, meaning their unique
        // id is in the session's available list, then sorts them by ORDER_COMPARATOR.
        DataList availableTemplates = DataList.filterEqual(allTemplates,
                Boolean.valueOf(true), EventTemplate.availabilityRule);
        availableTemplates.sortBy(ORDER_COMPARATOR);
        return availableTemplates;
    }

    // Tests whether a template is in the session's list of available event
    // templates.
    public static final ValueTransformer availabilityRule = new EventTemplateAvailability();
}
