/*
 * Defines the contract that each consultation field class fulfils and keeps a static registry of
 * the seventeen concrete fields. When the class loads, createAllFields builds the ordered list
 * that getAllFields returns. buildFieldMap then builds a second, separate set of instances keyed
 * by field ID for forId. Equality and hashing use only the field ID, so an instance from the list
 * equals its counterpart from the map. hasValueType and getLabel derive their answers from the
 * abstract getters that each subclass implements.
 */
package app.clinical;

/**
 * Consultation fields.
 */
public abstract class ConsultationField {
    
    /**
     * The FIELD_ID_ constants below are compile-time constants. Because of this, the subclasses
     * constructed here can already return them while this class is still running its static
     * initialisation.
     */
    private static final DataList ALL_FIELDS = createAllFields();
    /**
     * This calls createAllFields again, so the map holds different objects from ALL_FIELDS.
     * Compare fields with equals, not ==.
     */
    private static final KeyValueMap FIELDS_BY_ID = buildFieldMap();
    
    // Identifier for each field.
    public static final short FIELD_ID_1 = 1;
    public static final short FIELD_ID_2 = 2;
    public static final short FIELD_ID_3 = 3;
    public static final short FIELD_ID_4 = 4;
    public static final short FIELD_ID_5 = 5;
    public static final short FIELD_ID_6 = 6;
    public static final short FIELD_ID_7 = 7;
    public static final short FIELD_ID_8 = 8;
    public static final short FIELD_ID_9 = 9;
    public static final short FIELD_ID_10 = 10;
    public static final short FIELD_ID_11 = 11;
    public static final short FIELD_ID_12 = 12;
    public static final short FIELD_ID_13 = 13;
    public static final short FIELD_ID_14 = 14;
    public static final short FIELD_ID_15 = 15;
    public static final short FIELD_ID_16 = 16;
    public static final short FIELD_ID_17 = 17;
    
	/**
	 * Field types; FIELD_KIND_1 and FIELD_KIND_3 have a value type.
	 */
    public static final short FIELD_KIND_1 = 1;
    
    public static final short FIELD_KIND_2 = 2;

    public static final short FIELD_KIND_3 = 3;
    
    /** Construction only for subclasses */
    protected ConsultationField(){}
    
    public abstract short getFieldId();

    public abstract String getFieldCode();

    public abstract boolean isSimpleField();

    public abstract boolean isValidValue(long typeId);

    /**
     * Returns an abbreviation that is used for displaying values in the user interface.
     * 
     * @param typeId the typeId of the entry
     * @return the abbreviated label of the entry
     */
    public abstract String getAbbreviation(long typeId);

    /**
     * Returns the full label of the entry.
     * 
     * @param typeId the typeId of the entry
     * @return the full label of the entry
     */
    public abstract String getFullLabel(long typeId);

    /**
     * @return an integer index or -1
     */
    public abstract int getSortIndex();

    /**
     * @return an integer index or -1
     */
    public abstract int getGroupIndex();

    public abstract short getFieldType();
    
    /**
     * The order of this list is the order getAllFields returns, and it differs from ID order. For
     * example, CDSInvsField (13) is added before CDSDiagField (12).
     */
    private static DataList createAllFields() {
        DataList fields = new DataList();
        fields.add(new ChiefComplaintField());
        fields.add(new HistoryField());
        fields.add(new PastHistoryField());
        fields.add(new ExamField());
        fields.add(new TcmAnalysisField());
        fields.add(new DiagnosisField());
        fields.add(new InterventionField());
        fields.add(new MedicationField2());
        fields.add(new RateControlledMedicationField());
        fields.add(new TraditionalMedicationField());
        fields.add(new PlanField());
        fields.add(new PreComplaintField());
        fields.add(new AAndEHistField());
        fields.add(new AAndEExamField());
        fields.add(new CDSInvsField());
        fields.add(new CDSDiagField());
        fields.add(new CDSTrmtField());
        
        return fields;
    }
    
    private static KeyValueMap buildFieldMap() {
        DataList fields = createAllFields();
        int size = fields.size();
        KeyValueMap ret = new KeyValueMap(size);
        
        // Each field is keyed by its short getFieldId() value, which forId looks up with the same
        // short argument.
        for ( int i = 0; i < size; i++ ) {
            ConsultationField field = (ConsultationField) fields.get(i);
            ret.put(field.getFieldId(), field);
        }
        return ret;
    }

    /**
     * @return a list of {@code Field} objects
     */
    public static DataList getAllFields() {
        return ALL_FIELDS;
    }

    public static ConsultationField forId(short fieldId) {
        return (ConsultationField) FIELDS_BY_ID.get(fieldId);
    }


    public boolean hasValueType() {
        return isValueType(getFieldType());
    }
    
    /**
     * Any kind outside the three FIELD_KIND_ constants is logged at debug level and yields false,
     * the same answer that FIELD_KIND_2 gives.
     */
    private boolean isValueType(short fieldType) {
        boolean ret = false;
        
        switch ( fieldType ) {
            case FIELD_KIND_1:
                ret = true;
                break;
                
            case FIELD_KIND_2:
                ret = false;
                break;
                
            case FIELD_KIND_3:
                ret = true;
                break;
                
            default:
                Log.debug("Unexpected fieldType: [" + fieldType + "]");
                break;
        }
        
        return ret;
    }
    
    /**
     * For example, getLabel(true, id) on AAndEExamField returns the translated "E", and
     * getLabel(false, id) returns the translated "Examination".
     */
    public String getLabel(boolean abbrev, long typeId) {
        return abbrev ? getAbbreviation(typeId) : getFullLabel(typeId);
    }

    /**
     * Two fields are equal when their IDs match, whatever their class. hashCode hashes the same
     * ID, so the two methods stay consistent for hash-based collections.
     */
    public boolean equals(Object o) {
        if ( o != null && o instanceof ConsultationField ) {
            return this.getFieldId() == ((ConsultationField) o).getFieldId();
        }
        return false;
    }
    
    public int hashCode() {
        return Short.valueOf(this.getFieldId()).hashCode();
    }
}
