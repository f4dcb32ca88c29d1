/*
 * Form screen that records a vaccination for the loaded patient. The constructor lays out labelled
 * widgets, fills the pick lists and registers itself for selection and data events. The event
 * handlers keep the name list, part list, batch rows and consent row in step with the current
 * field values. loadPatient must run before saving, because every check and write reads the
 * patient's current event, vaccinations and consents. Saving runs validation, then refusal
 * handling, then writes the vaccination, any parent-present event and the consent records, and
 * finally closes the screen.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ScrollPaneConstants;

import app.ui.windows.screen.widget.ActivityPicker;
import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.FadePanel;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.PickableListPanel;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class VaccinationRecordScreen extends BaseScreen implements TextListener,
        SelectionListener, SourceObject {
    /**
     * Radio labels for the vaccine-type choice; the type field holds one of them, and
     * populateVaccNames compares it against both to build the name-list filter flags.
     */
    private final static String TYPE_BRANDED = "Branded";
    private final static String TYPE_GENERIC = "Generic";
    private final static int COLUMN_WIDTH = 100;
    private static Color labelColor = WidgetUtils.DIM_GRAY_COLOR;

    /**
     * Form state, read and written through the accessors below; vaccNameUniqueId selects the
     * vaccine and drives the part list, the batch count and the default dose, site and method.
     */
    private String vaccNameUniqueId = null;
    private VaccPartLookup vaccPartLookup = null;
    private FuzzyDate dExpiry = null;
    private String dose = "";
    private Long area = 0L;
    private String batchNumberOne = "";
    private String batchNumberTwo = "";
    private String consentNotes = "";
    /**
     * Starts as Branded, so the first call to populateVaccNames passes isGeneric false and
     * isBranded true.
     */
    private String type = TYPE_BRANDED;
    private boolean includeObsolete = false;
    private Long method = null;
    private String notes = "";
    /**
     * Starts at 0, the key of the default entry set on the reason selector in loadLists.
     */
    private Long reason = 0L;
    private boolean recordConsent = false;
    private String risk = "";
    /**
     * site and method stay null until resetPartFields fills in a vaccine's defaults or the user
     * picks them.
     */
    private Long site = null;
    private ReadCode parentPresent = null;
    private Long gmsStatus = 0L;

    /**
     * Set by loadPatient and dropped in unInit; all checks and saves dereference it, so they must
     * not run before loadPatient.
     */
    private Patient recordContext = null;

    /**
     * Widgets are laid out first, then the lists are loaded, then listeners are attached; any
     * failure is logged and leaves a partly built screen.
     */
    public VaccinationRecordScreen() {
        try {
            buildLayout();
            loadLists();
            vaccNameSelector.addSelectionListener((SelectionListener) this);
            typeSelector.addSelectionListener((SelectionListener) this);
            includeObsoleteBox.addDataListener(this);
            recordConsentBox.addDataListener(this);
        } catch (Throwable ex) {
            DiagnosticLog.logException(ex);
        }
    }

    private void loadLists() {
        DataList riskList = VaccineLookup.riskGroups();
        DataList regionList = VaccineLookup.regions();
        DataList siteList = VaccineLookup.sites();
        DataList methodList = VaccineLookup.methods();
        DataList parentList = VaccineLookup.parentPresentOptions();
        DataList gmsList = VaccineLookup.gmsOptions();
        // The reason selector takes the risk-group list and uses its key-0 entry as the default,
        // which matches the reason field's starting value.
        reasonSelector.setList(riskList);
        ChoiceEntry defaultChoice = ChoiceEntry.findByKey(0L, riskList);
        reasonSelector.setDefault(defaultChoice);
        areaSelector.setList(regionList);
        siteSelector.setList(siteList);
        methodSelector.setList(methodList);
        parentPresentSelector.setListData(parentList);
        gmsStatusSelector.setList(gmsList);
    }

    /**
     * Stacks all rows in one column inside a scroller that only scrolls vertically, with a
     * FadePanel dividing each section from the next.
     */
    private void buildLayout() {
        setLayout(new BorderLayout(0, 0));
        add(fieldScroll, BorderLayout.CENTER);

        ColumnWrapLayout layout = new ColumnWrapLayout(0);
        layout.setVerticalGap(10);
        fieldPanel.setLayout(layout);

        // The type row holds the Generic and Branded radios plus the obsolete checkbox side by
        // side on a shared baseline, 10 pixels apart.
        BaselineFlowLayout flowLayout = new BaselineFlowLayout();
        flowLayout.setAlignment(0);
        flowLayout.setVgap(0);
        flowLayout.setHgap(10);
        typeSelector.setLayout(flowLayout);
        typeSelector.setSourceProperty("Type");
        genericRadio.setText(TYPE_GENERIC);
        typeSelector.add(genericRadio);
        brandedRadio.setText(TYPE_BRANDED);
        typeSelector.add(brandedRadio);

        includeObsoleteBox.setSourceProperty("IncludeObsolete");
        includeObsoleteBox.setText("Obsolete");

        includeObsoleteBox.setLocked(true);

        typeSelector.add(includeObsoleteBox);

        batchNumberOneRow.setPreferredSize(new Dimension(1, 40));
        batchNumberTwoRow.setPreferredSize(new Dimension(1, 40));
        doseField.setPreferredSize(new Dimension(1, 40));
        riskField.setPreferredSize(new Dimension(1, 40));
        notesField.setPreferredSize(new Dimension(1, 40));
        notesField.setMaxLength(60);
        consentNotesField.setPreferredSize(new Dimension(1, 40));
        consentNotesField.setMaxLength(6000);

        doseField.setMaxLength(50);
        batchNumberOneField.setMaxLength(24);
        batchNumberTwoField.setMaxLength(24);
        riskField.setMaxLength(60);

        fieldPanel.add(new LabelledComponent("Include", typeSelector, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new LabelledComponent("Vaccination", vaccNameSelector, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new LabelledComponent("Part", vaccPartSelector, COLUMN_WIDTH, labelColor));
        // The batch rows are added without a further wrapper because they are already
        // LabelledComponents, and updateBatchFields toggles their visibility directly.
        fieldPanel.add(batchNumberOneRow);
        fieldPanel.add(batchNumberTwoRow);
        fieldPanel.add(new LabelledComponent("Expiry", expiryDateField, COLUMN_WIDTH, true, labelColor));
        fieldPanel.add(new LabelledComponent("", doseField, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new FadePanel());
        fieldPanel.add(new LabelledComponent("Reason", reasonSelector, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new LabelledComponent("Area", areaSelector, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new LabelledComponent("", riskField, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new LabelledComponent("Site", siteSelector, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new LabelledComponent("Method", methodSelector, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new LabelledComponent("", notesField, COLUMN_WIDTH, labelColor));
        //  This closes the primary section and opens the extended set - consent.
        fieldPanel.add(new FadePanel());
        // Consent section: parent present, GMS status, the record-consent checkbox and the notes
        // row that updateConsentRow shows only while recordConsent is true.
        fieldPanel.add(new LabelledComponent("Parent present", parentPresentSelector, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new LabelledComponent("GMS status", gmsStatusSelector, COLUMN_WIDTH, labelColor));
        fieldPanel.add(new LabelledComponent("", recordConsentBox, COLUMN_WIDTH, labelColor));
        fieldPanel.add(consentNotesRow);

        // Each source property name matches a getter and setter pair on this class, for example
        // 'VaccNameUniqueId' with getVaccNameUniqueId and setVaccNameUniqueId, so the two must be
        // renamed together.
        vaccNameSelector.setSourceProperty("VaccNameUniqueId");
        vaccPartSelector.setSourceProperty("VaccPartLookup");
        batchNumberTwoField.setSourceProperty("BatchNumberTwo");
        batchNumberTwoField.setSavedText("Batch number");

        batchNumberOneField.setSourceProperty("BatchNumberOne");
        batchNumberOneField.setSavedText("Batch number");

        expiryDateField.setGhostText("Expiry date");
        expiryDateField.setSourceProperty("DExpiry");

        doseField.setSourceProperty("Dose");
        doseField.setSavedText("Dose");

        recordConsentBox.setSourceProperty("RecordConsent");
        recordConsentBox.setText("Record consent");

        consentNotesField.setSourceProperty("ConsentNotes");
        consentNotesField.setSavedText("Consent notes");

        notesField.setSavedText("Notes");
        notesField.setSourceProperty("Notes");

        methodSelector.setSourceProperty("Method");
        siteSelector.setSourceProperty("Site");
        riskField.setSourceProperty("Risk");
        riskField.setSavedText("Nature of risk");

        areaSelector.setSourceProperty("Area");
        reasonSelector.setSourceProperty("Reason");

        parentPresentSelector.setSourceProperty("ParentPresent");
        gmsStatusSelector.setSourceProperty("GmsStatus");
    }

    /**
     * fieldPanel must be declared before fieldScroll, which wraps it, because field initialisers
     * run in declaration order before the constructor body.
     */
    private final BasePanel fieldPanel = new BasePanel();
    private final AnimatedScrollPane fieldScroll = new AnimatedScrollPane(fieldPanel,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    private final PickableListPanel vaccNameSelector = new PickableListPanel();
    private final ActivityPicker vaccPartSelector = new ActivityPicker();
    private final DataCheckBox includeObsoleteBox = new DataCheckBox();
    private final DataTextField batchNumberOneField = new DataTextField();
    private final DataTextField batchNumberTwoField = new DataTextField();
    private final DateField expiryDateField = new DateField();
    private final DataTextField doseField = new DataTextField();
    private final PickableListPanel reasonSelector = new PickableListPanel();
    private final PickableListPanel areaSelector = new PickableListPanel();
    private final DataTextField riskField = new DataTextField();
    private final PickableListPanel siteSelector = new PickableListPanel();
    private final PickableListPanel methodSelector = new PickableListPanel();
    private final DataTextField notesField = new DataTextField();
    private final ActivityPicker parentPresentSelector =
            new ActivityPicker();
    private final DataCheckBox recordConsentBox = new DataCheckBox();
    private final DataTextField consentNotesField = new DataTextField();
    /**
     * These wrappers are declared after the fields they wrap, so those fields are already built
     * when the wrappers are created.
     */
    private final LabelledComponent batchNumberOneRow = new LabelledComponent("", batchNumberOneField, COLUMN_WIDTH);
    private final LabelledComponent batchNumberTwoRow = new LabelledComponent("", batchNumberTwoField, COLUMN_WIDTH);
    private final LabelledComponent consentNotesRow = new LabelledComponent("", consentNotesField, COLUMN_WIDTH,
            labelColor);
    private final PickableListPanel gmsStatusSelector = new PickableListPanel();
    private final RadioGroupPanel typeSelector = new RadioGroupPanel();
    private final TextRadioButton genericRadio = new TextRadioButton();
    private final TextRadioButton brandedRadio = new TextRadioButton();

    /**
     * Stores the patient, rebuilds the name and part lists and the batch rows, then syncs the
     * consent row; with recordConsent false, that sync hides and clears the row.
     */
    @Override
    public void loadPatient(Patient patient) {
        recordContext = patient;
        populateVaccNames();
        updateConsentRow();
    }

    /**
     * Drops the patient reference after the base teardown.
     */
    @Override
    public void unInit() {
        super.unInit();
        recordContext = null;
    }

    /**
     * Rebuilds both lists from the current type, includeObsolete and vaccNameUniqueId. A part is
     * chosen automatically only when the vaccine has exactly one; otherwise vaccPartLookup keeps
     * its old value, which is why onSelect nulls it first. For example, a name with one part sets
     * vaccPartLookup to that part, while a name with three parts leaves the choice to the user.
     */
    private void populateVaccNames() {
        boolean isGeneric = type.equals(TYPE_GENERIC);
        boolean isBranded = type.equals(TYPE_BRANDED);
        DataList vaccNames = VaccineLookup.getSummaryOptions(isGeneric, isBranded, includeObsolete);
        DataList vaccParts = VaccPartLookup.findAllByName(vaccNameUniqueId);
        vaccNameSelector.setList(vaccNames);
        vaccPartSelector.setListData(vaccParts);
        //  autoselect single part
        if (vaccParts.size() == 1) {
            vaccPartLookup = (VaccPartLookup) vaccParts.getFirstEntry();
        }
        updateBatchFields();
    }

    /**
     * Shows one row per required batch number and blanks the values of hidden rows, because
     * createVaccinationEvent always writes both batch fields. For example, a count of 1 shows the
     * first row, hides the second and empties batchNumberTwo. Any count other than 0, 1 or 2 is
     * only logged, and the rows stay as they were.
     */
    private void updateBatchFields() {
        long batchCount = getBatchCount();
        if (batchCount == 0) {
            batchNumberOneRow.setVisible(false);
            batchNumberTwoRow.setVisible(false);
            batchNumberOne = "";
            batchNumberTwo = "";
        } else if (batchCount == 1) {
            batchNumberOneRow.setVisible(true);
            batchNumberTwoRow.setVisible(false);
            batchNumberTwo = "";
        } else if (batchCount == 2) {
            batchNumberOneRow.setVisible(true);
            batchNumberTwoRow.setVisible(true);
        } else {
            DiagnosticLog.logErrorMessage("Unexpected number of batch numbers " + batchCount);
        }
    }

    @Override
    public String getScreenTitle() {
        return "Record Vaccination";
    }

    // data accessors

    public String getVaccNameUniqueId() {
        return vaccNameUniqueId;
    }

    public void setVaccNameUniqueId(String vaccNameUniqueId) {
        this.vaccNameUniqueId = vaccNameUniqueId;
    }

    public VaccPartLookup getVaccPartLookup() {
        return vaccPartLookup;
    }

    public void setVaccPartLookup(VaccPartLookup vaccPartLookup) {
        this.vaccPartLookup = vaccPartLookup;
    }

    public FuzzyDate getDExpiry() {
        return dExpiry;
    }

    public void setDExpiry(FuzzyDate dExpiry) {
        this.dExpiry = dExpiry;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public Long getArea() {
        return area;
    }

    public void setArea(Long area) {
        this.area = area;
    }

    public String getBatchNumberOne() {
        return batchNumberOne;
    }

    public void setBatchNumberOne(String batchNumberOne) {
        this.batchNumberOne = batchNumberOne;
    }

    public String getBatchNumberTwo() {
        return batchNumberTwo;
    }

    public void setBatchNumberTwo(String batchNumberTwo) {
        this.batchNumberTwo = batchNumberTwo;
    }

    public String getConsentNotes() {
        return consentNotes;
    }

    public void setConsentNotes(String consentNotes) {
        this.consentNotes = consentNotes;
    }

    public String getType() {
        return type;
    }

    /**
     * Expected to be TYPE_GENERIC or TYPE_BRANDED; any other value makes populateVaccNames pass
     * false for both flags.
     */
    public void setType(String type) {
        this.type = type;
    }

    public boolean getIncludeObsolete() {
        return includeObsolete;
    }

    public void setIncludeObsolete(boolean includeObsolete) {
        this.includeObsolete = includeObsolete;
    }

    public Long getMethod() {
        return method;
    }

    public void setMethod(Long method) {
        this.method = method;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Long getReason() {
        return reason;
    }

    public void setReason(Long reason) {
        this.reason = reason;
    }

    public boolean getRecordConsent() {
        return recordConsent;
    }

    public void setRecordConsent(boolean recordConsent) {
        this.recordConsent = recordConsent;
    }

    public String getRisk() {
        return risk;
    }

    public void setRisk(String risk) {
        this.risk = risk;
    }

    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
    }

    public ReadCode getParentPresent() {
        return parentPresent;
    }

    public void setParentPresent(ReadCode parentPresent) {
        this.parentPresent = parentPresent;
    }

    public long getGmsStatus() {
        return gmsStatus;
    }

    public void setGmsStatus(long gmsStatus) {
        this.gmsStatus = gmsStatus;
    }

    /**
     * A new vaccine drops the chosen part, rebuilds the part list and resets dose, site and method
     * to the new vaccine's defaults. A new type or obsolete setting also drops the vaccine, since
     * the old name may no longer be listed. Nulling the fields before populateVaccNames matters,
     * because that call reads vaccNameUniqueId for the part list and may set vaccPartLookup again.
     */
    @Override
    public void onSelect(DataConnect source) {
        if (source == vaccNameSelector) {
            vaccPartLookup = null;
            populateVaccNames();
            vaccPartSelector.clear();
            resetPartFields();
        } else if (source == typeSelector || source == includeObsoleteBox) {
            vaccNameUniqueId = null;
            vaccPartLookup = null;
            populateVaccNames();
            vaccNameSelector.clear();
            vaccPartSelector.clear();
            resetPartFields();
        } else if (source == recordConsentBox) {
            updateConsentRow();
        } else {
            DiagnosticLog.logErrorMessage("Unexpected dci " + source);
        }
    }

    /**
     * Validates before scrolling so the row's position reflects its new visibility. Unticking
     * empties both the consentNotes field and the row, so ticking again starts with blank notes.
     */
    private void updateConsentRow() {
        consentNotesRow.setVisible(recordConsent);
        validate();
        if (!recordConsent) {
            consentNotes = "";
            consentNotesRow.clear();
        } else {
            fieldScroll.scrollToComponent(consentNotesRow);
        }
    }

    /**
     * Blanks dose, site and method, then fills them from the selected vaccine's defaults when a
     * lookup exists; with no vaccine they stay blank. The dose field is reloaded to show its new
     * value, while the site and method selectors are cleared.
     */
    private void resetPartFields() {
        dose = "";
        site = null;
        method = null;
        VaccineLookup vaccine = findVaccination();
        if (vaccine != null) {
            dose = vaccine.getDefaultDose();
            site = vaccine.getDefaultSite();
            method = vaccine.getDefaultMethod();
        }
        doseField.reload();
        siteSelector.clear();
        methodSelector.clear();
    }

    /**
     * Both buttons use the same image, tinted with the ok and alert colours. Their action commands
     * must match the strings compared in onText, which dispatches to save or cancel.
     */
    @Override
    public DataList getPatientActionButtons() {
        DataList buttons = new DataList();
        Icon saveIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\",
                "vaccination.png", IconFactory.okColor);
        Icon cancelIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\",
                "vaccination.png", IconFactory.alertColor);
        addButton("<HTML>Save<BR>Vaccination</HTML>", "Save Vaccination", saveIcon, buttons);
        addButton("<HTML>Cancel<BR>Vaccination</HTML>", "Cancel Vaccination", cancelIcon, buttons);
        return buttons;
    }

    /**
     * @param actionCommand the action command of the component that originated this event
     */
    @Override
    public void onText(String actionCommand) {
        if (actionCommand.equals("Save Vaccination")) {
            saveVaccination();
        } else if (actionCommand.equals("Cancel Vaccination")) {
            cancelVaccination();
        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    }

    /**
     * Every check runs before refusal handling, and refusal handling can still cancel, so nothing
     * is written unless both pass. After the vaccination, parent-present event and consent records
     * are added, the screen closes through cancelVaccination.
     */
    private void saveVaccination() {
        if (!validateInput()) {
            return;
        }
        if (!updateExistingRecords()) {
            return;
        }
        createVaccinationEvent();
        recordParentPresent();
        createConsentRecords();
        cancelVaccination();
    }

    /** Leaves the screen; nothing more is recorded. */
    private void cancelVaccination() {
        closeScreen();
    }

    private void recordParentPresent() {
        if (!ReadCode.isValidOrNull(parentPresent)) {
            ClinicalEvent.create(parentPresent.getCode(), "", recordContext);
        }
    }

    /**
     * Attaches a note to the vaccination only when notes text was entered.
     */
    private void saveNotes(Event event, Vaccination vaccination) {
        if (!StringUtils.isEmpty(notes)) {
            PatientNote.createWithText(notes, vaccination, event);
        }
    }

    /**
     * Relies on validateInput having ensured vaccPartLookup is set. The part's location name is
     * stored as the part id, and the new vaccination joins the patient's list before its note is
     * created.
     */
    private void createVaccinationEvent() {
        Event event = recordContext.getCurrentEvent();
        String partName = vaccPartLookup.getLocationName();
        DataList vaccinations = recordContext.getVaccinations();
        Vaccination vaccination = new Vaccination();
        vaccination.initNew();
        vaccination.setEvent(event);
        vaccination.setVaccPartUniqueId(partName);
        vaccination.setDose(dose);
        vaccination.setCodeB1(batchNumberOne);
        vaccination.setCodeB2(batchNumberTwo);
        vaccination.setRisk(risk);
        vaccination.setSite(site);
        vaccination.setMethod(method);
        vaccination.setExpiry(dExpiry);
        vaccination.setReason(reason);
        vaccination.setArea(area);
        vaccination.setGms(gmsStatus);
        vaccinations.add(vaccination);
        saveNotes(event, vaccination);
    }

    /**
     * Ends each refusal the user chose to end by stamping it with the current event's id and
     * marking it changed. A null from collectRefusalRecords means the user cancelled, so false is
     * returned before any record is touched; an empty list simply returns true.
     */
    private boolean updateExistingRecords() {
        String uniqueId = recordContext.getCurrentEvent().getUniqueId();
        DataList consents = collectRefusalRecords();
        if (consents == null) {
            return false;
        }
        int size = consents.size();
        for (int i = 0; i < size; i++) {
            VaccinationConsent consent = (VaccinationConsent) consents.get(i);
            consent.setEndedEventUniqueId(uniqueId);
            consent.markChanged();
        }
        return true;
    }

    /**
     * Gathers open refusal records to end, asking the user at most twice: once about the selected
     * vaccine and once about refused sibling vaccines. It returns null when the user cancels, and
     * otherwise a list that may be empty.
     */
    private DataList collectRefusalRecords() {
        VaccineLookup vaccine = findVaccination();
        // Looked up by vaccine name; only an open record that is a refusal leads to the first
        // question.
        VaccinationConsent existing = findConsentRecord(vaccNameUniqueId, null);
        DataList result = new DataList();
        if (existing != null) {
            if (!existing.isConsent()) {
                String vaccineName = vaccine.getName();
                FuzzyDate dEvent = existing.getDEvent();
                String escaped = HtmlText.escapeHtml(vaccineName);
                String answer = QuestionBox.askWithOptions(
                        "A refusal to " + escaped + " was recorded on " + dEvent + ".<BR><BR>" +
                                "Do you want to ignore or end the refusal?",
                        "Ignore Refusal;End Refusal;#Cancel");
                // Cancel aborts, End Refusal adds the record and Ignore Refusal adds nothing; any
                // other answer is logged and also aborts.
                if (answer.equals("Cancel")) {
                    return null;
                } else if (answer.equals("End Refusal")) {
                    result.add(existing);
                } else if (!answer.equals("Ignore Refusal")) {
                    DiagnosticLog.logErrorMessage("Unexpected answer " + answer);
                    return null;
                }
            }
        }

        // Sibling records are looked up by content id, and only open refusals are kept, each
        // paired with its vaccine so the message can name it.
        DataList refusedVaccines = new DataList();
        DataList refusedConsents = new DataList();

        //  search for siblings which are in the refused state
        DataList siblings = vaccine.findSiblings();
        int size = siblings.size();
        for (int i = 0; i < size; i++) {
            VaccineLookup sibling = (VaccineLookup) siblings.get(i);
            VaccinationConsent siblingConsent = findConsentRecord(null, sibling.getContentUniqueId());
            if (siblingConsent != null) {
                if (!siblingConsent.isConsent()) {
                    refusedVaccines.add(sibling);
                    refusedConsents.add(siblingConsent);
                }
            }
        }

        if (!CollectionUtils.isEmpty((Collection) refusedVaccines)) {
            // Names are sorted by the lookup order, then joined with commas after the opening
            // wording chosen by pluralise for the count.
            refusedVaccines.sortBy(LabelSource.ORDER_COMPARATOR);
            StringBuilder builder = new StringBuilder();

            size = refusedVaccines.size();
            builder.append(StringUtils.pluralise("A refusal has", "Refusals have", size));
            builder.append(" been recorded for ");
            for (int i = 0; i < size; i++) {
                VaccineLookup refusedVaccine = (VaccineLookup) refusedVaccines.get(i);
                String name = refusedVaccine.getContentDescText();
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(name);
            }
            builder.append(" vaccinations.<BR><BR>");
            builder.append("Do you want ignore or end the refusals?");
            String answer = QuestionBox.askWithOptions(builder.toString(),
                    "+Ignore Refusals;+End Refusals;-#Cancel");
            // Here an unrecognised answer is only logged, and the list built so far is still
            // returned.
            if (answer.equals("Cancel")) {
                return null;
            } else if (answer.equals("End Refusals")) {
                result.addAll(refusedConsents);
            } else if (!answer.equals("Ignore Refusals")) {
                DiagnosticLog.logErrorMessage("Unexpected answer " + answer);
            }
        }

        return result;
    }

    /**
     * Finds the first open consent record for either a vaccine name or a content id; exactly one
     * of the two is expected. Both guards only log, so the search still runs: if both ids are
     * given, a match on either returns, and if neither is given, nothing matches and the result is
     * null.
     */
    private VaccinationConsent findConsentRecord(String vaccNameUid, String contentUid) {
        if (StringUtils.isEmpty(vaccNameUid) && StringUtils.isEmpty(contentUid)) {
            DiagnosticLog.logErrorMessage("Must specify a vacc name OR a vacc content");
        }
        if (!StringUtils.isEmpty(vaccNameUid) && !StringUtils.isEmpty(contentUid)) {
            //  only specify one
            DiagnosticLog.logErrorMessage("Must specify a vacc name OR a vacc content, not both");
        }
        DataList consents = recordContext.getVaccinationConsents();
        consents.addIf(AbstractClinicalEntry.DT_EVENT_KEY, true);
        int size = consents.size();
        for (int i = 0; i < size; i++) {
            VaccinationConsent consent = (VaccinationConsent) consents.get(i);
            // Ended records are skipped, so a refusal that has already been ended no longer
            // triggers a question.
            if (!consent.isEnded()) {
                if (!StringUtils.isEmpty(vaccNameUid) && vaccNameUid.equals(consent.getLocationName())) {
                    return consent;
                }
                if (!StringUtils.isEmpty(contentUid) && contentUid.equals(consent.getVaccContentUniqueId())) {
                    return consent;
                }
            }
        }
        return null;
    }

    /**
     * Runs only when consent is ticked. It adds one consent record for each vaccine sharing the
     * selected name id, each on the current event and marked as consent, with the notes attached
     * when not empty. For example, a name id matching three vaccines yields three records.
     */
    private void createConsentRecords() {
        if (!recordConsent) {
            return;
        }
        Event event = recordContext.getCurrentEvent();
        DataList consents = recordContext.getVaccinationConsents();
        DataList vaccines = VaccineLookup.findAllByNameUniqueId(vaccNameUniqueId);
        int size = vaccines.size();
        for (int i = 0; i < size; i++) {
            VaccineLookup vaccine = (VaccineLookup) vaccines.get(i);
            String contentUid = vaccine.getContentUniqueId();
            VaccinationConsent consent = new VaccinationConsent();
            consent.initNew();
            consent.setEvent(event);
            consent.setVaccContentUniqueId(contentUid);
            consent.setConsent(true);
            PatientNote.createIfNotEmpty(consentNotes, consent, event);
            consents.add(consent);
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, which has already shown its own
     * message or question. The order is organisation, vaccine, part, batch numbers, expiry, dose,
     * GMS status, duplicates, then boosters. Later checks depend on earlier ones; checkDuplicates
     * and checkBooster dereference vaccPartLookup, which is known to be non-null by then.
     */
    private boolean validateInput() {
        Organisation organisation = Session2.getCurrentUser();
        if (organisation.isChildHealth()) {
            DiagnosticLog.logErrorMessage("Cannot record vacc at CHS");
            WidgetUtils.showMessage("You cannot record vaccinations at Child Health organisations.");
            return false;

        } else {
            if (StringUtils.isEmpty(vaccNameUniqueId)) {
                WidgetUtils.showMessageAt((Component) vaccNameSelector, "You must select the vaccination.");
                return false;
            } else if (vaccPartLookup == null) {
                WidgetUtils.showMessageAt((Component) vaccPartSelector, "You must select the vaccination part.");
                return false;
            } else {
                if (!organisation.isChildHealth()) {
                    if (!checkBatchNumbers()) {
                        return false;
                    }
                }
                if (!checkExpiry()) {
                    return false;
                } else if (requiresDose() && StringUtils.isEmpty(dose)) {
                    WidgetUtils.showMessageAt((Component) doseField, "You must enter a dose.");
                    return false;
                } else if (gmsStatus == null) {
                    WidgetUtils.showMessageAt((Component) gmsStatusSelector, "You must select a GMS status.");
                    return false;
                } else if (!checkDuplicates()) {
                    return false;
                } else if (!checkBooster()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Skipped when the expiry is null or special. When comparing expiry with the event date, with
     * tolerance, gives a positive result, the user is asked; only an answer of No stops the save.
     */
    private boolean checkExpiry() {
        if (!FuzzyDate.isNullOrSpecial(dExpiry)) {
            FuzzyDate dEvent = recordContext.getCurrentEvent().getDEvent();
            boolean outOfRange = FuzzyDate.compareWithTolerance(dExpiry, dEvent, 5L) > 0;
            if (outOfRange) {
                String answer = QuestionBox.parseAnswers(
                        "The expiry date is before the date of vaccination.<BR><BR>" +
                                "Are you sure you want to continue?");
                if (answer.equals("No")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Requires as many batch numbers as the vaccine needs. For example, a count of 2 with only the
     * first filled points the user at the second field, and a count of 0 passes with both empty.
     */
    private boolean checkBatchNumbers() {
        long batchCount = getBatchCount();
        if ((batchCount > 0) && StringUtils.isEmpty(batchNumberOne)) {
            WidgetUtils.showMessageAt((Component) batchNumberOneField,
                    "You must supply a batch number for vaccinations.");
            return false;
        } else if ((batchCount > 1) && StringUtils.isEmpty(batchNumberTwo)) {
            WidgetUtils.showMessageAt((Component) batchNumberTwoField,
                    "This vaccination type requires two batch numbers to be recorded.");
            return false;
        }
        return true;
    }

    /**
     * Runs only for vaccines with booster parts. It asks for confirmation when a scheduled part is
     * chosen with ageFlag set, or an unscheduled part with ageFlag clear; answering No to either
     * question stops the save.
     */
    private boolean checkBooster() {
        if (!findVaccination().hasBoosterParts()) {
            return true;
        }
        boolean firstScheduled = vaccPartLookup.isFirstScheduledBooster();
        boolean secondScheduled = vaccPartLookup.isSecondScheduledBooster();
        boolean unscheduled = vaccPartLookup.isUnscheduledBooster();
        long ageInMillis = recordContext.getAgeInMillis();
        boolean scheduledFlag = firstScheduled || secondScheduled;
        boolean ageFlag = ageInMillis >= 16L;
        if ((scheduledFlag && ageFlag)) {
            String answer = QuestionBox.parseAnswers(
                    "Are you sure you want to administer a scheduled " +
                            "booster and not an unscheduled booster to this patient?");
            if (answer.equals("No")) {
                return false;
            }
        }
        if ((unscheduled && !ageFlag)) {
            String answer = QuestionBox.parseAnswers(
                    "Are you sure you want to administer an unscheduled " +
                            "booster and not a scheduled booster to this patient?");
            if (answer.equals("No")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Warns when the patient already has a vaccination of the same part number that contains any
     * of the selected vaccine's contents. Unscheduled booster parts are not checked, whether the
     * current one or an earlier one. An earlier vaccination with no part id blocks the save; one
     * whose part lookup or name is missing ends the check early and lets the save go on.
     */
    private boolean checkDuplicates() {
        if (this.vaccPartLookup.isUnscheduledBooster()) {
            return true;
        }
        Long partId = vaccPartLookup.getPart();
        HashMap partsById = VaccPartLookup.getUniqueIdMap();
        FuzzyDate dEvent = recordContext.getCurrentEvent().getDEvent();
        DataList vaccineList = VaccineLookup.findAllByNameUniqueId(vaccNameUniqueId);
        DataList duplicates = new DataList();
        DataList vaccinations = recordContext.getVaccinations();
        int size = vaccinations.size();
        for (int i = 0; i < size; i++) {
            Vaccination vaccination = (Vaccination) vaccinations.get(i);
            String partUid = vaccination.getVaccPartUniqueIdValue();
            String partName = vaccination.getVaccPartName();
            if (partUid == null) {
                WidgetUtils.showMessage("You cannot record a vaccination until the patient record has been updated.");
                return false;
            }
            FuzzyDate dEvent1 = vaccination.getDEvent();
            VaccPartLookup vaccPart = (VaccPartLookup) partsById.get(partUid);
            if (vaccPart == null || partName == null) {
                String uniqueId = vaccination.getUniqueId();
                DiagnosticLog.logWithHeader("Cannot find vacc part for vacc " + uniqueId + ", part " + partUid);
                WidgetUtils.showHtmlMessage("Cannot check for duplicate vaccinations because vaccination " +
                        "lookup information has not yet been downloaded.");
                return true;
            }
            if (!vaccPart.isUnscheduledBooster()) {
                if (partId.equals(vaccPart.getPart())) {
                    Long minInterval = vaccPart.getMinIntervalMonths();
                    if (minInterval != null) {
                        //  elapsed time measured in 30-day months
                        double variance = FuzzyDate.differenceInUnits(dEvent1, dEvent, 2.592E09);
                        // Earlier doses spaced further apart than the minimum interval are not
                        // duplicates. For example, 3.5 elapsed months with a 3-month minimum skips
                        // that dose; with no minimum set, every earlier dose of the same part is
                        // checked.
                        if (variance > minInterval) {
                            continue;
                        }
                    }
                    collectDuplicates(vaccineList, partName, duplicates);
                }
            }
        }
        // Duplicate names are joined with commas and escaped before going into the HTML question;
        // No stops the save.
        if (!CollectionUtils.isEmpty((Collection) duplicates)) {
            StringBuilder builder = new StringBuilder();
            size = duplicates.size();
            for (int i = 0; i < size; i++) {
                VaccineLookup dup = (VaccineLookup) duplicates.get(i);
                String name = dup.getContentDescText();
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(name);
            }
            String escaped = HtmlText.escapeHtml(builder.toString());
            String answer = QuestionBox.parseAnswers("This patient has already been administered a " +
                    "part " + vaccPartLookup.getDisplayName() + " vaccination containing " + escaped +
                    ".<BR><BR>" + "Are you sure you want to record the new vaccination?");
            if (answer.equals("No")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Indexes the contents of the vaccines found by the earlier vaccination's part name, then adds
     * each selected vaccine whose content id appears in that index. addIfAbsent keeps each vaccine
     * in the list only once across repeated earlier doses.
     */
    private void collectDuplicates(DataList vaccineList, String partName, DataList duplicates) {
        HashMap contentIndex = VaccineLookup.indexByContentId(VaccineLookup.findAllByNameUniqueId(partName));
        int size = vaccineList.size();
        for (int i = 0; i < size; i++) {
            VaccineLookup vaccine = (VaccineLookup) vaccineList.get(i);
            if (contentIndex.containsKey(vaccine.getContentUniqueId())) {
                duplicates.addIfAbsent(vaccine);
            }
        }
    }

    /**
     * A dose counts as required when the selected vaccine cannot be found.
     */
    private boolean requiresDose() {
        boolean required = true;
        VaccineLookup vaccine = findVaccination();
        if (vaccine != null) {
            required = vaccine.isDoseRequired();
        }
        return required;
    }

    /**
     * Looked up afresh on each call, so the result always follows the current vaccNameUniqueId.
     */
    private VaccineLookup findVaccination() {
        return VaccineLookup.findByNameUniqueId(vaccNameUniqueId);
    }

    /**
     * Zero when no vaccine is found, which hides both batch rows and passes checkBatchNumbers.
     */
    private long getBatchCount() {
        long batchCount = 0L;
        VaccineLookup vaccine = findVaccination();
        if (vaccine != null) {
            batchCount = vaccine.getBatchNumbersRequired();
        }
        return batchCount;
    }
}
