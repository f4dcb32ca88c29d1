/*
 * Records a patient's entry for a scoring group item: group id, item id, deletion info, a code and
 * an expiry date, all kept in a PatientScoringGroupItem tag. The item definition is fetched by id
 * on first need and then cached. Name, category, score range and appliesTo all defer to that
 * definition, each with its own fallback when the definition is missing. Deletion or expiry marks
 * an item as an exception, and the static keys and filters use these flags and ids to select items
 * from a DataList.
 */
package app.clinical;

import java.util.List;

public class PatientScoringGroupItem extends AbstractClinicalEntry implements ScoreDefinition{
    private String scoringGroupId = "";
    private String scoringGroupItemId = "";
    private StaffDateValue deletedInfo = StaffDateValue.empty();
    private String code = "";
    /**
     * Package-visible so that ExpiryKey can read it directly. It defaults to FuzzyDate.maxValue(),
     * so a new item is not expired.
     */
    FuzzyDate expiry = FuzzyDate.maxValue();
    
    // Loaded lazily on first use and then kept.
    private ScoringGroupItem scoringGroupItem = null; 


    /**
     * Stateless shared keys. EXCEPTION_KEY feeds filterNonException and ACTIVE_EXCEPTION_KEY feeds
     * filterLongExpired.
     */
    public static final Transformer ITEM_ID_KEY = new ScoringGroupItemIdKey();
    public static final Transformer EXCEPTION_KEY = new ExceptionFlagKey();
    public static final FieldComparator EXPIRY_KEY = new ExpiryKey();
    public static final Transformer ACTIVE_EXCEPTION_KEY = new ActiveExceptionKey();
    /** Maps an item to the id of the scoring group (form) it belongs to. */
    public static final Transformer FORM_ID_MATCHER = new Transformer() {
        @Override
        public Object transform(Object item) {
            return ((PatientScoringGroupItem) item).getScoringGroupId();
        }
    };
    
    public PatientScoringGroupItem() {
        super();
    }

    public void writeFields(XmlTag output, boolean saving) {
        output.setAttribute("ScoringGroupId", scoringGroupId); 
        output.setAttribute("ScoringGroupItemId", scoringGroupItemId); 
        // readFields loads the deletion info under this same name, so the two names must stay
        // equal.
        deletedInfo.save(output, "PatientScoringGroupItemDeleted"); 
        output.setAttribute("Code", code); 
        output.setDateTimeAttribute("DtExpiry", expiry); 
    }

    public void readFields(XmlTag input) {
        scoringGroupId = input.getStringAttributeOr("ScoringGroupId", "");
        scoringGroupItemId = input.getStringAttributeOr("ScoringGroupItemId", "");
        deletedInfo.load(input, "PatientScoringGroupItemDeleted"); 
        code = input.getStringAttributeOr("Code", "");
        // Unlike the other reads, no explicit default is passed here. getDateTimeValueOrDefault
        // supplies one.
        expiry = input.getDateTimeValueOrDefault("DtExpiry");
    }

    public String getTagName() {
        return "PatientScoringGroupItem";
    }

    @Override
    public UniqueEntity newInstance() {
        return new PatientScoringGroupItem();
    }

    public String getScoringGroupId() {
        return scoringGroupId;
    }

    public void setScoringGroupId(String scoringGroupId) {
        this.scoringGroupId = scoringGroupId;
    }

    public String getScoringGroupItemId() {
        return scoringGroupItemId;
    }

    /**
     * Always true, whatever the deletion or expiry state.
     */
    public boolean isActive() {
        return true;
    }
    
    public void setScoringGroupItemId(String scoringGroupItemId) {
        this.scoringGroupItemId = scoringGroupItemId;
    }

    public StaffDateValue getDeletedInfo() {
        return deletedInfo;
    }

