/*
 * Lets the user pick a Read code and save it as a new ClinicalEvent for the current patient, with
 * an optional numeric value, an episode type and notes. A CardLayout switches between two cards: a
 * search card, whose ReadCodeSearchPanel reports a pick back through setSelectedReadCode, and a
 * selected card holding the value spinner, the episode toggle buttons and the notes field. The
 * chosen code, value, notes and episode label are kept in fields whose accessor pairs match the
 * source-property names given to the widgets, and clearSelection resets them. Save, Cancel and
 * Back arrive as text commands in onText. On Save, validateEntry runs first, then saveEntry hands
 * a new ClinicalEvent to the save listener before the screen closes.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataToggleButton;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.NumberSpinnerWidget;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Screen allows a source object to select a Read code (and optionally a
 * result) for storage.
 */
public class CodedEntryScreen
extends BaseScreen
implements ComponentListener, TextListener, SourceObject,
ReadCodeSelectionListener
{
	//-------------------------------------------------------------------------
	public CodedEntryScreen(final ClinicalEvent diagnosis,
		final ClinicalEventListener saveListener)
	{
		// Within this class the diagnosis only decides the wording in getScreenTitle. The listener
		// is called from saveEntry.
		this.diagnosis = diagnosis;
		this.saveListener = saveListener;
		// An Exception thrown while building or styling the widgets is logged rather than thrown,
		// so the caller may get a partly built screen.
		try
		{
			initComponents();
			// Inside a GUI designer Beans.isDesignTime() is true, so only the plain layout from
			// initComponents is produced there, without the fonts, borders or resize listener.
			if (!Beans.isDesignTime())
			{
				WidgetUtils.setFontStyle(titleLabel, Font.BOLD);
				WidgetUtils.setFontSize(titleLabel, 16.0f);
				cardPanel.setBorder(BorderFactory.createMatteBorder(
					1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
				// The header has no bottom edge, so it sits on the card panel's top border instead
				// of doubling it.
				headerPanel.setBorder(BorderFactory.createMatteBorder(
					1, 1, 0, 1, WidgetUtils.BORDER_COLOR));
				notesField.setFrameBorder(WidgetUtils.titledBorder("Notes"));
				// Each resize of the notes field reaches componentResized, which revalidates the
				// whole screen so the surrounding layout follows the field's new size.
				notesField.addComponentListener(this);
			}
		}
		catch (final Exception e)
		{
			DiagnosticLog.logException(e);
		}
	}


	//------------------------------------------------------------------------------
	private void initComponents()
	{
		// Builds the fixed widget tree once, from the constructor. The header (title plus back
		// button) goes at the top and the card panel fills the centre.
		this.setLayout(new BorderLayout(0, 0));
		this.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		headerPanel.setPreferredSize(new Dimension(10, 40));
		this.add(headerPanel, BorderLayout.NORTH);

		headerPanel.setLayout(new BorderLayout());
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		headerPanel.add(titleLabel, BorderLayout.CENTER);
		// The header stays hidden until a code is chosen. showSelectedEntry shows it and
		// clearSelection hides it again.
		headerPanel.setVisible(false);
		this.add(cardPanel, BorderLayout.CENTER);

		cardPanel.setLayout(cardLayout);
		// These card names must equal the strings later passed to cardLayout.show. CardLayout.show
		// does nothing for a name it does not know.
		cardPanel.add(searchPanel, searchingCard);
		cardPanel.add(selectedPanel, selectedCard);
		// The search panel calls setSelectedReadCode on this screen when a code is picked, which
		// is the only path to the selected card.
		searchPanel.setSelectionListener(this);

		selectedPanel.setPreferredSize(new Dimension(697, 337));
		selectedPanel.setOpaque(false);

		final ColumnWrapLayout columnLayout = new ColumnWrapLayout();
		columnLayout.setVerticalGap(0);
		columnLayout.setHorizontalGap(0);
		buttonPanel.setLayout(columnLayout);
		buttonPanel.add(valuePanel);
		buttonPanel.add(episodeButtonPanel);

		// The source-property names "Notes", "DiagnosisValue" and "EpisodisityButton" match the
		// accessor pairs on this class (getNotes/setNotes and so on), so renaming one side means
		// renaming the other.
		notesField.setSourceProperty("Notes");

		selectedPanel.setLayout(new BorderLayout(0, 0));
		selectedPanel.add(buttonPanel, BorderLayout.NORTH);
		// Added without a constraint, so BorderLayout places the notes scroll pane in CENTER,
		// under the value and episode column.
		selectedPanel.add(notesScroll);
		valuePanel.setPreferredSize(new Dimension(10, 40));
		valuePanel.setLayout(new BorderLayout(0, 0));
		diagnosisValueField.setPreferredSize(new Dimension(200, 40));
		valuePanel.add(diagnosisValueField, BorderLayout.CENTER);
		// The unit label takes a fixed 70-pixel width on the east side, and the spinner gets the
		// rest of the row.
		unitLabel.setPreferredSize(new Dimension(70, 0));
		valuePanel.add(unitLabel, BorderLayout.EAST);
		diagnosisValueField.setSourceProperty("DiagnosisValue");

		// The cast assumes the RadioGroupPanel's current layout is a FlowLayout; any other layout
		// would throw ClassCastException here.
		final FlowLayout layout = ((FlowLayout)episodeButtonPanel.getLayout());
		layout.setVgap(0);
		layout.setHgap(0);
		layout.setAlignment(FlowLayout.LEFT);
		episodeButtonPanel.setPreferredSize(new Dimension(10, 40));
		episodeButtonPanel.setSourceProperty("EpisodisityButton");
		episodeButtonPanel.add(unknownEpisodeButton);
		episodeButtonPanel.add(newEpisodeButton);
		episodeButtonPanel.add(ongoingEpisodeButton);
		// These button texts are the exact strings that getEpisodeCode compares against and that
		// clearSelection restores, so a change here must be made there too.
		newEpisodeButton.setText("New Episode");
		ongoingEpisodeButton.setText("Ongoing Episode");
		unknownEpisodeButton.setText("Unknown Episode");
		unitLabel.setOpaque(true);
		// This command is handled by the "Back" branch of onText.
		backButton.setActionCommand("Back");
		backButton.setPreferredSize(new Dimension(70, 35));
		backButton.setIcon(IconFactory.plainIcon(
			"res\\windows\\misc\\", "Back.png"));
		headerPanel.add(backButton, BorderLayout.WEST);
		notesPanel.setLayout(new ColumnWrapLayout());
		notesPanel.add(notesField);
	}


	//------------------------------------------------------------------------------
	@Override
	public void loadPatient(final Patient patient)
	{
		// The patient argument is not read. Loading a patient only drops any earlier choice and
		// starts a fresh search.
		clearSelection();
		searchPanel.showSearch();
		cardLayout.show(cardPanel, searchingCard);
	}


	//------------------------------------------------------------------------------
	@Override
	public String getScreenTitle()
	{
		// A non-null diagnosis, from the constructor or setDiagnosis, switches the title to the
		// details wording.
		return (diagnosis != null) ? "Coded Entry Details" : "New Coded Entry";
	}


	//------------------------------------------------------------------------------
	@Override
	public DataList getPatientActionButtons()
	{
		final DataList buttons = new DataList();
		// Both buttons use the same image, tinted with the OK colour for save and the alert colour
		// for cancel.
		final Icon saveIcon = IconFactory.effectIcon(
			"res\\windows\\patientRecord\\", "CodedEntries.png",
			false, false, IconFactory.okColor, null);
		final Icon cancelIcon = IconFactory.effectIcon(
			"res\\windows\\patientRecord\\", "CodedEntries.png",
			false, false, IconFactory.alertColor, null);

		//add save button
		final ActionButton saveButton = new ActionButton();
		saveButton.setCaption("<HTML>Save Changes</HTML>");
		// "Save" and "Cancel" are the commands onText dispatches on.
		saveButton.setActionCommand("Save");
		saveButton.setCaptionIcon(saveIcon);
		buttons.add(saveButton);

		//add cancel button
		final ActionButton cancelButton = new ActionButton();
		cancelButton.setCaption("<HTML>Cancel Changes</HTML>");
		cancelButton.setActionCommand("Cancel");
		cancelButton.setCaptionIcon(cancelIcon);
		buttons.add(cancelButton);

		return buttons;
	}


	//------------------------------------------------------------------------------
	@Override
	public void onText(final String text)
	{
		// The screen closes only when validation passes. On failure validateEntry has already
		// shown its message, and the user stays here with the entered values intact.
		if (text.equals("Save"))
		{
			if (validateEntry())
			{
				saveEntry();
				closeScreen();
			}
		}
		else if (text.equals("Cancel"))
		{
			// Cancel closes without calling the save listener, so nothing chosen here is kept.
			closeScreen();
		}
		else if (text.equals("Back"))
		{
			// Back wipes the chosen code and the other values before switching cards, so the next
			// Save needs a fresh pick. refreshResults redisplays the search list.
			clearSelection();
			cardLayout.show(cardPanel, searchingCard);
			searchPanel.refreshResults();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + text);
		}
	}


	//------------------------------------------------------------------------------
	private void showSelectedEntry()
	{
		// Requires readCode to be set, which setSelectedReadCode does first; a null code would
		// fail at getCode below.
		cardLayout.show(cardPanel, selectedCard);

		WidgetUtils.dumpComponentTree(episodeButtonPanel);
		headerPanel.setVisible(true);
		final String code = readCode.getCode();
		// Only the description is HTML-escaped before going into the label markup. For example, a
		// plain description "Fever" with code "X1" gives "<HTML><B>Fever (X1) </B></HTML>".
		final String description = HtmlText.escapeHtml(readCode.getDescription());
		final String label = "<HTML><B>" + description + " (" + code + ") "
			+ "</B></HTML>";
		titleLabel.setText(label);

		// A code that has a CodedItem needs a numeric value, so the value row is shown and the
		// spinner is set up from the item's minimum, maximum and sort order. A code without one
		// hides the row, and validateEntry then does not ask for a value.
		final CodedItem item = CodedItem.findByCode(code);
		final boolean hasItem = (item != null);
		valuePanel.setVisible(hasItem);

		if (hasItem)
		{
			final String displayName = item.getDisplayName();
			final short sortOrder = item.getSortOrder();
			unitLabel.setText(displayName);

			final float lower = item.getMinimum();
			final float upper = item.getMaximum();
			diagnosisValueField.configure(1.0, lower, upper, sortOrder);
		}
		refreshScreen();
	}


	//------------------------------------------------------------------------------
	/**
	 * Clear the selection so the user can pick a different one
	 */
	private void clearSelection()
	{
		// Puts the chosen code, notes, value and episode label back to the same defaults as their
		// field initialisers, then refreshes. It does not switch cards, so callers do that
		// themselves.
		headerPanel.setVisible(false);
		readCode = null;
		notes = "";
		diagnosisValue = null;
		unitLabel.setText("");
		// Must equal the unknown button's text, so that getEpisodeCode maps the default to 0.
		episodisityButton = "Unknown Episode";

		refreshScreen();
	}


	//------------------------------------------------------------------------------
	/**
	 * @return true if a Read code is selected and any value it needs is entered
	 */
	private boolean validateEntry()
	{
		// The checks run in order and stop at the first failure, so the user sees one message at a
		// time.
		if (readCode == null)
		{
			final String message = "You must select a Read code.";
			final Component screen = MainWindow.getPatientRecordScreen();
			WidgetUtils.showMessageAt(screen, message);
			return false;
		}
		final String code = readCode.getCode();
		final CodedItem item = CodedItem.findByCode(code);
		// A value is required only when the code has a CodedItem, which is the same case in which
		// showSelectedEntry shows the value row. For example, a coded item with nothing entered
		// gives "You must enter a value" and returns false.
		if ((item != null) && (diagnosisValue == null))
		{
			final String message = "You must enter a value";
			final Component screen = MainWindow.getPatientRecordScreen();
			WidgetUtils.showMessageAt(screen, message);
			return false;
		}
		return true;
	}


	//------------------------------------------------------------------------------
	/**
	 * Creates the diagnosis from the entered details and passes it to the
	 * save listener.
	 */
	private void saveEntry()
	{
		// Each save builds a fresh ClinicalEvent linked to the current event of the patient shown
		// on the main patient record screen.
		final Patient patient = MainWindow.getPatientRecordScreen().getPatient();
		final Event event = patient.getCurrentEvent();
		final String code = readCode.getCode();
		final ClinicalEvent newDiagnosis
			= ClinicalEvent.createWithEvent(code, notes, patient, event);

		//if there's no value for the code we just don't set one
		if (diagnosisValue != null)
		{
			// The value is narrowed to float for setValueWithUnits. For example, 37.25 stays
			// exact, but 0.1 becomes the nearest float.
			final double doubleValue = diagnosisValue.doubleValue();
			//get the units and sort order from the Coded Item
			final CodedItem item = CodedItem.findByCode(code);
			final String unitName = item.getDisplayName();
			// The short sort order is widened to a Long for the event.
			final Long sortOrder = Long.valueOf(item.getSortOrder());
			newDiagnosis.setValueWithUnits((float)doubleValue, unitName,
				sortOrder);
		}
		// Episodicity is stored as the 0, 1 or 2 code from getEpisodeCode.
		newDiagnosis.setEpisodicity(getEpisodeCode());
		// The listener gets the event before onText calls closeScreen.
		saveListener.onResult(newDiagnosis);
	}


	//------------------------------------------------------------------------------
	private long getEpisodeCode()
	{
		// Maps the episode label to its stored code: "Unknown Episode" gives 0, "New Episode"
		// gives 1 and "Ongoing Episode" gives 2. Any other text is logged and treated as 0.
		if (this.episodisityButton.equals("Unknown Episode"))
		{
			return 0L;
		}
		if (this.episodisityButton.equals("New Episode"))
		{
			return 1L;
		}
		if (this.episodisityButton.equals("Ongoing Episode"))
		{
			return 2L;
		}
		DiagnosticLog.logErrorMessage("Unexpected episodisity button "
			+ episodisityButton);
		return 0L;
	}


	//------------------------------------------------------------------------------
	/**
	 * @return Does this source object allow an empty value?
	 */
	public boolean allowsNoValue()
	{
		return false;
	}


	//------------------------------------------------------------------------------
	/**
	 * @return the value for the diagnosis.
	 */
	public Number getDiagnosisValue()
	{
		return diagnosisValue;
	}


	//------------------------------------------------------------------------------
	/**
	 * @param diagnosisValue the value for the diagnosis.
	 */
	public void setDiagnosisValue(final Number diagnosisValue)
	{
		// Null means no value has been entered; validateEntry rejects that only for codes with a
		// CodedItem.
		this.diagnosisValue = diagnosisValue;
	}


	//------------------------------------------------------------------------------
	/**
	 * @return the notes for the diagnosis.
	 */
	public String getNotes()
	{
		return notes;
	}


	//------------------------------------------------------------------------------
	/**
	 * @param notes the notes for the diagnosis.
	 */
	public void setNotes(final String notes)
	{
		this.notes = notes;
	}


	//-----------------------------------------------------------------------------
	/**
	 * @return the found Read code
	 */
	public ReadCode getReadCode()
	{
		return readCode;
	}


	//-----------------------------------------------------------------------------
	/**
	 * @param readCode the found Read code
	 */
	public void setReadCode(final ReadCode readCode)
	{
		// Only stores the code. setSelectedReadCode also switches to the selected card.
		this.readCode = readCode;
	}


	//------------------------------------------------------------------------------
	public String getEpisodisityButton()
	{
		return episodisityButton;
	}


	//------------------------------------------------------------------------------
	public void setEpisodisityButton(final String episodisityButton)
	{
		// Any string is accepted here. Text other than the three button labels falls back to code
		// 0 in getEpisodeCode.
		this.episodisityButton = episodisityButton;
	}

	//------------------------------------------------------------------------------
	public ClinicalEvent getDiagnosis()
	{
		return diagnosis;
	}


	public void setDiagnosis(final ClinicalEvent diagnosis)
	{
		// Within this class, this only changes the wording of later getScreenTitle calls.
		this.diagnosis = diagnosis;
	}


	//------------------------------------------------------------------------------
	@Override
	public void setSelectedReadCode(final ReadCode readCode)
	{
		// The code is stored before showSelectedEntry runs, because that method reads it.
		this.setReadCode(readCode);
		showSelectedEntry();
	}


	//---------------------------------------------------------------------------
	@Override
	public void componentResized(final ComponentEvent event)
	{
		// Revalidates the whole screen, not just the notes field, so the parent layouts recompute
		// around the field's new size.
		this.validate();
	}


	//---------------------------------------------------------------------------
	@Override
	public void componentMoved(final ComponentEvent event)
	{
		// no action
	}


	//---------------------------------------------------------------------------
	@Override
	public void componentShown(final ComponentEvent event)
	{
		// no action
	}


	//---------------------------------------------------------------------------
	@Override
	public void componentHidden(final ComponentEvent event)
	{
		// no action
	}


	//------------------------------------------------------------------------------
	private final String selectedCard = "Selected";

	/**
	 * Switches cardPanel between searchingCard and selectedCard.
	 */
	private final CardLayout cardLayout = new CardLayout(0, 0);
	private final NumberSpinnerWidget diagnosisValueField
		= new NumberSpinnerWidget();
	private final ReusableLabel unitLabel = new ReusableLabel();

	private final BasePanel valuePanel = new BasePanel();
	private final BasePanel notesPanel = new BasePanel();
	private final GhostTextField notesField = new GhostTextField();
	/**
	 * Scrolls vertically only, so long notes grow downward instead of widening the screen.
	 */
	private final AnimatedScrollPane notesScroll = new AnimatedScrollPane(
		notesPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	private final String searchingCard = "Searching";
	private final ReadCodeSearchPanel searchPanel = new ReadCodeSearchPanel();

	private final BasePanel headerPanel = new BasePanel();
	private final BasePanel selectedPanel = new BasePanel();
	private final RadioGroupPanel episodeButtonPanel = new RadioGroupPanel();
	private final DataToggleButton newEpisodeButton = new DataToggleButton();
	private final DataToggleButton ongoingEpisodeButton = new DataToggleButton();
	private final DataToggleButton unknownEpisodeButton = new DataToggleButton();

	private final ReusableLabel titleLabel = new ReusableLabel();
	private final BasePanel cardPanel = new BasePanel();
	private final BasePanel buttonPanel = new BasePanel();
	private final ScreenButton backButton = new ScreenButton();

	private ClinicalEvent diagnosis = null;
	/**
	 * Null until a code is picked; validateEntry blocks Save while it is null.
	 */
	private ReadCode readCode = null;
	private Number diagnosisValue = null;
	private String notes = "";
	private ClinicalEventListener saveListener = null;

	/**
	 * Label of the chosen episode button, turned into a stored code by getEpisodeCode.
	 */
	private String episodisityButton = "Unknown Episode";


	//------------------------------------------------------------------------------
}
