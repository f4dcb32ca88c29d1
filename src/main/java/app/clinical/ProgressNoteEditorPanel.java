package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.OptionListPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.SearchFieldScrollPane;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Panel to create a new Progress Note, with its type and the care plans to link to the progress note.
 */
public class ProgressNoteEditorPanel extends BaseScreen implements TextListener,
		SourceObject, FirstFocusProvider {

	/**
	 * Action commands of the two buttons from getPatientActionButtons, handled in onText.
	 */
	public static final String saveProgressNoteCommand="SaveProgressNote";
	public static final String cancelProgressNoteCommand="CancelProgressNote";
	
	/** the observation notes */
	private String observationNotes = null;

	/** the list of selected care plans */
	private DataList carePlans = new DataList();

	/** the observation notes type */
	private PrunitChoice observationNotesType = null;

	/**
	 * Builds the panel
	 */
	public ProgressNoteEditorPanel() {
		super();
		// Build failures are logged so the editor can still be created.
		try {
			buildLayout();
		} catch (Throwable ex) {
			DiagnosticLog.logException(ex);
		}
	}

	private void buildLayout() {
		setBackground(WidgetUtils.PALE_BLUE_COLOR);
		this.notesTypeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.notesTypeLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		// Ties the label to the combo so it names the combo for focus and assistive tools.
		this.notesTypeLabel.setLabelFor(notesTypeCombo);
		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new BorderLayout());
		contentPanel.setBorder(new MatteBorder(10, 10, 10, 10, WidgetUtils.PALE_BLUE_COLOR));

		add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout());

		notesTypePanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		contentPanel.add(notesTypePanel, BorderLayout.NORTH);
		notesTypePanel.setLayout(new BorderLayout());

		notesTypeLabel.setText("<HTML><B>Notes Type</B></HTML>");
		notesTypeLabel.setPreferredSize(new Dimension(130, 40));
		notesTypePanel.add(notesTypeLabel, BorderLayout.WEST);

		// These source property names match the ObservationNotesType, ObservationNotes and
		// CarePlans accessors below.
		notesTypeCombo.setSourceProperty("ObservationNotesType");
		notesTypePanel.add(notesTypeCombo);
		observationNotesField.setBorder(new EmptyBorder(10, 10, 10, 10));
		observationNotesField.setCaretPosition(4000);
		observationNotesField.setSourceProperty("ObservationNotes");
		contentPanel.add(observationNotesField);

		carePlansPanel.setBorder(new MatteBorder(10, 10, 10, 10, WidgetUtils.PALE_BLUE_COLOR));
		add(carePlansPanel, BorderLayout.EAST);
		carePlansPanel.setLayout(new ColumnWrapLayout());

		carePlansLabel.setBorder(new EmptyBorder(10, 10, 10, 10));
		carePlansLabel.setText("<HTML><B>Care Plans</B></HTML>");
		carePlansLabel.setPreferredSize(new Dimension(130, 40));
		
		carePlansPanel.add(carePlansLabel, BorderLayout.NORTH);
		carePlansField.setBorder(new EmptyBorder(10, 10, 10, 10));
		carePlansField.setSourceProperty("CarePlans");
		carePlansPanel.add(carePlansField, BorderLayout.CENTER);

	}

	/**
	 * These fields are declared after buildLayout but are initialised before the constructor body
	 * runs, so buildLayout can use them.
	 */
	private final BasePanel contentPanel = new BasePanel();
	private final BasePanel notesTypePanel = new BasePanel();
	private final SearchFieldScrollPane observationNotesField = new SearchFieldScrollPane();
	private final ReusableLabel notesTypeLabel = new ReusableLabel();
	private final BasePanel carePlansPanel = new BasePanel();
	private final ReusableLabel carePlansLabel = new ReusableLabel();
	private final DataComboBox notesTypeCombo = new DataComboBox();
	private final OptionListPanel carePlansField = new OptionListPanel();


	/**
	 * Load the full entity.
	 */
	@Override
	public void loadPatient(Patient encounter) {
		// The encounter must not be null. Its care plan list fills the selection field, in a
		// single column.
		loadNoteTypes();
		Patient patient = encounter;
		carePlansField.setListData(patient.getCarePlanList());
		carePlansField.setColumns(1);
	}

	private void loadNoteTypes() {
		
		DataList activeObNoteTypes = PrunitChoice.filterActive(PrunitChoice.getChoicesOfType("ProgressNoteType"));
		DataList combolist = new DataList();
		// A blank first entry with a null value lets the type stay unset. Only active note types
		// follow it.
		combolist.add(new ChoiceEntry(null, ""));
		for (int i = 0; i < activeObNoteTypes.size(); i++) {
			PrunitChoice obType = (PrunitChoice) activeObNoteTypes.get(i);
			combolist.add(ChoiceEntry.create(obType, obType.getName()));
		}
		notesTypeCombo.setItems(combolist);
	}


	@Override
	public String getScreenTitle() {
		return TranslationCalls.translate("New Progress Note");
	}

	/**
	 * Returns the buttons which should be shown in the patient editor screen
	 * 
	 * @return the save and cancel buttons
	 */
	@Override
	public DataList getPatientActionButtons() {
		// A new list and new buttons are built on each call. Both icons are the same image, tinted
		// with the ok and alert colours.
		DataList result = new DataList();
		Icon IMG_OK = IconFactory.tintedIcon("res\\windows\\patientRecord\\",
				"progressNote.png", IconFactory.okColor);
		Icon IMG_CANCEL = IconFactory.tintedIcon("res\\windows\\patientRecord\\",
				"progressNote.png", IconFactory.alertColor);
		// build the actions
		ActionButton saveAction = new ActionButton();
		saveAction.setText("<HTML>Create<BR>Progress Note</HTML>");
		saveAction.setActionCommand(saveProgressNoteCommand);
		saveAction.setIcon(IMG_OK);
		
		ActionButton cancelAction = new ActionButton();
		cancelAction.setText("Cancel");
		cancelAction.setActionCommand(cancelProgressNoteCommand);
		cancelAction.setIcon(IMG_CANCEL);

		// assemble them together
		result.add(saveAction);
		result.add(cancelAction);

		return result;
	}

	@Override
	public void onText(String actionCommand) {
		if (actionCommand.equals(saveProgressNoteCommand)) {
			saveNote();
		} else if (actionCommand.equals(cancelProgressNoteCommand)) {
			// Cancel leaves without saving anything.
			goHome();
		} else {
			DiagnosticLog.logErrorMessage("Unexpected button action command "
					+ actionCommand);
		}
	}

	/**
	 * Save the progress note and the care plan links
	 */
	private void saveNote() {
		// The patient is taken from PatientCache, not from the encounter given to loadPatient.
		Patient patient = PatientCache
				.getCurrentPatient();
		Event event = patient.getNewEvent();
		String obType = "";
		// With no type chosen, the notes type is an empty string and the event keeps its
		// visibility.
		if (observationNotesType != null) {
			obType = observationNotesType.getUniqueId();
			if (observationNotesType.hasFlag(1L))
				event.setVisibility(PrivacySetting.SAFEGUARDING);
		}
		ProgressNote progressNote = new ProgressNote();
		progressNote.setNotes(observationNotes);
		progressNote.setEvent(event);
		// The final date is the new event's date.
		progressNote.setFinalDate(event.getDtEvent());
		progressNote
				.setObservationType(1);
		progressNote.setNotesType(obType);
		
		progressNote.finishEntry();
		/* create links between observation and care plans (if any) */
		DataList carePlanLinks = patient.getObservationCarePlanLinks();
		// One link is made for each selected care plan, each tying the note, the plan and the same
		// event. carePlans must not be null here.
		for (int i = 0; i < carePlans.size(); i++) {
			CarePlan carePlan = (CarePlan) carePlans.get(i);
			ObservationCarePlanLink cpLink = ObservationCarePlanLink.create(
					progressNote, carePlan, event);
			carePlanLinks.add(cpLink);
		}

		/* add observation note to the patient */
		patient.getProgressNotes().add(progressNote);

		// Returns home only after the note and its links have been added to the patient.
		goHome();
	}

	@Override
	public Component getComponentForFirstFocus() {
		// Focus starts in the notes text.
		return this.observationNotesField;
	}

	/**
	 * Get the text notes typed in.
	 * 
	 * @return the text of the various observation notes
	 */
	public String getObservationNotes() {
		return observationNotes;
	}

	/**
	 * @param observationNotes
	 *            the text of the various observation notes
	 */
	public void setObservationNotes(String observationNotes) {
		this.observationNotes = observationNotes;
	}

	/**
	 * Get the care plans to which this note will be linked.
	 * 
	 * @return the care plan list
	 */
	public DataList getCarePlans() {
		return carePlans;
	}

	/**
	 * @param carePlans
	 *            a list with the selected care plans
	 */
	public void setCarePlans(DataList carePlans) {
		// Keeps the given list itself; saveNote iterates over it.
		this.carePlans = carePlans;
	}

	/**
	 * Get the type of the progress note
	 * 
	 * @return the type
	 */
	public PrunitChoice getObservationNotesType() {
		return this.observationNotesType;
	}

	/**
	 * @param observationNotesType
	 *            the type
	 */
	public void setObservationNotesType(PrunitChoice observationNotesType) {
		this.observationNotesType = observationNotesType;
	}
}
