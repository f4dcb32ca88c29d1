/*
 * Base of every component of a clinical template: it keeps the common record fields, builds
 * components from XML tags and writes them back. loadComponents walks a parent tag's children and
 * picks a factory by the template's type and a class by each child's tag name, falling back to
 * MissingItem. It then binds each component to its template with initFrom and reads the common
 * fields, followed by the subclass fields. writeRecords runs the mirror path through toRecord.
 * Subclasses supply readFields, writeFields, identity methods and display details. The base also
 * offers dependency lists, position ordering and a lookup of a patient's diagnoses for a
 * component.
 */
package app.clinical;

import java.util.HashMap;

public abstract class TemplateComponent implements Typed, TemplateElement, Configuration {

    public static final String RGB_KEY = "RGB";
    public static final String CTV3_QUALIFIER_SUBJECT_KEY = "CTV3QualifierSubject";
    public static final String CTV3_KEY = "CTV3";
    public static final String CTV3_DESC_KEY = "CTV3Desc";
    public static final String CTV3_QUALIFIER_KEY = "CTV3Qualifier";
    public static final String FLAGS_KEY = "Flags";
    public static final String TYPE_KEY = "Type";
    public static final String QUESTION_ID_KEY = "QuestionId";
    public static final String MED_FILTER_TYPE_KEY = "MedFilterType";
    public static final String ACTION_GROUP_ID_KEY = "ActionGroupId";
    public static final String TEMPLATE_UNIQUE_ID_KEY = "TemplateUniqueId";
    public static final String NUMERIC_READ_CODE_WRAPPER_KEY = "NumericReadCodeWrapper";
    public static final String DATE_KEY = "Date";
    public static final String DATE_AND_TIME_KEY = "DateAndTime";
    public static final String TEXT_KEY = "Text";

    /**
     * These are null when the tag has no SequenceNumber or Position attribute, and null values are
     * left out again when writing.
     */
    private Long sequenceNumber = null;
    private Long position = null;
    /**
     * Stays VALUE_UNSET unless a dependencyMode child is read, and only a set mode is written
     * back.
     */
    private int dependencyMode = VALUE_UNSET;
    private DataList dependencies = new DataList();
    private int kind = VALUE_ZERO;
    /**
     * Read from the F attribute, apart from the Flags attribute that some subclasses read for
     * their own flags; bit 16 marks multiple instances.
     */
    private long flags = 0;
    private String templateUniqueId = null;
    /**
     * Holds the template version unique id; see initFrom and getTemplateVersionUid.
     */
    private String templateCode = null;
    private String templateVersion = null;
    private String templateDate = null;

    public static final int VALUE_UNSET = -1;
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;

    public abstract boolean isEnabled();

    /**
     * Reads the subclass's own data; the base has none beyond the common fields.
     */
    public void readFields(XmlTag n) {
    }

    /**
     * Writes the subclass's own data; the base has none beyond the common fields.
     */
    public void writeFields(XmlTag n) {
    }

    /**
     * The record tag of this component: its tag name unless a subclass names it.
     */
    public String getName() {
        return getTagName();
    }

    /**
     * 0: no dependency type; components that others can depend on override this.
     */
    public int getDependencyType() {
        return 0;
    }

    public abstract int getTypeCode();

    public abstract String getCode();

    public abstract String getDisplayLabel();

    /**
     * Common fields come first and readFields last, so a subclass reading its own data already has
     * its position, dependencies and flags. readDependencies appends, so reading the same
     * component twice would list each dependency twice.
     */
    private void readCommonFields(XmlTag n) {

        sequenceNumber = n.getLongAttributeOrNull("SequenceNumber");
        position = n.getLongAttributeOrNull("Position");

        readDependencyMode(n);
        readDependencies(n);

        flags = n.getLongAttributeOr("F", 0);

        readFields(n);
    }

    /**
     * Mirrors readCommonFields in the same order: sequence number, position, dependency mode,
     * dependencies, F flags, then the subclass fields. Everything goes into a tag named by
     * getName.
     */
    private XmlTag toRecord() {

        XmlTag n = new XmlTag(getName());

        n.setLongAttributeIfNotNull("SequenceNumber", sequenceNumber);
        n.setLongAttributeIfNotNull("Position", position);
        writeDependencyMode(n);
        writeDependencies(n);
        n.setLongAttributeWithDefault("F", flags, 0);

        writeFields(n);

        return n;
    }

    /**
     * Appends one child tag per component, in list order.
     */
    public static void writeRecords(DataList components, XmlTag parent) {

        int size = components.size();

        for(int i=0; i<size; i++) {
            TemplateComponent component = (TemplateComponent)components.get(i);
            parent.addChild(component.toRecord());
        }
    }

