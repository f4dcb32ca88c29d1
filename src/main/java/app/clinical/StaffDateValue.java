package app.clinical;

/**
 * Used to save user and date item was set in certain situations.
 * 
 *
 */
public class StaffDateValue implements ProtocolConstants3 {
    /**
     * User that set this value.
     */
    private String staffUniqueId = "";
    
    /**
     * Date the value was set
     */
    private FuzzyDate dateValue = null;
    
    /**
     * @return an empty value with default date (effectively not defined)
     */
    public static StaffDateValue empty() {
        // Has no staff id and a maxValue date. This matches what loadWithDefault(...,
        // FuzzyDate.maxValue()) gives when no date was stored.
        return (ofDate(FuzzyDate.maxValue()));
    }

    /**
     * Create with date specified but no user
     * @param date the date
     * @return the action
     */
    public static StaffDateValue ofDate(FuzzyDate date) {
        StaffDateValue action = new StaffDateValue();
        action.setDate(date);
        return (action);
    }
    
    /**
     * Create with specified user and the current date
     * @param uniqueId the uniqueId of the user
     * @return the action
     */
    public static StaffDateValue ofStaffMember(String uniqueId) {
        StaffDateValue action = new StaffDateValue();
        action.setStaffUniqueId(uniqueId);
        action.setDate(FuzzyDate.now());
        return (action);
    }
    
    /**
     * @return the action for the current user on the current date
     */
    public static StaffDateValue forCurrentUser() {
        // Needs a staff member in the current session, because its uniqueId is read directly.
        StaffDateValue action = StaffDateValue.ofDate(FuzzyDate.now());
        action.setStaffUniqueId(Session2.getStaffMember().getUniqueId());
        return (action);
    }

    /**
     * @return is a date defined or not at all
     */
    public boolean hasDate() {
        // A null date counts as no date, so a bare new StaffDateValue() has none.
        return (!FuzzyDate.isNullOrSpecial(this.dateValue));
    }

    /**
     * Save this value object to an XML document.
     * 
     * @param tag
     *            the place to store the entity state.
     * @param fieldPrefix
     *            the start of something like deletion
     */
    public void save(XmlTag tag, String fieldPrefix) {
        // For example, prefix "deleted" gives the attributes "deleted_StaffMemberValue" and
        // "deleted_DateValue". Both load variants build the same names.
        save(tag, fieldPrefix + "_StaffMemberValue", fieldPrefix + "_DateValue");
    }
    
    /**
     * Save this value object to an XML document.
     * 
     * @param tag
     *            the place to store the entity state.
     * @param staffField
     *            the name of the attribute for the staff member uniqueId
     * @param dateField
     *            the name of the attribute for the date 
     */
    public void save(XmlTag tag, String staffField, String dateField) {
        // Save the action
        tag.setAttributeIfChanged(staffField, this.staffUniqueId, "");
        // The staff id is written only when it differs from "", and the date only when not the
        // default. When loading, a missing attribute therefore means the value was at its default.
        tag.setDateTimeIfNotDefault(dateField, this.dateValue);
    }
    
    /**
     * Load this value object from an XML document.
     * 
     * @param tag
     *            the place the entity state is stored
     * @param fieldPrefix
     *            the start of something like deletion
     */
    public void load(XmlTag tag, String fieldPrefix) {
        // Takes its missing-date value from the tag's own default. Use loadWithDefault where an
        // absent date must read back as a set value, such as maxValue.
        loadFields(tag, fieldPrefix + "_StaffMemberValue", fieldPrefix + "_DateValue");
    }
    
    /**
     * Load this value object from an XML document.
     * 
     * @param tag
     *            the place the entity state is stored
     * @param staffField
     *            the name of the attribute for the staff member uniqueId
     * @param dateField
     *            the name of the attribute for the date 
     */
    /**
     * Same as load: the attributes are named from the prefix.
     */
    public void loadFields(XmlTag tag, String fieldPrefix) {
        load(tag, fieldPrefix);
    }

    public void readFrom(XmlTag tag, String fieldPrefix) {
        load(tag, fieldPrefix);
    }

    /**
     * Same as save(tag, staffField, dateField); pairs with loadFields.
     */
    public void saveFields(XmlTag tag, String staffField, String dateField) {
        save(tag, staffField, dateField);
    }

    public void writeTo(XmlTag tag, String fieldPrefix) {
        save(tag, fieldPrefix);
    }

    /**
     * The current user on the current date.
     */
    public static StaffDateValue createNow() {
        return forCurrentUser();
    }

    /**
     * The date the value was set.
     */
    public FuzzyDate getValue() {
        return getDate();
    }

    public boolean hasValue() {
        return hasDate();
    }

    public boolean isSet() {
        return hasDate();
    }

    /**
     * The unique id of the staff member that set the value.
     */
    public String getUniqueId() {
        return getStaffUniqueId();
    }

    public void loadFields(XmlTag tag, String staffField, String dateField) {
        this.staffUniqueId = tag.getAttributeOr(staffField, "");
        this.dateValue = tag.getDateTimeValueOrDefault(dateField);
    }
    
    /**
     * Load this value object from an XML document.
     * 
     * @param tag
     *            the place the entity state is stored
     * @param fieldPrefix
     *            the start of something like deletion
     * @param defaultDateValue
     *            the default date to use when date not recorded
     */
    public void loadWithDefault(XmlTag tag, String fieldPrefix, FuzzyDate defaultDateValue) {
        // The default passed here should be the date the object held when saved. Otherwise an
        // unwritten default date loads back as a different value.
        loadFieldsWithDefault(tag, fieldPrefix + "_StaffMemberValue", fieldPrefix + "_DateValue", defaultDateValue);
    }
    
    /**
     * Load this value object from an XML document.
     * 
     * @param tag
     *            the place the entity state is stored
     * @param staffField
     *            the name of the attribute for the staff member uniqueId
     * @param dateField
     *            the name of the attribute for the date 
     * @param defaultDateValue
     *            the default date to use when date not recorded
     */
    public void loadFieldsWithDefault(XmlTag tag, String staffField, String dateField, FuzzyDate defaultDateValue) {
        this.staffUniqueId = tag.getAttributeOrEmpty(staffField);
        this.dateValue = tag.getDateTimeValueOr(dateField, defaultDateValue);
    }
    
    @Override
    public String toString() {
        // Used only for text output; the labels are not the XML attribute names.
        return ("[ContextValueUniqueid=" + staffUniqueId + "], [DtValue=" + dateValue+"]");
    }

    // ------------------------------------------------------------------------
    // GETTERS/SETTERS
    // ------------------------------------------------------------------------
    /**
     * @return the staffUniqueId
     */
    public String getStaffUniqueId() {
        return this.staffUniqueId;
    }

    /**
     * @param staffUniqueId the staffUniqueId to set
     */
    public void setStaffUniqueId(String staffUniqueId) {
        this.staffUniqueId = staffUniqueId;
    }

    /**
     * @return the date the action was made
     */
    public FuzzyDate getDate() {
        return this.dateValue;
    }

    /**
     * @param actionDateValue the date to use for the action
     */
    public void setDate(FuzzyDate actionDateValue) {
        this.dateValue = actionDateValue;
    }
}
