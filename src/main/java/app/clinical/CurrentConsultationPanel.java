/*
 * Shows the current event's consultation as four editable sections (history, examination,
 * diagnoses, plan) above a summary line, the event's coded entries and its activities, all inside
 * one scroll pane. loadPatient reads the four texts from the event's structured note into string
 * fields, fills the summary, activity and coded-entry widgets, then refreshes the four fields so
 * they show the new strings. Each section field is given a property name matching one
 * getter/setter pair at the end of the class. canSave and save both work from those four strings.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class CurrentConsultationPanel
extends BaseScreen
implements SourceObject
{	
	/**
	 * Section texts start as empty strings rather than null, so canSave and save get strings even
	 * before loadPatient runs.
	 */
	private String history = "";
			
	private String examinations = "";
			
	private String diagnoses = "";
			
	private String plans = "";
			
	public CurrentConsultationPanel()
	{
		// Any failure while building the layout is logged and swallowed, so the panel is still
		// created, possibly with only part of its layout.
		try
		{
			buildLayout();
		}
		catch(Throwable t)
		{
			DiagnosticLog.logException(t);
		}
	}
	
	private void buildLayout()
	{
		setLayout(new BorderLayout(0, 0));
		{
			add(scrollPane, BorderLayout.CENTER);
			{
				// sectionsPanel is the scroll pane's view and holds the grid, so all seven parts
				// scroll together.
				sectionsPanel.setLayout(new ColumnWrapLayout());
				sectionsPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
				
				sectionsPanel.add(sectionsGrid);
				{
					sectionsGrid.setLayout(new ColumnWrapLayout());
					
					// The property name matches getHistory/setHistory; the next three sections
					// follow the same pattern with Examinations, Diagnoses and Plans.
					historySection.setSourceProperty("History");
					sectionsGrid.add(historySection);
					
					examinationsSection.setSourceProperty("Examinations");
					sectionsGrid.add(examinationsSection);
					
					diagnosesSection.setSourceProperty("Diagnoses");
					sectionsGrid.add(diagnosesSection);
					
					plansSection.setSourceProperty("Plans");
					sectionsGrid.add(plansSection);
					
					// The order of adds sets the on-screen order: the four sections, then the
					// summary, then coded entries, then activities.
					sectionsGrid.add(summaryLabel);
					sectionsGrid.add(codedEntriesSection);
					sectionsGrid.add(activitiesSection);
				}
			}
			
			// Asks for a height of 40 pixels; the nominal width of 1 leaves the width to the
			// layout.
			summaryLabel.setPreferredSize(new Dimension(1, 40));
			summaryLabel.setBackground(Color.WHITE);
			// A Swing component paints its background only when opaque, so this is needed for the
			// white fill.
			summaryLabel.setOpaque(true);
			summaryLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			
			historySection.setFrameBorder(WidgetUtils.titledBorder("History"));
			examinationsSection.setFrameBorder(WidgetUtils.titledBorder("Examination"));
			diagnosesSection.setFrameBorder(WidgetUtils.titledBorder("Diagnoses"));
			plansSection.setFrameBorder(WidgetUtils.titledBorder("Plan"));
			
			activitiesSection.setBorder(WidgetUtils.titledBorder("Activities"));
			
			codedEntriesSection.setBorder(WidgetUtils.titledBorder("Coded Entries"));
		}
	}
	
	/**
	 * Like every field here, this is initialised before the constructor body runs, so buildLayout
	 * can use it even though it is declared below.
	 */
	private final BasePanel sectionsPanel = new BasePanel();
	
	private final BasePanel sectionsGrid = new BasePanel();
	
	/**
	 * Field initialisers run in textual order, so sectionsPanel must stay declared above this line
	 * or the scroll pane would wrap null.
	 */
	private final AnimatedScrollPane scrollPane =
		new AnimatedScrollPane(sectionsPanel, 22, 30);
	
	private final GhostTextField historySection = new GhostTextField();
	
	private final GhostTextField examinationsSection = new GhostTextField();
	
	private final GhostTextField diagnosesSection = new GhostTextField();
	
	private final GhostTextField plansSection = new GhostTextField();
	
	private final ReusableLabel summaryLabel = new ReusableLabel();
	
	private final ActivityListPanel activitiesSection = new ActivityListPanel();
	
	private final DiagnosisListScreen codedEntriesSection = new DiagnosisListScreen();
	
	@Override
	public void loadPatient(Patient patient)
	{
		// Extract the sections of the structured data and display them
		Event event = patient.getEvent();
		PxNote structuredNote = event.getStructuredNote();

		// Without a structured note the four sections are empty strings.
		history = "";
		examinations = "";
		diagnoses = "";
		plans = "";
		if(structuredNote != null)
		{
			XmlTag tag = structuredNote.getStructuredConsultationTag();
			
			// ConsultationNote is built over the note's structured consultation tag, and its four
			// getters supply the section texts.
			ConsultationNote editor = new ConsultationNote(tag);
			
			history = editor.getHistory();
			examinations = editor.getExamination();
			diagnoses = editor.getDiagnoses();
			plans = editor.getPlans();
		}
				
		// Load the event summary info
		String sum = patient.getSummary();
		
		summaryLabel.setText(sum);
		
		// The activity list and coded entries are filled from the same event that supplied the
		// note.
		activitiesSection.setActivityList(event);
		
		codedEntriesSection.setCodedEntry(event);
		
		// Must run after the four strings are assigned so the fields show the new values.
		refreshSections();
	}
	
	public boolean canSave(Patient p9)
	{
		// The result depends only on the four section strings as they now stand.
		return ConsultationNotes.isWithinNoteLimit(history, examinations, diagnoses, plans);
	}
	
	public void save(Patient p9)
	{
		// Writes the same four strings that canSave checks.
		ConsultationNotes.saveConsultationNotes(history, examinations, diagnoses, plans);
	}

	/** Shows the four section texts this panel now holds. */
	private void refreshSections()
	{
		historySection.refresh();
		examinationsSection.refresh();
		diagnosesSection.refresh();
		plansSection.refresh();
	}

	public boolean isAvailable()
	{
		// The screen is offered in every case.
		return true;
	}
	
	@Override
	public String getScreenTitle()
	{
		return "Current Consultation";
	}

	public String getHistory()
	{
		return history;
	}

	public void setHistory(String history)
	{
		this.history = history;
	}

	public String getExaminations()
	{
		return examinations;
	}

	public void setExaminations(String examinations)
	{
		this.examinations = examinations;
	}

	public String getDiagnoses()
	{
		return diagnoses;
	}

	public void setDiagnoses(String diagnoses)
	{
		this.diagnoses = diagnoses;
	}

	public String getPlans()
	{
		return plans;
	}

	public void setPlans(String plans)
	{
		this.plans = plans;
	}
}