    /**
     * Template types 0 to 6 select the factory: page, question, view, trigger, URL root, task and
     * event activity components, in that order. A tag no factory knows, or an unknown template
     * type, still yields a MissingItem. The result therefore has exactly one component per child
     * tag, in the same order.
     */
    public static DataList loadComponents(XmlTag parent, Template template) {

        int templateType = template.getType();

        DataList nodes = parent.getChildren2();

        DataList components = new DataList();

        TemplateComponent component = null;

        int size = nodes.size();

        for(int i=0; i<size; i++) {

            XmlTag node = (XmlTag)nodes.get(i);

            component = null;

            if(templateType == 0) {
                component = createPageComponent(node);
            }
            else if(templateType == 1) {
                component = createQuestionComponent(node);
            }
            else if(templateType == 2) {
                component = createViewComponent(node);
            }
            else if(templateType == 3) {
                component = createTriggerComponent(node);
            }
            else if(templateType == 4) {
                component = createUrlRootComponent(node);
            }
            else if(templateType == 5) {
                component = createTaskTemplate(node);
            }
            else if(templateType == 6) {
                component = createEventActivityTemplate(node);
            }
            else {
                DiagnosticLog.logErrorMessage("Unexpected type " + templateType);
            }

            if(component == null) {
                component = new MissingItem();
            }

            // initFrom comes before readCommonFields so the template ids are already set when the
            // subclass's readFields runs.
            component.initFrom(template);
            component.readCommonFields(node);
            components.add(component);
        }

        return components;
    }

    /**
     * Only a TaskTemplate tag is accepted; any other name is logged at debug level and yields
     * null.
     */
    private static TemplateComponent createTaskTemplate(XmlTag node) {

        TaskTemplate taskTemplate = null;

        String name = node.getTagName();

        if(name.equals("TaskTemplate")) {
            taskTemplate = new TaskTemplate();
        }
        else {
            Log.debug("Unexpected name [" + name + "]");
        }

        return taskTemplate;
    }

    /**
     * Same rule for EventActivityTemplate: any other name is logged and yields null.
     */
    private static TemplateComponent createEventActivityTemplate(XmlTag node) {

        EventActivityTemplate component = null;

        String name = node.getTagName();

        if(name.equals("EventActivityTemplate")) {
            component = new EventActivityTemplate();
        }
        else {
            Log.debug("Unexpected name [" + name + "]");
        }

        return component;
    }

    /**
     * Reads the mode from the single dependencyMode child; without that child, the mode keeps its
     * current value.
     */
    private void readDependencyMode(XmlTag node) {

        XmlTag n = node.getSingleChildByName("dependencyMode");

        if(n == null) {
            return;
        }

        this.dependencyMode = n.getIntAttribute("mode");
    }

    /**
     * An unset mode writes no child, so a component read without one writes none either.
     */
    private void writeDependencyMode(XmlTag node) {

        if(dependencyMode == VALUE_UNSET) {
            return;
        }

        XmlTag n = new XmlTag("dependencyMode");
        n.setIntAttribute("mode", dependencyMode);
        node.addChild(n);
    }

    /**
     * Each dependency child becomes a ComponentDependency, appended in document order.
     */
    private void readDependencies(XmlTag node) {

        DataList nodes = node.getChildrenByName("dependency");

        for(int i=0; i<nodes.size(); i++) {

            XmlTag n = (XmlTag)nodes.get(i);

            ComponentDependency dependency = new ComponentDependency();
            dependency.readFrom(n);

            addDependency(dependency);
        }
    }

    private void writeDependencies(XmlTag node) {

        for(int i=0; i<dependencies.size(); i++) {
            ComponentDependency dependency = (ComponentDependency)dependencies.get(i);
            dependency.writeTo(node);
        }
    }

    /**
     * Unknown tag names return null without logging, and loadComponents then substitutes a
     * MissingItem.
     */
    private static TemplateComponent createQuestionComponent(XmlTag node) {

        TemplateComponent component = null;

        String name = node.getTagName();

        if(name.equals("Questionnaire")) {
            component = new Questionnaire();
        }
        else if(name.equals("Section")) {
            component = new Section();
        }
        else if(name.equals("ListAnswers")) {
            component = new ListAnswersQuestion();
        }
        else if(name.equals("Textual")) {
            component = new TextualQuestion();
        }
        else if(name.equals("Date")) {
            component = new DateQuestion();
        }
        else if(name.equals("Information")) {
            component = new InformationQuestion();
        }
        else if(name.equals("Table")) {
            component = new Table();
        }
        else if(name.equals("NumericReading")) {
            component = new NumericReadingQuestion();
        }

        return component;
    }