    public void setDeletedInfo(StaffDateValue deletedInfo) {
        this.deletedInfo = deletedInfo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public FuzzyDate getExpiry() {
        return expiry;
    }

    public void setExpiry(final FuzzyDate expiry) {
        this.expiry = expiry;
    }
    
    public boolean isDeleted() {
        return FuzzyDate.isDeletedDate(deletedInfo.getDate());
    }
    
    public boolean isExpired() {
        return expiry.isBefore(FuzzyDate.now());
    }
    
    public boolean isLongExpired() {
        // Requires the item to be expired and its expiry to fall before the cutoff made by
        // FuzzyDate.ofDate(-24, 10). An item that is expired but not before that cutoff is not
        // long expired.
        return isExpired() && expiry.isBeforeCutoff(FuzzyDate.ofDate(-24, 10));
    }
    
    public boolean hasExceptionFlag() {
        // filterNonException keeps only the items for which this is false.
        return isDeleted() || isExpired();
    }
    
    public ScoringGroupItem loadScoringGroupItem() {
        // If the lookup returns null, the field stays null and the lookup runs again on the next
        // call.
        if (scoringGroupItem == null) {
            scoringGroupItem = ScoringGroupItem.getById(scoringGroupItemId);
        }
        return scoringGroupItem;
    }
    

    public DataList getPatientItemList() {
        DataList selected = DataList.singleton(this); 
        
        // Asks the owning patient for scores over a one-element list holding only this item.
        return getPatient().getScoresForGroups(selected);
    }
    
    public long getCount() {
        return 1;
    }

    public String getSummary() {
        String conDateSummary =  getConDateUdk().toDisplayString();
        String expiryOrDeletedSummary = "";
        // Deletion wins over expiry: a deleted item shows its deletion date even if it is also
        // expired. An item that is neither shows an empty exception part.
        if (isDeleted()) {
            expiryOrDeletedSummary = deletedInfo.getDate().toDisplayString();
        } else if (isExpired()) {
            expiryOrDeletedSummary = expiry.toDisplayString();
        }
        ReadCode readCode = ReadCode.getByCode(code);
        String readCodeSummary = "";
        // A code with no matching ReadCode leaves the description empty rather than failing.
        if (readCode != null) {
            readCodeSummary = readCode.getDescription();
        }
        String result = TranslationCalls.translateWithArgs("{0} - {1} - Exception: {2}-{3}", 
                                                      getItemName(),
                                                      readCodeSummary,
                                                      conDateSummary,
                                                      expiryOrDeletedSummary);
        return result;
    }

    private String getItemName() {
        ScoringGroupItem scoringGroupItem = loadScoringGroupItem();
        if (scoringGroupItem == null) {
            return TranslationCalls.translate("Unknown item");
        } else {
            return scoringGroupItem.getSummary();
        }
    }
    
    public String getCategory() {
        ScoringGroupItem scoringGroupItem = loadScoringGroupItem();
        if (scoringGroupItem == null) {
            // A missing definition gives a null category, whereas getItemName gives a translated
            // "Unknown item".
            return null;
        } else {
            return scoringGroupItem.getCategory();
        }
    }

    public boolean isMandatory() {
        // getCount is fixed at 1, so this is always true and isScored is always false.
        return getCount() == 1;
    }

    public boolean isComplete() {
        // Tests the maximum score against bit value 2. With no definition found, the maximum score
        // is 0.
        return MathUtils.intersectsBits(getMaxScore(), 2L);
    }

    public boolean isScored() {
        return getCount() == 0;
    }

    public long getMinScore() {
        ScoringGroupItem scoringGroupItem = loadScoringGroupItem();
        if (scoringGroupItem == null) {
            // Without a definition, both the minimum and the maximum score are 0.
            return 0;
        } else {
            return scoringGroupItem.getMinScore();
        }
    }

    public long getMaxScore() {
        ScoringGroupItem scoringGroupItem = loadScoringGroupItem();
        if (scoringGroupItem == null) {
            return 0;
        } else {
            return scoringGroupItem.getMaxScore();
        }
    }
    
    public List getItems() {
        return getPatientItemList();
    }

    public boolean appliesTo(Patient source) {
        ScoringGroupItem scoringGroupItem = loadScoringGroupItem();
        if (scoringGroupItem == null) {
            // Without a definition, the item is treated as applying to every patient.
            return true;
        } else {
            return scoringGroupItem.appliesTo(source);
        }
    }

    public static DataList filterNonException(DataList list) {
        return DataList.filterEqual(list, Boolean.FALSE, EXCEPTION_KEY);
    }

    public static DataList filterLongExpired(DataList list) {
        // Keeps the items whose isLongExpired is true.
        return DataList.filterEqual(list, Boolean.TRUE, ACTIVE_EXCEPTION_KEY);
    }

    /**
     * Leaves out drafts: items not yet saved.
     */
    public static DataList withoutDrafts(DataList list) {
        DataList saved = new DataList();
        for (int i = 0; i < list.size(); i++) {
            PatientScoringGroupItem item = (PatientScoringGroupItem) list.get(i);
            // Items still in insert mode are left out, and the rest keep their original order.
            if (!item.getInsertMode()) {
                saved.add(item);
            }
        }
        return saved;
    }

    /** The scoring group item this patient item records (loaded by id). */
    public ScoringGroupItem getItemDefinition() {
        return loadScoringGroupItem();
    }

    /** The id of the scoring group item, as ScoringGroupItem gives its own. */
    @Override
    public String getLocationName() {
        return getScoringGroupItemId();
    }
}
