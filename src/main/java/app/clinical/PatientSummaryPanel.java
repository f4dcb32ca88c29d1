/*
 * Builds a scrolling summary of a patient. loadPatient clears every container, then appends, in
 * order, a risk header, reminder rows, a special note warning, QOF alerts, allergies and up to
 * three recent consultations, and most sections that show are followed by a FadePanel. The row
 * panels and cell panels are fields reused across loads, while section labels and cells are
 * created afresh each time. The consultations panel gets a tall, narrow preferred size while it is
 * being built. onBeforeShow clears that size, and so does a ConsultationRevalidator queued on the
 * event thread after each resize, so that its content fits the real width.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collection;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.FadePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

// Summary of the patient's alerts, reminders, allergies and consultations
public class PatientSummaryPanel extends BaseScreen implements ComponentListener
{
	/**
	 * Risk and allergy cells fill a grid this many columns wide, left to right and then down. Cell
	 * i goes to column i % 3 and row i / 3, so the fifth cell (i = 4) lands at column 1 of row 1.
	 */
	private static final int            MAX_COLUMNS = 3;
	
	/**
	 * Reminder cells wrap the same way, under their own column limit.
	 */
	private static final int            REMINDER_COLUMNS = 3;
	
	/**
	 * Patient last passed to loadPatient. Every add method reads it, so it must be set before they
	 * run.
	 */
	private Patient                    patient = null;
	
    // Constructor
	public PatientSummaryPanel()
    {
    	try
    	{
    		layoutComponents();
			addComponentListener(this);             // Rescale contents when the panel is resized
    	}
    	catch(Throwable ex)
    	{
    		DiagnosticLog.logException(ex);
    	}
    }
    
    // Layout the components
    private void layoutComponents()
    {
    	setLayout(new BorderLayout(0, 0));
    	add(scrollPane, BorderLayout.CENTER);
    	alertsPanel.setLayout(new ColumnWrapLayout());
    	headerPanel.setLayout(new BorderLayout());
    	headerPanel.add(importantIconLeft, BorderLayout.WEST);
    	headerPanel.add(importantIconRight, BorderLayout.EAST);
    	importantIconLeft.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "important.png"));
    	importantIconRight.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "important.png"));
    	reminderRowOne.setLayout(new BorderLayout());
    	reminderRowOne.add(reminderIconLeftOne, BorderLayout.WEST);
    	// The first reminder row uses alert-coloured icons and the second uses plain scaled ones,
    	// which tells the two rows apart.
    	reminderIconLeftOne.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "reminder.png", false, false, IconFactory.alertColor, 1.0F));
		reminderRowOne.add(reminderCellsOne, BorderLayout.CENTER);
		reminderRowOne.add(reminderIconRightOne, BorderLayout.EAST);
		reminderIconRightOne.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "reminder.png", false, false, IconFactory.alertColor, 1.0F));
		reminderRowTwo.setLayout(new BorderLayout());
    	reminderRowTwo.add(reminderIconLeftTwo, BorderLayout.WEST);
    	reminderIconLeftTwo.setIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\", "reminder.png", 1.0F));
		reminderRowTwo.add(reminderCellsTwo, BorderLayout.CENTER);
		reminderRowTwo.add(reminderIconRightTwo, BorderLayout.EAST);
		reminderIconRightTwo.setIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\", "reminder.png", 1.0F));
    	reminderCellsOne.setLayout(new GridBagLayout());
    	reminderCellsTwo.setLayout(new GridBagLayout());
		allergyRow.setLayout(new BorderLayout());
		allergyRow.add(allergyIconLeft, BorderLayout.WEST);
		allergyIconLeft.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "allergy.png"));
		allergyRow.add(allergyIconRight, BorderLayout.EAST);
		allergyIconRight.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "allergy.png"));
    	allergyRow.add(allergyCells, BorderLayout.CENTER);
    	allergyCells.setLayout(new GridBagLayout());
    	consultationsPanel.setLayout(new ColumnWrapLayout());
    	// The QOF alerts get a one-pixel border with 5 pixels of inner padding.
    	qofAlertsPanel.setBorder(new CompoundBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR), new EmptyBorder(5, 5, 5, 5)));
    	qofAlertsPanel.setLayout(new ColumnWrapLayout());
    	
    	// The section panels are made transparent so the panel behind them shows through.
    	reminderRowOne.setOpaque(false);
    	reminderRowTwo.setOpaque(false);
    	headerPanel.setOpaque(false);
    	allergyRow.setOpaque(false);
    	consultationsPanel.setOpaque(false);
    	reminderCellsOne.setOpaque(false);
    	reminderCellsTwo.setOpaque(false);
    	allergyCells.setOpaque(false);
    	qofAlertsPanel.setOpaque(false);
    	
    	// The ghost text indicates that there is nothing to see on the summary screen
    	alertsPanel.setGhostText("The patient has no reminders, special notes, allergies, drug sensitivities or consultations recorded.");
    	specialNoteRow.setLayout(new BorderLayout());
    	specialNoteRow.setOpaque(false);
    	specialNoteRow.add(specialNoteLabel, BorderLayout.CENTER);
    	// The special note row is built once here and added to alertsPanel only when an active
    	// note exists.
    	specialNoteRow.add(specialNoteIconLeft, BorderLayout.WEST);
    	specialNoteRow.add(specialNoteIconRight, BorderLayout.EAST);
    	specialNoteIconLeft.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "SpecialNote.png"));
    	specialNoteIconRight.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "SpecialNote.png"));
    	specialNoteIconRight.setHorizontalAlignment(SwingConstants.RIGHT);
    	specialNoteLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

    // UI components
    private final BasePanel             alertsPanel = new BasePanel();
    private final BasePanel             headerPanel = new BasePanel();
    private final ReusableLabel         importantIconLeft = new ReusableLabel();
    private final ReusableLabel         importantIconRight = new ReusableLabel();
    private final BasePanel             reminderRowOne = new BasePanel();
    private final BasePanel             reminderCellsOne = new BasePanel();
    private final ReusableLabel         reminderIconLeftOne = new ReusableLabel();
    private final ReusableLabel         reminderIconRightOne = new ReusableLabel();
    private final BasePanel             reminderRowTwo = new BasePanel();
    private final BasePanel             reminderCellsTwo = new BasePanel();
    private final ReusableLabel         reminderIconLeftTwo = new ReusableLabel();
    private final ReusableLabel         reminderIconRightTwo = new ReusableLabel();
    private final BasePanel             allergyCells = new BasePanel();
    private final ReusableLabel         allergyIconLeft = new ReusableLabel();
    private final ReusableLabel         allergyIconRight = new ReusableLabel();
    private final BasePanel             allergyRow = new BasePanel();

    /**
     * Package-private so that ConsultationRevalidator can clear its preferred size and validate
     * it.
     */
    final BasePanel                     consultationsPanel = new BasePanel();
	private final BasePanel             qofAlertsPanel = new BasePanel();
	private final ReusableLabel         qofHeaderLabel = new ReusableLabel();
	/**
	 * alertsPanel scrolls vertically only. Horizontal scrolling is never offered, so
	 * componentResized fits the view to the viewport width instead.
	 */
	private final AnimatedScrollPane    scrollPane = new AnimatedScrollPane(alertsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	private final BasePanel             specialNoteRow = new BasePanel();
	private final ReusableLabel         specialNoteIconLeft = new ReusableLabel();
	private final ReusableLabel         specialNoteIconRight = new ReusableLabel();
	private final ReusableLabel         specialNoteLabel = new ReusableLabel("This patient has special notes on their record");

	// Populate the panel on display 
	@Override
	public void loadPatient(Patient  patient)
	{
		// The reused cell panels are cleared along with alertsPanel because they keep their cells
		// between loads. Without this step a reload would add a second set of cells.
		this.patient = patient;
		alertsPanel.unInitAndRemoveAll();           // clear out existing content
		reminderCellsOne.unInitAndRemoveAll();
		reminderCellsTwo.unInitAndRemoveAll();
		allergyCells.unInitAndRemoveAll();
		consultationsPanel.unInitAndRemoveAll();
		qofAlertsPanel.unInitAndRemoveAll();
		// The order of these calls fixes the top-to-bottom order of the sections.
		addRiskPanel();
		addReminders();
		addSpecialNoteWarning();
		addQofAlerts();
		addAllergies();
		
		addConsultations();
	}
	
	// Find the active specialNote entries and display a warning
	private void addSpecialNoteWarning()
	{
		// Only the first active note matters. The warning row is added once and the loop stops, so
		// several active notes still give one warning, and with none nothing is added.
		DataList		specialNotes = patient.getSpecialNotes();
		
		for(int i = 0; i < specialNotes.size(); i++)
		{
			SpecialNote				specialNote = (SpecialNote)specialNotes.get(i);
			
			if (!specialNote.isInactive())
			{
				WidgetUtils.setFontSize((Component) specialNoteLabel, 16.0F);
				alertsPanel.add(specialNoteRow);
				alertsPanel.add(new FadePanel());
				break;
			}
		}
	}

	// Add a warning message for anything of interest that couldn't be correctly converted
	private void addUnsupportedWarnings(DataList risks)
	{
		DataList		unsupportedReadCodes = patient.getUnsupportedReadCodes();
		DataList		unsupportedDrugs = patient.getUnsupportedDrugs();
		DataList		unsupportedSensitivities = patient.getUnsupportedSensitivities();
		
		addWarningIfAny(risks, unsupportedReadCodes, "Read codes");
		addWarningIfAny(risks, unsupportedDrugs, "drugs");
		addWarningIfAny(risks, unsupportedSensitivities, "drug sensitivities");
	}
	
	// Create a message if required
	private void addWarningIfAny(DataList risks, DataList		items, String itemType)
	{
		// A null or empty list adds nothing.
		if (DataList.isNullOrEmpty(items))
			return;
		// The message is a two-line header ending in a line break, followed by each item on its
		// own line. For drugs [A, B] it reads: header, a blank line, A, B.
		String			message = "There are one or more " + itemType + " within this record that cannot be displayed correctly." + "\r\n" + 
								  "They won't be included in interaction checking." + "\r\n";

		for(int i = 0, cu = items.size(); i < cu; i++)
		{
			String			drug = (String)items.get(i);
			
			message += "\r\n";
			message += drug;
		}
		risks.add(message);
	}
	
    // Populate the alerts panel with any risks identified against this patient record
	private void addRiskPanel()
	{
		// The risk header is added only when at least one risk string exists.
		DataList riskStrings = collectRisks();

		if (!DataList.isNullOrEmpty(riskStrings))
			addRiskCells(riskStrings);
	}

	// Create a list of risk strings.  Which will be displayed as note cells
	private DataList collectRisks()
	{
		// Strings are collected in display order: safeguarding, then risks, then one warning per
		// kind of unsupported item. Only the risk line goes through translation.
		DataList riskStrings = new DataList();

		if (patient.hasSafeguardingInfo() == true)
			riskStrings.add("This record contains child safeguarding information.");		
		if (patient.hasRisks() == true)
			riskStrings.add(TranslationCalls.translate("This patient has risks on their record."));
		addUnsupportedWarnings(riskStrings);
		return riskStrings;
	}

	// Add a note cell for each risk string
	private void addRiskCells(DataList cellDetails)
	{
		// A fresh grid is built on every load. Each string becomes a NoteCellPanel at column i %
		// MAX_COLUMNS and row i / MAX_COLUMNS.
		BasePanel        riskCells = new BasePanel();
		riskCells.setLayout(new GridBagLayout());

		// For each detail in the list create a cell panel and add it
		for(int i = 0; i < cellDetails.size(); i++)
			riskCells.add(new NoteCellPanel((String)cellDetails.get(i)), 
						  new GridBagConstraints(i % MAX_COLUMNS, i / MAX_COLUMNS, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
												 new Insets(5, 5, 5, 5), 0, 0));
		WidgetUtils.equalizeChildSizes(riskCells);
		BasePanel       paddingPanel = new BasePanel();
		paddingPanel.setLayout(new BorderLayout());
		// A 12-pixel bottom gap separates the risk cells from the next section. The inner scroll
		// pane lets a wide grid scroll sideways but never vertically.
		paddingPanel.setBorder(new EmptyBorder(0, 0, 12, 0));
		paddingPanel.add(riskCells, BorderLayout.CENTER);
		AnimatedScrollPane        scrollPane = new AnimatedScrollPane(paddingPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// headerPanel already holds the important icons at west and east, so the risk grid sits
		// between them.
		headerPanel.add(scrollPane, BorderLayout.CENTER);
		alertsPanel.add(headerPanel);
		alertsPanel.add(new FadePanel());
	}
	
	// Build the reminders panel
	private void addReminders()
	{
		DataList						          reminders = patient.getReminders();
		DataList							      showReminders = new DataList();
		DataList							      howToReminders = new DataList();
		Reminder								  reminder = null;
		FuzzyDate								  reminderDate = null;
		boolean                      			  reminderCancelled = false;
		long								      type = 0;
		boolean                         	      displayHowTo = false;
		boolean                         	      displayReminder = false;
		
		// Set up for reminder evaluation
		int cu = reminders.size();
		
		// For each reminder
		for(int i = 0; i < cu; i++)
		{
			reminder = (Reminder)reminders.get(i);
		
			// A reminder without a date takes the default date
			reminderDate = reminder.getDtExpiry();

			if (reminderDate == null)
			    reminderDate = FuzzyDate.farFuture();

			// Severity picks the row: 2 goes to the first row and 0 to the second. Severity 1 goes
			// to the second row only when doneBy matches the current user's username. Any other
			// severity, an expiry before today or a cancellation drops the reminder.
			type = reminder.getSeverity();
			reminderCancelled = reminder.isCancelled();
			
			// Add it to the appropriate list and update the presence flags provide that it hasn't been cancelled
			if (reminderDate.isOnOrAfter(FuzzyDate.today()) && !reminderCancelled)
			{
				if (type == 2L)
				{
				    showReminders.add(reminder);
				    displayReminder = true;
				}
				else if (type == 0L)
				{
				    howToReminders.add(reminder);
				    displayHowTo = true;
				}
				else if (type == 1L)
				{
					String		username = reminder.getDoneBy();
					
					if (username.equals(Session2.getCurrentUser().getUsername()))
					{
					    howToReminders.add(reminder);
					    displayHowTo = true;
					}
				}            
			}
		}
		if (CollectionUtils.isEmpty((Collection) showReminders))
			displayReminder = false;
		if (CollectionUtils.isEmpty((Collection) howToReminders))
			displayHowTo = false;
		
		// Now create the panels and add the reminder cells if required
		if ((displayReminder) || (displayHowTo))
		{
			// One Reminders heading covers both rows and is added only when at least one row has
			// content.
			ReusableLabel       reminderLabel = new ReusableLabel("Reminders");
			
			alertsPanel.add(reminderLabel);
			reminderLabel.setHorizontalAlignment(SwingConstants.CENTER);
			WidgetUtils.setFontSize((Component) reminderLabel, 16.0F);
			if (displayReminder)
			{
				// Create the row of reminders
				addReminderCells(showReminders, reminderCellsOne, reminderRowOne);
			}
			if (displayHowTo)
			{
				// Create the 2nd row
				addReminderCells(howToReminders, reminderCellsTwo, reminderRowTwo);
			}
			if ((displayReminder) || (displayHowTo))
				alertsPanel.add(new FadePanel());
		}
	}
	
	// Go through the collection of reminders adding each as a NoteCell
	private void addReminderCells(DataList reminders, BasePanel cells, BasePanel row)
	{
		// Cells go into the given grid, wrapped at REMINDER_COLUMNS. The grid is then placed in
		// its row and the row appended to alertsPanel, so the row order follows the call order in
		// addReminders.
		Reminder					reminder = null;
		NoteCellPanel				cell = null;
		
		int cu = reminders.size();
		
		for(int i = 0; i < cu; i++)
		{
			reminder = (Reminder)reminders.get(i);
			cell = new NoteCellPanel(reminder.getNoteText());
			cells.add(cell, new GridBagConstraints(i % REMINDER_COLUMNS, i / REMINDER_COLUMNS, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 
			                                       GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));	        
		}
	    WidgetUtils.equalizeChildSizes(cells);        // Equalise all the cells
	    // row already holds the icons at west and east. Re-adding the cells panel with no
	    // constraint puts it in the BorderLayout centre.
	    row.add(cells);
	  	alertsPanel.add(row);	    
	}

	
	// Display the active allergies and sensitivities
	private void addAllergies()
	{
		DataList						allergies = patient.getAllergies();
		DataList						activeAllergies = new DataList();
		DocumentItem				    allergy = null;
		AbstractClinicalEntry					  currentReading = null;
		String									  noteText = null;
		NoteCellPanel							  cell = null;
		
		// Collect the active entries
		int cu = allergies.size();
		// Entries are kept only when isGeneralFilterOne returns true.
		for(int i = 0; i < cu; i++)
		{
			allergy = (DocumentItem)allergies.get(i);
			if (allergy.isGeneralFilterOne())
				activeAllergies.add(allergy);
		}
		// If there are no entries to display then the panel is not displayed.
		if (activeAllergies.size() == 0)
			return;
		
		ReusableLabel			allergiesLabel = new ReusableLabel("Allergies and sensitivities");		
		alertsPanel.add(allergiesLabel);
		allergiesLabel.setHorizontalAlignment(SwingConstants.CENTER);
		WidgetUtils.setFontSize((Component) allergiesLabel, 16.0F);
		
		// For each allergy item add a cell to the allergy cells panel
		cu = activeAllergies.size();
		for(int i = 0; i < cu; i++)
		{
			// Every kept entry gets a cell at column i % MAX_COLUMNS and row i / MAX_COLUMNS,
			// including entries left without text.
			currentReading = (AbstractClinicalEntry)activeAllergies.get(i);
			noteText = null;
			
			// Entries of other types get no text
			if (currentReading instanceof DrugSensitivity)
				noteText = ((DrugSensitivity)currentReading).getSensitivityDesc();
			else if (currentReading instanceof ClinicalEvent)
				noteText = ((ClinicalEvent)currentReading).getDisplayCode();

				cell = new NoteCellPanel(noteText);
				allergyCells.add(cell, new GridBagConstraints(i % MAX_COLUMNS, i / MAX_COLUMNS, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, 
															  GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}

		WidgetUtils.equalizeChildSizes(allergyCells);        // Equalise all the cells
	    // allergyRow already holds the allergy icons and allergyCells from layoutComponents, so
	    // adding it shows the whole section.
	    alertsPanel.add(allergyRow);
	    alertsPanel.add(new FadePanel());
	}

	// Create the panel showing a MAX of the previous 3 consultations.
	private void addConsultations()
	{
		DataList						historyEntries = patient.getHistoryEntries((short) 0);
		DataList						potentialItems = patient.getTemplateEntries();
		// History entries and template entries are merged into EventSummaryRow rows. An empty or
		// null result takes the first branch.
		DataList						eventSummaryRows = EventSummaryRow.mergeGroups(historyEntries, potentialItems, true);
											
		if (CollectionUtils.isEmpty((Collection) eventSummaryRows))
		{
			// Nothing to display, just alter the panel caption
			ReusableLabel       label = new ReusableLabel("No consultations have been recorded.");
			
			consultationsPanel.add(label);
		}
		else
		{
			// Sort the rows and keep a MAX of 3 entries.
			eventSummaryRows.sortBy(EventSummaryRow.ORDER);
			DataList							latestRows = eventSummaryRows.head(3);
			ReusableLabel       consultationsLabel = new ReusableLabel("Previous consultations");
			
			alertsPanel.add(consultationsLabel);
			consultationsLabel.setHorizontalAlignment(SwingConstants.CENTER);
			WidgetUtils.setFontSize((Component) consultationsLabel, 16.0F);
			
			// Add each EventSummaryRow to its own record panel
			int cu = latestRows.size();
			for(int i = 0; i < cu; i++)
			{
			    EventSummaryRow            eventRow = (EventSummaryRow)latestRows.get(i);
			    RecordHeaderPanel          headerPanel = new RecordHeaderPanel();
			    // Rows are refreshed for display by default. When the preference exists,
			    // refreshing stays on only if its string is exactly Show Templates.
			    boolean						refreshDisplayNeeded = true;
			    Preference            showTemplatePreference = Session2.getPreference(19L);
			    
			    // Is the entry expanded or not?
			    if (showTemplatePreference != null)
			    	refreshDisplayNeeded = showTemplatePreference.getString().equals("Show Templates");

			    headerPanel.showEntry(patient, eventRow, false, refreshDisplayNeeded);	
			    consultationsPanel.add(headerPanel);
			}

			alertsPanel.add(consultationsPanel);
			// Stop the content panel sizing depending upon the vertical size of the consultations
			consultationsPanel.setPreferredSize(new Dimension(1, 10000));
		}
	}



	// Find the QOF alerts for the patient and display them
	private void addQofAlerts()
	{
		// Nothing, not even the header, is added when the patient has no QOF alerts.
		DataList						qofAlerts = patient.getQofAlerts();
		
		if (!CollectionUtils.isEmpty((Collection) qofAlerts))
		{
			// Add the header to the details
			qofHeaderLabel.setText("QOF Alerts");
			alertsPanel.add(qofHeaderLabel);
			qofHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
			WidgetUtils.setFontSize((Component) qofHeaderLabel, 16.0F);
			
			for(int i = 0; i < qofAlerts.size(); i++)
			{
				QofAlert    qofAlert = (QofAlert)qofAlerts.get(i);
				String		alertMessage = qofAlert.getDisplayText();
				
				// Alerts without text are skipped
				if (!StringUtils.isBlank(alertMessage))
				{
					// Each non-blank alert gets its own panel holding a label set from raw HTML.
					// Actioned alerts are drawn in dim grey.
					BasePanel       alertPanel = new BasePanel();
					alertPanel.setLayout(new BorderLayout(0, 0));
					ReusableLabel               alertLabel = new ReusableLabel();
					alertLabel.setRawHtml(alertMessage);
					if (qofAlert.isActioned())
						alertLabel.setForeground(WidgetUtils.DIM_GRAY_COLOR);
					alertPanel.add(alertLabel, BorderLayout.CENTER);
					qofAlertsPanel.add(alertPanel);
				}
			}
			// The panel and a fade separator are added even when every alert was blank. That
			// leaves the header above an empty bordered box.
			alertsPanel.add(qofAlertsPanel);
			alertsPanel.add(new FadePanel());
		}
	}
	
	
	
	// On show restore the consultations panel size
	@Override
	public void onBeforeShow()
	{
		// Clearing the preferred size after the superclass runs lets the consultations lay out at
		// the width actually available, not at the 1 by 10000 size set while loading.
		super.onBeforeShow();
		consultationsPanel.setPreferredSize(null);
	}
	
	
	
	// No title for this screen
	@Override
    public String getScreenTitle()
    {
    	return null;
    }
    
    // Shrink the view to fit the viewport width when resized
	@Override
	public void componentResized(ComponentEvent event) 
	{
		// The view is fitted to the new viewport width before the consultations are asked to lay
		// out again against it.
		WidgetUtils.shrinkViewToViewport(scrollPane);
		
		// Need to revalidate the panel containing consultations to get the components to scale
		revalidateConsultations();          // Queued to run later on the event thread
	}

	// Have the consultations resize and revalidate
	private void revalidateConsultations()
	{		
		// invokeLater defers the revalidation until the current event has been handled, so the
		// consultations lay out against the panel after its resize.
		SwingUtilities.invokeLater(new ConsultationRevalidator(this));
	}

	/**
	 * Move, show and hide events need no handling. These empty bodies only satisfy
	 * ComponentListener.
	 */
	@Override
	public void componentMoved(ComponentEvent event) 
	{}

	@Override
	public void componentShown(ComponentEvent event) 
	{}

	@Override
	public void componentHidden(ComponentEvent event) 
	{}
}