    private static TemplateComponent createTriggerComponent(XmlTag node) {

        // The local is typed ScorelessItem, so every trigger and node class here has to be one.
        ScorelessItem component = null;

        String name = node.getTagName();

        if(name.equals("TriggerReadCodeEntered")) {
            component = new ReadCodeEnteredTrigger();
        }
        else if(name.equals("TriggerFreeTextEntered")) {
            component = new FreeTextTrigger();
        }
        else if(name.equals("TriggerNumericValueAdded")) {
            component = new NumericValueTrigger();
        }
        else if(name.equals("TriggerMedicationPrescribedSpecificDrugs")) {
            component = new MedicationTrigger();
        }
        else if(name.equals("NodeStart")) {
            component = new StartNode();
        }
        else if(name.equals("NodeInformation")) {
            component = new InformationNode();
        }
        else if(name.equals("NodeQuestion")) {
            component = new QuestionNode();
        }
        else if(name.equals("NodeAction")) {
            component = new ActionNode();
        }
        else if(name.equals("NodeLink")) {
            component = new LinkNode();
        }
        else if(name.equals("NotSupported")) {
            component = new UnsupportedNode();
        }

        return component;
    }

    /**
     * Only the UrlRoot tag is recognised; anything else returns null.
     */
    private static TemplateComponent createUrlRootComponent(XmlTag node) {

        UrlRoot component = null;

        String name = node.getTagName();

        if(name.equals("UrlRoot")) {
            component = new UrlRoot();
        }

        return component;
    }

    private static TemplateComponent createViewComponent(XmlTag node) {

        // The local is typed PersistentRecord yet returned as a TemplateComponent, so every view
        // filter class must fit both types.
        PersistentRecord component = null;

        String name = node.getTagName();

        if(name.equals("ViewBody")) {
            component = new ViewBodyFilter();
        }
        else if(name.equals("CTV3Items")) {
            component = new Ctv3ItemFilter();
        }
        else if(name.equals("Separator")) {
            component = new SeparatorItem();
        }
        else if(name.equals("Medication")) {
            component = new MedicationFilter();
        }
        else if(name.equals("MedicationTemplate")) {
            component = new MedicationTemplateFilter();
        }
        else if(name.equals("SensitivitiesAllergies")) {
            component = new SensitivityAllergyFilter();
        }
        else if(name.equals("Numerics")) {
            component = new NumericsFilter();
        }
        else if(name.equals("Journal")) {
            component = new JournalFilter();
        }
        else if(name.equals("Referrals")) {
            component = new ReferralsFilter();
        }
        else if(name.equals("Relationships")) {
            component = new RelationshipsFilter();
        }
        else if(name.equals("Demographics")) {
            component = new DemographicsFilter();
        }
        else if(name.equals("Schools")) {
            component = new SchoolFilter();
        }
        else if(name.equals("Vaccinations")) {
            component = new VaccinationFilter();
        }
        else if(name.equals("VaccinationConsents")) {
            component = new VaccinationConsentFilter();
        }
        else if(name.equals("Problems")) {
            component = new ProblemsFilter();
        }
        else if(name.equals("Reminders")) {
            component = new RemindersFilter();
        }
        else if(name.equals("SpecialNotes")) {
            component = new SpecialNotesFilter();
        }
        else if(name.equals("ReferralAllocations")){
            component = new ReferralAllocationsFilter();

        }

        return component;
    }

    /**
     * Page tags map one to one onto component classes, and any other name returns null.
     */
    private static TemplateComponent createPageComponent(XmlTag node) {

        TemplateComponent component = null;

        String name = node.getTagName();

        if(name.equals("Page")){
            component = new PageItem();
        }
        else if(name.equals("CTV3Numerical")){
            component = new CTV3NumericalItem();
        }
        else if(name.equals("CTV3TickBox")){
            component = new CTV3TickBox();
        }
        else if(name.equals("TemplateBody")){
            component = new TemplateBody();
        }
        else if(name.equals("CTV3SelectList")){
            component = new CTV3SelectList();
        }
        else if(name.equals("CTV3QualifierList")){
            component = new CTV3QualifierList();
        }
        else if(name.equals("CTV3Notes")){
            component = new CTV3Notes();
        }
        else if(name.equals("CTV3Date")){
            component = new CTV3Date();
        }
        else if(name.equals("CTV3ScoredAssessment")){
            component = new CTV3ScoredAssessment();
        }
        else if(name.equals("Heading")){
            component = new Heading();
        }
        else if(name.equals("Line")){
            component = new LineDrawingItem();
        }
        else if(name.equals("Image")){
            component = new Image2();
        }
        else if(name.equals("ViewLatestVersion")){
            component = new ViewLatestVersion();
        }
        else if(name.equals("RecordLanguage")){
            component = new LanguageRecord();
        }
        else if(name.equals("RecordEthnicity")){
            component = new EthnicityRecord();
        }
        else if(name.equals("CTV3LimitedSelection")) {
            component = new CTV3LimitedSelection();
        }
        else if(name.equals("MedicalDrawing")) {
            component = new MedicalDrawingItem();
        }
        else if(name.equals("TemplateTo")) {
            component = new TemplateLink2();
        }
        else if(name.equals("Hyperlink")) {
            component = new Hyperlink();
        }
        else if(name.equals("BmiCalculator")) {
            component = new BmiCalculator();
        }
        else if(name.equals("BloodPressure")) {
            component = new BloodPressure();
        }
        else if(name.equals("PatientSignature")) {
            component = new PatientSignature();
        }
        else if(name.equals("PatientNote")) {
            component = new PatientNote();
        }

        return component;
    }

