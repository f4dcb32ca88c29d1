/*
 * Template component for a pre-filled event activity: contact, activity and method choice uids
 * plus a duration in minutes, all kept as XML attributes. Stored templates are found through
 * Template with type 6, taking the latest version and its first content item. getAll lists every
 * such template sorted, while fromUid and fromUids resolve given uids. toEventRecord copies the
 * resolved choices and the minutes into a new EventActivity for a supplied Event. The component is
 * enabled only when Session2.isRoleSubCodeThree is true.
 */
package app.clinical;

public final class EventActivityTemplate extends TemplateComponent implements ExtendedLabelSource {
    private String contactWithUid = "";
    private String activityUid = "";
    private long minutes = 0L;
    private String methodUid = "";

    @Override
    public boolean isEnabled() {
        // Same role check as EventTemplate.isFilterActive.
        return Session2.isRoleSubCodeThree();
    }

    // IO *--------------------------------------------*
    @Override
    public void readFields(final XmlTag data) {
        // Missing attributes fall back to empty uids and zero minutes, the same defaults
        // writeFields leaves out, so a write followed by a read restores the values.
        this.contactWithUid = data.getAttributeOr("ContactWithUid", "");
        this.activityUid = data.getAttributeOr("ActivityUid", "");
        this.minutes = data.getLongAttributeOr("Minutes", 0L);
        this.methodUid = data.getAttributeOr("MethodUid", "");
    }

    @Override
    public void writeFields(final XmlTag data) {
        data.setAttributeIfNotBlank("ContactWithUid", this.contactWithUid);
        data.setAttributeIfNotBlank("ActivityUid", this.activityUid);
        // Zero minutes is left out of the XML; readFields reads it back as 0.
        data.setLongAttributeWithDefault("Minutes", this.minutes, 0);
        data.setAttributeIfNotBlank("MethodUid", this.methodUid);
    }

    @Override
    public String getName() {
        return "EventActivityTemplate";
    }

    @Override
    public int getTypeCode() {
        return -1;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getDisplayLabel() {
        return null;
    }

    @Override
    public String getTitle() {
        return getTemplateVersion();
    }

    @Override
    public String getItemIdentifier() {
        return getTemplateUniqueId();
    }

    @Override
    public String getSortKey() {
        return getTemplateVersion();
    }

    @Override
    public String getQuaternaryText() {
        return null;
    }

    @Override
    public String getExtra() {
        return getTemplateDate();
    }

    // Helpers *------------------------------------*
    public PrunitChoice getContact() {
        return PrunitChoice.getById(this.contactWithUid);
    }

    public PrunitChoice getActivity() {
        return PrunitChoice.getById(this.activityUid);
    }

    /**
     * Returns minutes, the same value as getDuration.
     */
    public long toRecord() {
        return this.minutes;
    }

    /** The activity's length in minutes. */
    public long getDuration() {
        return this.minutes;
    }

    public PrunitChoice getMethod() {
        return PrunitChoice.getById(this.methodUid);
    }

    public static DataList fromUids(final DataList uids) {
        final DataList activities = new DataList();
        for (int i = 0; i < uids.size(); i++) {
            String uid = (String) uids.get(i);
            // A uid with no matching template adds nothing, so the result can be shorter than
            // uids.
            activities.addNonNull(EventActivityTemplate.fromUid(uid));
        }
        return activities;
    }

    public static EventActivityTemplate fromUid(final String templateUid) {
        // Takes the latest version of the type-6 template with this uid, giving null when none is
        // found.
        return fromCollectionItem(Template.findLatestOfType(templateUid, 6));
    }

    // Retrieval Methods *--------------------------*
    public static DataList getAll() {
        // Gets the latest versions of all the event activity templates ready
        // for display.
        DataList items = new DataList();
        DataList all = Template.getLatestByType(6);
        for (int i = 0; i < all.size(); i++) {
            Template collectionItem = (Template) all.get(i);
            items.addNonNull(fromCollectionItem(collectionItem));
        }
        // Sorted with ORDER_COMPARATOR after dropping templates that yield no component.
        items.sortBy(ORDER_COMPARATOR);

        return items;
    }

    // Commands *--------------------------------------------*
    public EventActivity toEventRecord(final Event event) { // Requires the
        // parent event to
        // function.
        final EventActivity result = EventActivity.createForEvent(event);

        // Pre-populate the drop down boxes, leaving them blank if they can't be
        // resolved.
        final PrunitChoice activity = getActivity();
        // A choice that does not resolve leaves the matching EventActivity field unset; the
        // minutes are always copied.
        if (activity != null) {
            result.setActivityChoice(activity.getUniqueId());
        }
        final PrunitChoice with = getContact();
        if (with != null) {
            result.setWithChoice(with.getUniqueId());
        }
        final PrunitChoice how = getMethod();
        if (how != null) {
            result.setMethod(how.getUniqueId());
        }
        result.setMinutes(this.minutes);

        return result;
    }

    private static EventActivityTemplate fromCollectionItem(final Template collectionItem) {
        if (collectionItem == null) {
            return null;
        }

        // Expects the template's first content item to be an EventActivityTemplate; any other type
        // makes the cast throw ClassCastException.
        return (EventActivityTemplate) collectionItem.getContents().first();
    }
}
