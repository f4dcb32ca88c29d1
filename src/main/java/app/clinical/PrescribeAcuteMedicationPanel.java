/*
 * Lets a user prescribe an acute medication for the patient's current event. Choosing a drug fills
 * dose, quantity, units, duration and dates from the drug's suggestions, and edits to those fields
 * are cross-checked and re-run the prescribing warnings. Each editor is given a source property
 * name that matches a getter and setter pair on this panel, and its changes come back through
 * onSelect, which keeps start date, end date and duration consistent. Saving builds a medication
 * record from the held values, runs the checks in a fixed order, then adds the record to the
 * patient and switches screens. If an existing item is set before loadPatient, the panel edits
 * that item instead, and populateExisting swaps the end date row for review date and maximum issue
 * rows.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.MedicationSelector;
import app.ui.windows.screen.widget.NumberSpinnerWidget;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.SafetyWarningsPanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Acts as its own selection and data listener, as the text-command handler for the Save and Cancel
 * buttons, and as the notes holder for the dose-change reason prompt.
 */
public class PrescribeAcuteMedicationPanel extends BaseScreen implements TextListener, SelectionListener,
		SourceObject, NotesHolder {

	/**
	 * The chosen drug. It is null until one is picked or loaded, and save stops with a message
	 * while it is null.
	 */
	private MultilexDrug multilexDrug = null;
	/**
	 * Kept as a Float but exposed as a Double through getQuantity and setQuantity.
	 */
	private Float quantity = new Float(0.0F);
	private String supplyUnits = "";
	private String dose = "";
	/**
	 * Start and end both begin as today. The end date is later moved forward by the drug's
	 * suggested period or by the duration.
	 */
	private FuzzyDate startDate = FuzzyDate.now();
	private FuzzyDate endDate = FuzzyDate.now();
	/**
	 * Set in loadPatient. The date checks, the warnings and the save path all read its patient or
	 * event date, so loadPatient must run before any of them.
	 */
	private Event currentEvent = null;
	/**
	 * Issue length in days, kept in step with the start and end dates by onSelect. Zero fails the
	 * save check.
	 */
	private Long duration = new Long(0L);
	private String scriptNotes = "";
	private String adminNotes = "";
	/**
	 * Reason for a dose change on a high-risk drug. Null means it has not been asked for yet,
	 * which makes isPrescribable open the notes prompt.
	 */
	private String notes = null;
	/**
	 * When this is set before loadPatient, the panel loads this item instead of starting blank.
	 * populateExisting casts it to RepeatTemplate.
	 */
	private AbstractMedicationItem existingAbstractMedication = null;
	private FuzzyDate reviewDate = FuzzyDate.now();
	private Long maxIssues = new Long(1L);
	/**
	 * onSelect keeps at least one of useReviewDate and useMaxIssues true whenever either check box
	 * changes.
	 */
	private boolean useReviewDate = false;
	private boolean useMaxIssues = false;
	/**
	 * First note of the existing repeat item, captured in populateExisting.
	 */
	private PxNote adminNote = null;

	/**
	 * Instance field initialisers run before this body, including those for every widget declared
	 * further down, so all widgets are non-null here.
	 */
	public PrescribeAcuteMedicationPanel() {
		try {
			// Only the six core editors report to onSelect at first. The review date field, the
			// max issues field and the two check boxes are hooked up later in populateExisting.
			this.doseField.addSelectionListener((SelectionListener) this);
			this.quantityField.addSelectionListener((SelectionListener) this);
			this.drugField.addSelectionListener((SelectionListener) this);
			this.startDateField.addSelectionListener((SelectionListener) this);
			this.endDateField.addSelectionListener((SelectionListener) this);
			this.durationField.addSelectionListener((SelectionListener) this);

			buildUi();
			setLabelFonts();
		} catch (Throwable t) {
			// Failures are logged, not rethrown, so construction completes even if wiring or
			// layout stopped part way.
			DiagnosticLog.logException(t);
		}
	}

	/**
	 * Each row is a bordered panel with a 130 by 40 caption on the west and its editor in the
	 * centre. The order of adds into rowsPanel is the top-to-bottom order on screen.
	 */
	private void buildUi() {
		setLayout(new BorderLayout());
		add(this.scrollPane, "Center");

		this.rowsPanel.setLayout(new ColumnWrapLayout());
		this.rowsPanel.add(this.drugRow);
		this.rowsPanel.add(this.reasonRow);

		// The warnings panel and its about button sit between the reason row and the dose row.
		this.rowsPanel.add(this.aboutPanel);

		this.rowsPanel.add(this.doseRow);
		this.rowsPanel.add(this.quantityRow);
		this.rowsPanel.add(this.unitsRow);
		this.rowsPanel.add(this.startRow);
		this.rowsPanel.add(this.durationRow);
		this.rowsPanel.add(this.endRow);
		this.rowsPanel.add(this.scriptNotesRow);
		this.rowsPanel.add(this.adminNotesRow);
		this.rowsPanel.add(this.reviewRow);
		this.rowsPanel.add(this.maxIssuesRow);

		this.aboutPanel.setLayout(new BorderLayout());
		this.aboutPanel.add(this.nonSpecificsPanel, "Center");
		// This command string is the same one onText matches to open the warnings explanation
		// screen.
		this.aboutButton.setActionCommand("AboutPrescribingWarnings");
		this.aboutButton.setText("About Prescribing Warnings");
		this.aboutPanel.add(this.aboutButton, "South");

		this.rowsPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		this.drugRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.drugRow.setLayout(new BorderLayout());
		this.drugRow.add(this.drugLabel, "West");
		this.drugRow.add(this.drugField, "Center");
		this.drugLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.drugLabel.setPreferredSize(new Dimension(130, 40));
		this.drugField.setSourceProperty("MultilexDrug");

		this.doseRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.doseRow.setLayout(new BorderLayout());
		this.doseRow.add(this.doseLabel, "West");
		this.doseRow.add(this.doseField, "Center");
		this.doseLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.doseLabel.setPreferredSize(new Dimension(130, 40));
		// "Dose" pairs with getDose and setDose on this panel. Each other source property name
		// follows the same pattern.
		this.doseField.setSourceProperty("Dose");
		this.doseField.setMaxLength(255);

		this.quantityRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.quantityRow.setLayout(new BorderLayout());
		this.quantityRow.add(this.quantityLabel, "West");
		this.quantityRow.add(this.quantityField, "Center");
		this.quantityLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.quantityLabel.setPreferredSize(new Dimension(130, 40));
		this.quantityField.setSourceProperty("Quantity");
		this.quantityField.configure(1.0D, 0.0D, 10000.0D, 3);

		this.unitsRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.unitsRow.setLayout(new BorderLayout());
		this.unitsRow.add(this.unitsLabel, "West");
		this.unitsRow.add(this.unitsField, "Center");
		this.unitsLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.unitsLabel.setPreferredSize(new Dimension(130, 40));

		this.reasonRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.reasonRow.setLayout(new BorderLayout());
		this.reasonRow.add(this.reasonField, "Center");
		this.reasonRow.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		this.startRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.startRow.setLayout(new BorderLayout());
		this.startRow.add(this.startLabel, "West");
		this.startRow.add(this.startDateField, "Center");
		this.startLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.startLabel.setPreferredSize(new Dimension(130, 40));
		this.startDateField.setSourceProperty("StartDate");

		this.durationRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.durationRow.setLayout(new BorderLayout());
		this.durationRow.add(this.durationLabel, "West");
		this.durationRow.add(this.durationField, "Center");
		this.durationField.setSourceProperty("Duration");
		// onSelect reads these bounds back through getMinValue and getMaxValue to repair an empty
		// duration and to reject an end date that gives too long a duration.
		this.durationField.configure(1L, 0L, 3653L);
		this.durationLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.durationLabel.setPreferredSize(new Dimension(130, 40));

		this.endRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.endRow.setLayout(new BorderLayout());
		this.endRow.add(this.endLabel, "West");
		this.endRow.add(this.endDateField, "Center");
		this.endLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.endLabel.setPreferredSize(new Dimension(130, 40));
		this.endDateField.setSourceProperty("EndDate");

		this.scriptNotesRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.scriptNotesRow.setLayout(new BorderLayout());
		this.scriptNotesRow.add(this.scriptNotesLabel, "West");
		this.scriptNotesRow.add(this.scriptNotesField, "Center");
		this.scriptNotesLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.scriptNotesLabel.setPreferredSize(new Dimension(130, 40));
		this.scriptNotesField.setSourceProperty("ScriptNotes");
		this.scriptNotesField.setMaxLength(250);

		this.adminNotesRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
		this.adminNotesRow.setLayout(new BorderLayout());
		this.adminNotesRow.add(this.adminNotesLabel, "West");
		this.adminNotesRow.add(this.adminNotesField, "Center");
		this.adminNotesLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.adminNotesLabel.setPreferredSize(new Dimension(130, 40));
		this.adminNotesField.setSourceProperty("AdminNotes");
		this.adminNotesField.setMaxLength(6000);

		this.reviewRow.setLayout(new BorderLayout());
		this.reviewRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));

		this.reviewRow.add(this.reviewLabelPanel, "West");
		this.reviewLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.reviewLabelPanel.setPreferredSize(new Dimension(130, 40));

		this.reviewLabelPanel.setLayout(new BorderLayout());
		this.reviewLabelPanel.add(this.useReviewLabel, "Center");
		// The check box sits west of its caption inside the label slot, so this row keeps the same
		// 130-pixel caption column as the other rows.
		this.reviewLabelPanel.add(this.useReviewCheck, "West");
		this.useReviewCheck.setSourceProperty("UseReviewDate");
		this.reviewRow.add(this.reviewDateField, "Center");
		// Hidden for new prescriptions. populateExisting shows this row and the max issues row,
		// and hides the end date row.
		this.reviewRow.setVisible(false);

		this.reviewDateField.setSourceProperty("ReviewDate");

		this.maxIssuesLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		this.maxIssuesLabel.setPreferredSize(new Dimension(130, 40));

		this.maxIssuesRow.setLayout(new BorderLayout());
		this.maxIssuesRow.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));

		this.maxIssuesRow.setLayout(new BorderLayout());
		this.maxIssuesRow.add(this.maxIssuesLabelPanel, "West");

		this.maxIssuesLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.maxIssuesLabelPanel.setPreferredSize(new Dimension(130, 40));

		this.maxIssuesLabelPanel.setLayout(new BorderLayout());
		this.maxIssuesLabelPanel.add(this.maxIssuesLabel, "Center");
		this.maxIssuesLabelPanel.add(this.useMaxCheck, "West");

		this.useMaxCheck.setSourceProperty("UseMaxIssues");
		this.maxIssuesRow.add(this.maxIssuesField, "Center");
		this.maxIssuesRow.setVisible(false);
		this.maxIssuesField.setSourceProperty("MaxIssues");
	}

	private final BasePanel rowsPanel = new BasePanel();

	/**
	 * Declared after rowsPanel, so that panel already exists when it is passed in; field
	 * initialisers run in textual order.
	 */
	private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(this.rowsPanel, 22, 30);

	private final BasePanel drugRow = new BasePanel();

	private final ReusableLabel drugLabel = new ReusableLabel("Drug prescribed");

	private final BasePanel doseRow = new BasePanel();

	private final ReusableLabel doseLabel = new ReusableLabel("Dose");

	private final GhostTextField doseField = new GhostTextField();

	private final BasePanel quantityRow = new BasePanel();

	private final ReusableLabel quantityLabel = new ReusableLabel("Quantity");

	private final NumberSpinnerWidget quantityField = new NumberSpinnerWidget();

	private final BasePanel unitsRow = new BasePanel();

	private final ReusableLabel unitsLabel = new ReusableLabel("Units");

	/**
	 * Read-only text showing the supply units. The value itself is held in supplyUnits.
	 */
	private final ReusableLabel unitsField = new ReusableLabel();

	/**
	 * Package-private, unlike the other widgets. Its selection drives resetFields through
	 * onSelect.
	 */
	final MedicationSelector drugField = new MedicationSelector();

	private final BasePanel reasonRow = new BasePanel();

	/**
	 * Shows the selected drug's description and is blanked when no drug is selected.
	 */
	private final ReusableLabel reasonField = new ReusableLabel();

	private final BasePanel startRow = new BasePanel();

	private final ReusableLabel startLabel = new ReusableLabel("Medication start");

	private final DateField startDateField = new DateField();

	private final BasePanel durationRow = new BasePanel();

	private final ReusableLabel durationLabel = new ReusableLabel("Issue duration (days)");

	private final NumberSpinnerWidget durationField = new NumberSpinnerWidget();

	private final BasePanel endRow = new BasePanel();

	private final ReusableLabel endLabel = new ReusableLabel("End date");

	private final DateField endDateField = new DateField();

	private final BasePanel scriptNotesRow = new BasePanel();

	private final ReusableLabel scriptNotesLabel = new ReusableLabel("Script notes");

	private final GhostTextField scriptNotesField = new GhostTextField();

	private final BasePanel adminNotesRow = new BasePanel();

	private final ReusableLabel adminNotesLabel = new ReusableLabel("Admin notes");

	private final GhostTextField adminNotesField = new GhostTextField();

	private final BasePanel aboutPanel = new BasePanel();

	private final BasePanel reviewRow = new BasePanel();

	private final BasePanel reviewLabelPanel = new BasePanel();

	private final ReusableLabel useReviewLabel = new ReusableLabel(" Use review date:");

	private final DateField reviewDateField = new DateField();

	private final DataCheckBox useReviewCheck = new DataCheckBox();

	private final BasePanel maxIssuesRow = new BasePanel();

	private final BasePanel maxIssuesLabelPanel = new BasePanel();

	private final ReusableLabel maxIssuesLabel = new ReusableLabel("Use max issues:");

	private final NumberSpinnerWidget maxIssuesField = new NumberSpinnerWidget();

	private final DataCheckBox useMaxCheck = new DataCheckBox();

	/**
	 * Holds the current prescribing warnings. isPrescribable reads them back for the sensitivity
	 * check and for the acknowledgement check.
	 */
	private final SafetyWarningsPanel nonSpecificsPanel = new SafetyWarningsPanel();

	private final ScreenButton aboutButton = new ScreenButton();

	/**
	 * Gives every caption label the same style code and 11-point size. The reason and units value
	 * labels keep their default font.
	 */
	private void setLabelFonts() {
		WidgetUtils.setFontStyleAndSize(this.drugLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.quantityLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.unitsLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.doseLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.startLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.durationLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.endLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.scriptNotesLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.adminNotesLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.useReviewLabel, 1, 11.0F);
		WidgetUtils.setFontStyleAndSize(this.maxIssuesLabel, 1, 11.0F);
	}

	@Override
	public void loadPatient(Patient patient) {
		// The current event is stored first because both branches below go on to read it.
		this.currentEvent = patient.getCurrentEvent();

		// Editing path: the fields load at once and the drug buttons are disabled so the drug
		// cannot be swapped. New prescriptions instead queue a refresh task on the Swing event
		// thread, which runs after the current event handling ends.
		if (this.existingAbstractMedication != null) {
			loadExistingMedication();
			this.drugField.setButtonsEnabled(false);
		} else {
			SwingUtilities.invokeLater(new AcutePrescribeRefreshTask(this));
		}

		// The about button is shown only when CountryConfig reports a national health region.
		boolean nmrSource = CountryConfig.isNationalHealthRegion();
		this.aboutButton.setVisible(nmrSource);
	}

	/** Opens the screen that explains the prescribing warnings. */
	static void showAboutWarnings() {
		PrescribingWarningsScreen.openScreen();
	}

	static void showAcutePrescribe() {
		// Queues a ShowAcutePrescribeTask on the Swing event thread rather than running it in the
		// caller's call stack.
		SwingUtilities.invokeLater(new ShowAcutePrescribeTask());
	}

	/**
	 * Shows a one-off information dialog about the updated prescribing-warning checks. It returns
	 * early when the device store is disabled or when the stored preference is already true.
	 */
	static void showSnomedUpdateNotice() {
		ClinicalSettings settings = Session2.getDeviceStore();
		if (!settings.isEnabled())
			return;
		// The fetched preference records whether the user chose never to see this notice again.
		Preference d = Session2.getDescriptor(61L);
		boolean seen = d.getBoolean();
		if (seen)
			return;

		String body = "SystmOne's contraindication, precaution, and warning checking functionality has been updated to use the SNOMED CT version of the Multilex database instead of the CTv3 (\"Read code\") version.\n\nThe update includes the introduction of \"related\" and \"specific\" triggers for precautions and contraindications, which are identified by the relevant icons against the individual prescribing warnings. These indicate whether the warning that is being displayed is specific to a code on the patient's record, or if it is related to a code on their record. For example, prescribing warnings triggered by \"asthma\" may display if the patient has \"wheezing\" on their record, because \"wheezing\" is related to asthma.\n\nThe CTv3 and SNOMED CT terminologies contain different concepts and hierarchies so there may be differences in the contraindications, precautions, and warnings that are presented, but the final output will be more comprehensive than before.\n\nThe link between recorded CTv3 concepts and the equivalent SNOMED CT concept is provided and maintained by the terminology team at NHS Digital who ensure that accuracy of the linkage.\n\nAll information is provided from the Multilex database on the basis that the healthcare professionals responsible for patient care will retain FULL and SOLE responsibility for deciding what treatment to prescribe or dispense for all patients and, in particular whether the use of any drug or other product is safe, appropriate or effective for any particular patient or in any particular circumstances.";

		body = HtmlText.formatForDisplay(body, true);

		// Blocks until the user answers. Only the "Don't show again" answer saves the flag, so
		// choosing OK shows the notice again next time.
		String response = QuestionDialog.askAndWait(body, "~3~Don't show again;#OK",
				new InfoBox());

		if (response.equals("Don't show again")) {
			d.setBoolean(true);
			Session2.saveDescriptor(d);
		}
	}

	/**
	 * Switches the panel to repeat-edit mode. It shows the review and max issue rows, hides the
	 * end date row and stops listening to it, and starts listening to the review and max issue
	 * controls.
	 */
	public void populateExisting() {
		this.reviewRow.setVisible(true);
		this.maxIssuesRow.setVisible(true);
		this.endRow.setVisible(false);

		this.endDateField.removeSelectionListener((SelectionListener) this);
		this.reviewDateField.addSelectionListener((SelectionListener) this);
		this.useReviewCheck.addDataListener(this);
		this.maxIssuesField.addSelectionListener((SelectionListener) this);
		this.useMaxCheck.addDataListener(this);

		// Any existing item must be a RepeatTemplate, because the cast throws ClassCastException
		// for any other type.
		RepeatTemplate repeatDrug = (RepeatTemplate) getExistingAbstractMedication();
		if (repeatDrug != null) {
			setDuration(repeatDrug.getLengthPerIssue());
			this.drugField.setButtonsEnabled(false);
		}

		// For an existing repeat, the length per issue, first note, review date, max issue count
		// and start date are carried over. The start date field is then disabled, which also makes
		// isStartDateValid skip its check.
		if (repeatDrug != null) {
			this.adminNote = repeatDrug.getFirstNote();
			setAdminNotes(repeatDrug.getFirstNoteText());
			FuzzyDate dt = repeatDrug.getReviewDate();
			long maxIssues = repeatDrug.getMaxIssues();

			// FuzzyDate.maxValue() stands for no review date, so only a real date turns the review
			// option on. In the same way, only a positive max issue count turns max issues on.
			if (!dt.equals(FuzzyDate.maxValue())) {
				setReviewDate(dt);
				setUseReviewDate(true);
			}

			if (maxIssues > 0L) {
				setMaxIssues(Long.valueOf(maxIssues));
				setUseMaxIssues(true);
			}

			setStartDate(this.existingAbstractMedication.getStartDate());
			this.startDateField.setEnabled(false);
		} else {

			// Without an existing item, the review date defaults to today and is switched on, so
			// at least one limit is in use.
			setReviewDate(FuzzyDate.now());
			setUseReviewDate(true);
		}

		// Each editor is shown only while its option is in use, matching the visibility that the
		// check-box branches of onSelect maintain.
		this.maxIssuesField.setVisible(this.useMaxIssues);
		this.reviewDateField.setVisible(this.useReviewDate);
	}

	@Override
	public void onText(String command) {
		// Routes button commands to their handlers. An unknown command is only logged and nothing
		// else happens.
		if (command.equals("Cancel")) {
			cancel();
		} else if (command.equals("Save")) {
			save();
		} else if (command.equals("nonSpecifics")) {
			this.nonSpecificsPanel.toggleWarningsVisible();
		} else if (command.equals("AboutPrescribingWarnings")) {
			PrescribingWarningsScreen.openScreen();
		} else {
			DiagnosticLog.logErrorMessage("Unhandled button pressed: " + command);
		}
	}

	/**
	 * Stops at the first failing step: first a missing drug, then each check in isPrescribable.
	 * Only a record that passes all of them is added to the patient before the screen is replaced.
	 * setNotes also runs this again once a dose-change reason is given.
	 */
	public void save() {
		if (this.multilexDrug == null) {
			WidgetUtils.showMessage("You must select a drug.");
		} else {
			MedicationRecord prescription = buildPrescription();

			if (isPrescribable(prescription)) {
				applyChanges(prescription);
				closeAndRefresh();
			}
		}
	}

	/**
	 * Builds a fresh record from the current panel values on every call and changes no panel
	 * state. This lets refreshWarnings call it after every edit as well as at save.
	 */
	private MedicationRecord buildPrescription() {
		MedicationRecord prescription = new MedicationRecord(this.multilexDrug);
		long packKey = this.multilexDrug.getFromTime();
		int packIndex = (int) this.multilexDrug.getToTime();

		prescription.setEvent(this.currentEvent);
		// The key is the drug's from-time value, its to-time value cast to int, and a trailing
		// zero, joined by semicolons. For example, from-time 1234 and to-time 2 give "1234;2;0".
		prescription.setPxMedicationKey("" + packKey + ";" + packIndex + ";0");
		// The dose text is stored as the record's name.
		prescription.setName(this.dose);

		String supplyDesc = StringUtils.formatFloat(this.quantity.floatValue());
		// The quantity text is the formatted number, a space, then the units. For example, if
		// formatFloat renders 28 as "28" and the units are "tablet", the text is "28 tablet". The
		// raw float also goes in as the weighting.
		prescription.setQuantity(supplyDesc + " " + this.supplyUnits);
		prescription.setWeighting(this.quantity.floatValue());
		prescription.setStartDate(this.startDate);
		// The end date is written both as the stop date and as the scheduled end.
		prescription.setStopDate(this.endDate);
		prescription.setScheduledEnd(this.endDate);

		prescription.setSupplyUnits(this.supplyUnits);
		prescription.setStrength(this.multilexDrug.getStrength());
		prescription.setDoseUnits(this.multilexDrug.getDoseUnits());
		prescription.setScriptNotes(this.scriptNotes);

		return prescription;
	}

	private void cancel() {
		// Leaving an edit returns to medication history. Leaving a new prescription returns to the
		// prescribing screen.
		if (this.existingAbstractMedication != null) {
			cancelAndClose();
		} else {
			closeAndRefresh();
		}
	}

	/**
	 * Runs when the drug changes. Dates go back to today and both notes are cleared, then the
	 * fields are refilled from the new drug, or blanked when no drug is selected.
	 */
	private void resetFields() {
		this.startDate = FuzzyDate.now();
		this.endDate = FuzzyDate.now();
		this.scriptNotes = "";
		this.adminNotes = "";

		if (this.multilexDrug != null) {

			loadFromMedication();
		} else {
			this.reasonField.setText("");
			this.unitsField.setText("");
			this.dose = "";
			this.quantity = Float.valueOf(0.0F);
			this.duration = Long.valueOf(0L);
		}

		// With no drug the record stays null, and showWarnings is still called with that null
		// record.
		MedicationRecord prescription = null;
		if (this.multilexDrug != null) {
			prescription = buildPrescription();
		}

		if (this.existingAbstractMedication != null) {
			this.nonSpecificsPanel.setExistingAbstractMedication(this.existingAbstractMedication);
		}
		this.nonSpecificsPanel.showWarnings(prescription, this.currentEvent);
	}

	/**
	 * Recomputes warnings from a freshly built record only while a drug is chosen. The screen is
	 * refreshed either way so that edited values redisplay.
	 */
	private void refreshWarnings() {
		if (this.multilexDrug != null) {
			MedicationRecord medItem = buildPrescription();
			DataList contraData = medItem.getDetails(this.currentEvent.getPatient());
			this.nonSpecificsPanel.showPrescribingWarnings(contraData);
		}
		refreshScreen();
	}

	/**
	 * The suggested period is added to endDate in place, so endDate must already hold today, as
	 * resetFields sets it. Both date fields reload from their source because their values changed
	 * here and not through the user.
	 */
	private void loadFromMedication() {
		String displayName = this.multilexDrug.describe();
		this.reasonField.setText(displayName);
		this.supplyUnits = this.multilexDrug.getSupplyUnits();
		this.unitsField.setText(this.supplyUnits);
		this.dose = this.multilexDrug.getDisplayName();
		this.quantity = this.multilexDrug.getSuggestedSupply();
		int duration = this.multilexDrug.getSuggestedPeriod();
		this.duration = Long.valueOf(duration);
		this.endDate.add(duration, 6);
		this.startDateField.reloadFromSource();
		this.endDateField.reloadFromSource();
	}

	/**
	 * The duration is the number of whole days between the item's start and its scheduled end. The
	 * new issue starts on the consultation date and ends that duration after it. For example, a
	 * start on day 1 and an end on day 29 give a duration of 28.
	 */
	public void loadExistingMedication() {
		this.multilexDrug = this.existingAbstractMedication.getStrengthValue();
		this.drugField.setSelection(this.multilexDrug);
		this.drugField.refreshLabel();

		this.dose = this.existingAbstractMedication.getDoseText();
		this.quantity = this.existingAbstractMedication.getQuantityFromText();
		this.supplyUnits = this.existingAbstractMedication.getBrandName();
		FuzzyDate from = this.existingAbstractMedication.getStartDate();
		FuzzyDate to = this.existingAbstractMedication.getScheduledEndDate();

		// When the scheduled end is not valid, a date is built from getLocationName instead.
		if (!to.isValid()) {
			to = FuzzyDate.of(this.existingAbstractMedication.getLocationName());
		}

		this.duration = Long.valueOf(FuzzyDate.between(from, to, 86400000L));
		this.startDate = FuzzyDate.of(this.currentEvent.getDtEvent());
		this.endDate = FuzzyDate.of(this.startDate);
		this.endDate.add(this.duration.intValue(), 6);
		this.scriptNotes = this.existingAbstractMedication.getDoseUnits();
	}

	@Override
	public boolean canAudit(Patient patient) {
		return true;
	}

	@Override
	public void recordAudit(Patient patient) {
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure; each check shows its own
	 * message or screen. The order is start date, active sensitivities, acknowledged warnings, a
	 * dose-change reason for high-risk drugs, a usable duration, and finally the item's own
	 * validation.
	 */
	public boolean isPrescribable(AbstractMedicationItem amItem) {
		if (!isStartDateValid()) {
			return false;
		}
		if (!checkSensitivities(amItem)) {
			return false;
		}
		if (!this.nonSpecificsPanel.validateAcknowledged()) {
			return false;
		}

		MultilexDrug drug = amItem.getStrengthValue();
		// A high-risk drug whose dose text differs from the drug's display name needs a reason
		// first. The notes screen opens and this save attempt is abandoned. Later, setNotes calls
		// save again with notes no longer null, so this branch is skipped.
		if ((this.notes == null) && (drug.isHighRisk())) {
			String drugName = drug.getDisplayName();
			if (!amItem.getDoseText().equals(drugName)) {
				NotesEditPanel notesScreen = new NotesEditPanel();
				notesScreen.loadNotes(this);
				WidgetUtils.showPanel(notesScreen);
				notesScreen.onBeforeShow();
				return false;
			}
		}

		// Zero, Long.MIN_VALUE and Long.MAX_VALUE all count as no duration.
		if ((this.duration.longValue() == 0L) || (this.duration.longValue() == -9223372036854775808L)
				|| (this.duration.longValue() == 9223372036854775807L)) {
			WidgetUtils.showMessageAt((Component) this.durationField, "You must enter an issue duration.");
			return false;
		}

		// A non-null alert from the item's own validation blocks the issue, and its message is
		// shown.
		Alert issueBlock = amItem.validate(this.currentEvent.getPatient());
		if (issueBlock != null) {
			WidgetUtils.showMessage(issueBlock.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * A disabled start field, as for an existing repeat, is accepted as it is. Otherwise a null
	 * start, or a start before the consultation date, fails. This method shows the message itself,
	 * so callers act only on the result.
	 */
	private boolean isStartDateValid() {
		if (!this.startDateField.isEnabled())
			return true;
		boolean valid = true;
		FuzzyDate consultDate = FuzzyDate.of(this.currentEvent.getDtEvent());

		if ((this.startDate == null) || (this.startDate.isBefore(consultDate))) {
			WidgetUtils.showMessage("The start date must be on or after the consultation date.");
			valid = false;
		}

		return valid;
	}

	private boolean checkSensitivities(AbstractMedicationItem amItem) {
		// Only alerts with type code 10 are collected. If any exist, one combined message is shown
		// on the displayed screen and the prescription is blocked.
		DataList nonSpecifics = this.nonSpecificsPanel.getPrescribingWarnings();
		DataList data = new DataList();
		int count = nonSpecifics.size();

		for (int i = 0; i < count; i++) {
			DrugSummaryRow row = (DrugSummaryRow) nonSpecifics.get(i);
			Alert d = row.getDrug();
			if (d.getType() == 10) {
				data.add(d);
			}
		}

		if (!CollectionUtils.isEmpty((Collection) data)) {
			String drugName = amItem.getDisplayName();
			DataList messages = describeWarnings(data);

			String alert = "The drug " + drugName
					+ " cannot be prescribed while the patient has an active sensitivity. <BR>";
			// The listed lines are joined with <BR> after the opening sentence. Each line already
			// starts with its own <BR>, so consecutive entries are separated by a blank line.
			alert = alert + DataList.join((Collection) messages, "<BR>");

			WidgetUtils.displayMessage(MainWindow.getInstance().getDisplayedScreen(), alert, 10000,
					Integer.valueOf(500));

			return false;
		}

		return true;
	}

	/**
	 * Turns alerts into display lines, choosing by what each alert carries: a Read code
	 * translation first, then a sensitivity key, and otherwise its plain message. addIfAbsent
	 * drops repeated lines, so two alerts naming the same drug give one line.
	 */
	private DataList describeWarnings(DataList warnings) {
		DataList messages = new DataList();

		int count = warnings.size();
		for (int i = 0; i < count; i++) {
			Alert drug = (Alert) warnings.get(i);
			CompositeKey sensitivity = drug.getSensitivity();
			StringPair readTranslation = drug.getReadTranslation();

			if (readTranslation != null) {
				String code = readTranslation.getFirst();
				String ingredient = readTranslation.getSecond();
				String codeDescription = ReadCode.getByCode(code).getDescription();
				messages.addIfAbsent("<BR>Read coded allergy " + codeDescription + " (" + code
						+ ") which matches to ingredient " + ingredient);
			} else if (sensitivity != null) {
				// The sensitivity id is passed through both AbstractMedicationItem conversions to
				// get the lookup arguments for the drug whose root name is shown.
				long packKey = sensitivity.getId();
				long packIndex = AbstractMedicationItem.toCanonicalUnits(packKey);
				MultilexDrug d = MultilexDrug.lookup(AbstractMedicationItem.toDisplayUnits(packKey),
						(int) packIndex, 0);
				String drugName = d.getRootName();
				String prescribedIngredient = sensitivity.getFirst();
				String sensitiveIngredient = sensitivity.getSecond();
				messages.addIfAbsent("<BR>Sensitivity to " + drugName);
				// The cross-sensitivity line is added only when the prescribed ingredient and the
				// sensitive ingredient differ.
				if (!prescribedIngredient.equals(sensitiveIngredient)) {
					messages.addIfAbsent("prescribed drug contains " + prescribedIngredient
							+ ", sensitivity contains " + sensitiveIngredient
							+ " cross-sensitivity reactions may occur between these ingredients");
				}
			} else {
				String message = drug.getMessage();
				messages.addIfAbsent("<BR>" + message);
			}
		}

		return messages;
	}

	/**
	 * Appends the dose-change reason to the admin notes, with a blank line between them when both
	 * exist. For example, admin notes "Take with food" and reason "reduced" give "Take with food",
	 * a blank line, then "Dosage changed :- reduced". A note is created only for non-empty text,
	 * and then the record joins the patient's medications.
	 */
	public void applyChanges(MedicationRecord prescription) {
		prescription.prepareForSave();

		if (!StringUtils.isEmpty(this.notes)) {
			if (!StringUtils.isEmpty(this.adminNotes)) {
				this.adminNotes += "\n\n";
			}
			this.adminNotes += "Dosage changed :- " + this.notes;
		}

		if (!StringUtils.isEmpty(this.adminNotes)) {
			PxNote.createWithText(this.adminNotes, prescription, this.currentEvent);
		}

		this.currentEvent.getPatient().getMedications().add(prescription);
	}

	@Override
	public DataList getPatientActionButtons() {
		return getPatientActionButtonsPrescribing();
	}

	/**
	 * Static so that other prescribing screens can reuse it. Both buttons use the same image in
	 * different tints, and their action commands are the strings that onText matches.
	 */
	public static DataList getPatientActionButtonsPrescribing() {
		DataList actionButtons = new DataList();

		Icon saveIcon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "medications.png", false,
				false, IconFactory.okColor, null);
		Icon cancelIcon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "medications.png", false,
				false, IconFactory.alertColor, null);

		ActionButton saveButton = new ActionButton();
		saveButton.setCaption("<HTML>Save</HTML>");
		saveButton.setActionCommand("Save");
		saveButton.setButtonIcon(saveIcon);
		actionButtons.add(saveButton);

		ActionButton cancelButton = new ActionButton();
		cancelButton.setCaption("<HTML>Cancel</HTML>");
		cancelButton.setActionCommand("Cancel");
		cancelButton.setButtonIcon(cancelIcon);
		actionButtons.add(cancelButton);

		return actionButtons;
	}

	@Override
	public String getScreenTitle() {
		return "Prescribe acute medication";
	}

	/**
	 * Always false. The dose-change reason is asked for separately, inside isPrescribable.
	 */
	public boolean isNoteRequired() {
		return false;
	}

	/**
	 * Each branch handles one widget: it checks the held value for that widget, repairs invalid
	 * input, and refreshes the warnings.
	 */
	@Override
	public void onSelect(DataConnect source) {
		if (source.equals(this.drugField)) {
			// Old warnings are cleared before resetFields refills everything and shows fresh
			// warnings for the new drug.
			this.nonSpecificsPanel.clearWarnings();
			resetFields();
		} else if (source.equals(this.startDateField)) {
			FuzzyDate consultDate = FuzzyDate.of(this.currentEvent.getDtEvent());
			// A start date before the consultation date is replaced by the consultation date,
			// after isStartDateValid has shown its message.
			if (!isStartDateValid()) {
				this.startDate = FuzzyDate.of(consultDate);
			}

			// The end row is visible only for new prescriptions, so only then is the end date
			// derived as the start date plus the duration.
			if (this.endRow.isVisible()) {
				int duration = this.duration.intValue();
				this.endDate = FuzzyDate.of(this.startDate);
				this.endDate.add(duration, 6);
			}
			refreshWarnings();
		} else if (source.equals(this.endDateField)) {
			// An end date before the start date is rejected and recomputed from the current
			// duration. Otherwise the days between the two dates become the new duration, unless
			// that exceeds the spinner maximum, in which case the end date is recomputed. For
			// example, a start on day 10 and an end on day 24 set the duration to 14.
			if ((this.endDate == null) || (this.endDate.isBefore(this.startDate))) {
				WidgetUtils.showMessage("The end date must be on or after the start date.");
				this.endDate = FuzzyDate.of(this.startDate);
				int duration = this.duration.intValue();
				this.endDate.add(duration, 6);
			} else {
				long duration = FuzzyDate.between(this.startDate, this.endDate, 86400000L);
				if (duration > this.durationField.getMaxValue().longValue()) {
					WidgetUtils.showMessage("The end date you've picked would make the issue duration too long.");

					this.endDate = FuzzyDate.of(this.startDate);
					int days = this.duration.intValue();
					this.endDate.add(days, 6);
				} else {
					this.duration = Long.valueOf(duration);
				}
			}
			refreshWarnings();
		} else if (source.equals(this.durationField)) {
			if (this.duration == null) {
				// An emptied spinner falls back to its minimum value. The quantity branch does the
				// same.
				this.duration = this.durationField.getMinValue().longValue();
			}
			if (this.endRow.isVisible()) {
				int duration = this.duration.intValue();
				this.endDate = FuzzyDate.of(this.startDate);
				this.endDate.add(duration, 6);
			}
			refreshWarnings();
		} else if (source.equals(this.quantityField)) {
			if (this.quantity == null) {
				this.quantity = Float.valueOf(this.quantityField.getMinValue().floatValue());
			}
			refreshWarnings();
		} else if (source.equals(this.reviewDateField)) {
			// Checks run only while the review option is on. A missing date, or one more than
			// MAX_DURATION_DAYS days from today, resets to today.
			if (this.useReviewDate) {
				if (this.reviewDate == null) {
					WidgetUtils.showMessage("You must enter a review date.");
					setReviewDate(FuzzyDate.now());
					refreshWarnings();
				} else if (FuzzyDate.between(FuzzyDate.now(), this.reviewDate,
						86400000L) > RepeatTemplateEditScreen.MAX_DURATION_DAYS) {
					WidgetUtils.showMessage("Review dates cannot be more than a year in the future.");
					setReviewDate(FuzzyDate.now());
					refreshWarnings();
				}
			}
		} else if (source.equals(this.maxIssuesField)) {
			// An empty value, or one outside MIN_ISSUES to DEFAULT_MAX_ISSUES, resets to
			// MIN_ISSUES.
			if ((this.maxIssues == null) || (this.maxIssues.longValue() > RepeatTemplateEditScreen.DEFAULT_MAX_ISSUES)
					|| (this.maxIssues.longValue() < RepeatTemplateEditScreen.MIN_ISSUES)) {
				WidgetUtils.showMessage("The maximum issue count must be between " + RepeatTemplateEditScreen.MIN_ISSUES
						+ " and " + RepeatTemplateEditScreen.DEFAULT_MAX_ISSUES + ".");

				this.maxIssues = Long.valueOf(RepeatTemplateEditScreen.MIN_ISSUES);
				refreshWarnings();
			}
		} else if (source.equals(this.useMaxCheck)) {
			// Keep at least one of review date and max issues in use.
			if (!this.useMaxIssues && !this.useReviewDate) {
				// Turning max issues off while the review date is off turns the review date back
				// on. The recursive call then sees useReviewDate true, shows the review field and
				// stops without bouncing back here.
				this.useReviewDate = true;
				onSelect(this.useReviewCheck);
			}
			this.maxIssuesField.setVisible(this.useMaxIssues);
			refreshWarnings();
		} else if (source.equals(this.useReviewCheck)) {
			// Keep at least one of review date and max issues in use.
			if (!this.useMaxIssues && !this.useReviewDate) {
				// Mirror of the max-issues branch: the recursive call sees useMaxIssues true and
				// shows the max issues field.
				this.useMaxIssues = true;
				onSelect(this.useMaxCheck);
			}
			this.reviewDateField.setVisible(this.useReviewDate);
			refreshWarnings();
		}
	}

	public static void closeAndRefresh() {
		// Static and stateless, so both the save path and the cancel path can call it. Each call
		// builds a new PrescribingScreen.
		MainWindow.getVxScreen().showScreen(new PrescribingScreen());
	}

	public static void cancelAndClose() {
		MainWindow.getVxScreen().showScreen(new MedicationHistoryScreen());
	}

	public Float getQuantityAsFloat() {
		// Converts through the Double getter and back to a Float.
		return Float.valueOf(getQuantity().floatValue());
	}

	public Double getQuantity() {
		return new Double(this.quantity.doubleValue());
	}

	public void setQuantity(Double quantity) {
		// A null argument leaves quantity null. The quantity branch of onSelect then replaces null
		// with the spinner minimum.
		if (quantity != null) {
			this.quantity = Float.valueOf(quantity.floatValue());
		} else {
			this.quantity = null;
		}
	}

	public MultilexDrug getMultilexDrug() {
		return this.multilexDrug;
	}

	public void setMultilexDrug(MultilexDrug multilexDrug) {
		this.multilexDrug = multilexDrug;
	}

	public String getDose() {
		return this.dose;
	}

	public void setDose(String dose) {
		this.dose = dose;
	}

	public FuzzyDate getStartDate() {
		return this.startDate;
	}

	public void setStartDate(FuzzyDate startDate) {
		this.startDate = startDate;
	}

	public Long getDuration() {
		return this.duration;
	}

	/**
	 * No range check here. populateExisting passes in the repeat's length per issue.
	 */
	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public FuzzyDate getEndDate() {
		return this.endDate;
	}

	public void setEndDate(FuzzyDate endDate) {
		this.endDate = endDate;
	}

	public String getScriptNotes() {
		return this.scriptNotes;
	}

	public void setScriptNotes(String scriptNotes) {
		this.scriptNotes = scriptNotes;
	}

	public String getAdminNotes() {
		return this.adminNotes;
	}

	public void setAdminNotes(String adminNotes) {
		this.adminNotes = adminNotes;
	}

	public AbstractMedicationItem getExistingAbstractMedication() {
		return this.existingAbstractMedication;
	}

	public void setExistingAbstractMedication(AbstractMedicationItem existingAbstractMedication) {
		this.existingAbstractMedication = existingAbstractMedication;
	}

	@Override
	public String getNotes() {
		return this.notes;
	}

	@Override
	public void setNotes(String notes) {
		this.notes = notes;
		save();
	}

	@Override
	public String getComponentDescription() {
		return "Reason for changing dosage";
	}

	public Event getCurrentEvent() {
		return this.currentEvent;
	}

	public FuzzyDate getReviewDate() {
		return this.reviewDate;
	}

	/**
	 * No checks here. onSelect validates review dates entered on screen, and populateExisting sets
	 * the date from the existing repeat or today.
	 */
	public void setReviewDate(FuzzyDate reviewDate) {
		this.reviewDate = reviewDate;
	}

	public String getSupplyUnits() {
		return this.supplyUnits;
	}

	public void setSupplyUnits(String supplyUnits) {
		this.supplyUnits = supplyUnits;
	}

	public Long getMaxIssues() {
		return this.maxIssues;
	}

	public void setMaxIssues(Long maxIssues) {
		this.maxIssues = maxIssues;
	}

	public boolean getUseReviewDate() {
		return this.useReviewDate;
	}

	/**
	 * Sets only the flag. The review field's visibility changes in populateExisting and onSelect.
	 */
	public void setUseReviewDate(boolean useReviewDate) {
		this.useReviewDate = useReviewDate;
	}

	public boolean getUseMaxIssues() {
		return this.useMaxIssues;
	}

	public void setUseMaxIssues(boolean useMaxIssues) {
		this.useMaxIssues = useMaxIssues;
	}

	public PxNote getAdminNote() {
		return this.adminNote;
	}

	public void setAdminNote(PxNote adminNote) {
		this.adminNote = adminNote;
	}
}