    // Public interface

    public String getTemplateUniqueId() {
        return templateUniqueId;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String formatText(String code) {
        return ReadCode.format(code);
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    /**
     * templateCode takes the version unique id, templateVersion takes getName2 and templateDate
     * takes getDescription.
     */
    public void initFrom(Template t) {
        templateUniqueId = t.getTemplateUniqueId();
        templateCode = t.getTemplateVersionUniqueId();
        templateVersion = t.getName2();
        templateDate = t.getDescription();
    }

    public String getTemplateDate() {
        return templateDate;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * The unique id of the template version this component belongs to (kept as templateCode).
     */
    public String getTemplateVersionUid() {
        return templateCode;
    }

    /**
     * Whether the component links to another template; entries made through such a link are kept
     * when the template's own entries are rolled back.
     */
    public boolean isLinked() {
        return false;
    }

    /**
     * Returns -1 when no Position attribute was read.
     */
    public long getPosition(){

        if(position == null) {
            return -1;
        }

        return position;
    }

    public int getDependencyMode() {
        return dependencyMode;
    }

    /**
     * Pairs the template version id with the sequence number, identifying this component within
     * one template version.
     */
    public Pair getDependencyPair() {
        return new Pair(templateCode, sequenceNumber);
    }

    /**
     * Returns the live list, so changes made through it alter this component's dependencies.
     */
    public DataList getDependencies() {
        return dependencies;
    }

    public void addDependency(ComponentDependency dependency) {
        dependencies.add(dependency);
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public boolean isPrimary(){
        return false;
    }

    public FlaggedComponent asFlagged(){
        return null;
    }

    /**
     * True when any bit of flag is set in value; for example, flag 16 with value 20 (16 + 4) gives
     * true.
     */
    public boolean hasFlag(long flag, long value) {
        return (value & flag) > 0;
    }

    /**
     * Diagnoses are keyed by read code, so a later diagnosis with the same code replaces an
     * earlier one in the map. In insert mode a second distinct code is logged, together with each
     * diagnosis's id, read code and template version. The full map is still returned.
     */
    public HashMap getDiagnosisMap(Patient patient9, boolean insertMode) {

        HashMap diagnosisMap = new HashMap();

        DataList diagnosisList = patient9.getDiagnosesFor(this);

        int size = diagnosisList.size();

        for(int i=0; i<size; i++) {

            ClinicalEvent diagnosis = (ClinicalEvent)diagnosisList.get(i);
            diagnosisMap.put(diagnosis.getReadCode(), diagnosis);
        }

        if(insertMode && diagnosisMap.size() > 1) {

            DiagnosticLog.logErrorMessage("More than one insert mode diagnosis for template component " + getClass());

            DataList tmp = new DataList(diagnosisMap.values());

            for(int i=0; i<tmp.size(); i++) {

                ClinicalEvent d = (ClinicalEvent)tmp.get(i);

                String uniqueId = d.getUniqueId();
                String readCode = d.getReadCode();
                String templateVersionUniqueId = d.getTemplateVersionUniqueId();

                DiagnosticLog.logWithHeader(i + ") Diagnosis ID [" + uniqueId + "] | Read code [" + readCode + "] | Template Version [" + templateVersionUniqueId + "]");
            }
        }

        return diagnosisMap;
    }

    /**
     * The base picks nothing and returns null.
     */
    public DataList pickDiagnoses(DataList s) {
        return null;
    }

    public boolean matches(AbstractClinicalEntry entry) {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    // Orders components by their position
    public static final FieldComparator FLAG_ORDER = new PositionComparator();

    public int getControlType() {
        return 0;
    }

    /**
     * Kind 2 means insert mode; kind starts at VALUE_ZERO.
     */
    public boolean isInsertMode(){
        return kind == 2;
    }

    /**
     * A new editor control is created on each call.
     */
    public Component2 createEditor(){
        return new ComponentEntityControl(this);
    }

    /**
     * Uses bit 16 of the F flags. FlaggedComponent and CodedComponent override this with bit 16 of
     * their own Flags attribute.
     */
    public boolean isMultipleInstance(){
        return hasFlag(16L, flags);
    }
}
