/*
 * Records one performance of a GoalMethod, tied to the event it happened in and to its method
 * through goalMethodUid, with status and performance values. create starts a new one, then sets
 * the event and the method uid. The entry is never displayed in summaries. Its detail lines are
 * the parent method's note text formatted for display, followed by an escaped "Performed" label.
 * Summary lines and extra weightings are null. uidKey and sortKey let GoalMethod filter its
 * performances and order them by event date, then performance value.
 */
package app.clinical;

/**
 * A Performance represents the performing of an action in attempting to meet a goal.
 */
public class GoalMethodPerform extends AbstractClinicalEntry implements SummaryProvider, LevelConstants {
    //
    // Instance variables.
    //
    private String goalMethodUid = "";
    private long status = 0;
    private int performance = 0;

    public static final Transformer uidKey = new GoalMethodPerformUidKey();
    public static final FieldComparator sortKey = new GoalMethodPerformSortKey();

    //------------------------------------------------------------------------
    // Constructors.
    //------------------------------------------------------------------------

    public GoalMethodPerform() {
    }

    /**
     * Creates a new GoalMethodPerform adding in an already created Event and GoalMethod.
     */
    public static GoalMethodPerform create(Event event, GoalMethod method) {
        GoalMethodPerform gmp = new GoalMethodPerform();
        gmp.initNew();
        gmp.setEvent(event);
        // The performance is not added to the patient or to the method's cached performance list
        // here.
        gmp.setGoalMethodUid(method.getUniqueId());
        return gmp;
    }

    //------------------------------------------------------------------------
    // Persistence.
    //------------------------------------------------------------------------

    @Override
    public void readFields(XmlTag tag) {
        this.goalMethodUid = tag.getStringAttributeOr("GoalMethodUid", "ffffffffffffffff");
        // Missing Status and Performance attributes read as -1. Both are always written back, even
        // at -1.
        this.status = tag.getLongAttributeOr("Status", -1L);
        this.performance = tag.getIntAttribute("Performance", -1);
    }

    @Override
    public void writeFields(XmlTag tag, boolean isdb) {
        tag.setAttributeIfChanged("GoalMethodUid", this.goalMethodUid, "ffffffffffffffff");
        tag.setLongAttribute("Status", this.status);
        tag.setIntAttribute("Performance", this.performance);
    }

    @Override
    public String getTagName() {
        return "GoalMethodPerform";
    }


    //------------------------------------------------------------------------
    // Inherited from UniqueEntity; overriding methods.
    //------------------------------------------------------------------------

    public GoalMethodPerform newBlank() {
        return new GoalMethodPerform();
    }

    @Override
    public UniqueEntity createEmpty() {
        return newBlank();
    }


    //------------------------------------------------------------------------
    // Inherited from SummaryProvider.
    //------------------------------------------------------------------------

    @Override
    public boolean getShouldBeDisplayed() {
        return false;
    }

    /**
     * Gets this performance's detail in two lines: the action's note text and the "Performed" label.
     */
    @Override
    public DataList getDetailLines(Patient patient) {
        // These are two lines in order, weighted by "%3;%1": the note text gets the first weight
        // and the label the second.
        return DataList.of(getSummaryText(patient), getActionLabel(patient));
    }

    public String getActionLabel(Patient patient) {
        return HtmlRenderer.toEscapedHtml("Performed");
    }

    private GoalMethod getGoalMethod() {
        DataList goals = getPatient().getGoalMethods();
        // The parent method must be among the patient's goal methods for getSummaryText to get
        // note text.
        return (GoalMethod) UniqueEntity.findByUniqueId(goalMethodUid, goals);
    }

    public String getSummaryText(Patient patient) {
        GoalMethod method = getGoalMethod();
        // The text shown is the parent method's note, not anything stored on the performance.
        return HtmlText.formatForDisplay(method.getNoteText(), true);
    }

    @Override
    public String getShortSummaryWeightings() {
        return "%3;%1";
    }

    @Override
    public DataList getSummaryLines(Patient patient) {
        // These return null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    public DataList getExtraSummaryWeightings() {
        return null;
    }

    @Override
    public short getIcon() {
        return 39;
    }

    @Override
    public String getTypeDescription() {
        return "Goal Action Plan Performance";
    }


    //------------------------------------------------------------------------
    // Getters and setters.
    //------------------------------------------------------------------------

    public String getGoalMethodUid() {
        return goalMethodUid;
    }

    public void setGoalMethodUid(String goalMethodUid) {
        this.goalMethodUid = goalMethodUid;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public int getPerformance() {
        return performance;
    }

    public void setPerformance(int performance) {
        this.performance = performance;
    }
}
