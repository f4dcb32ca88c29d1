package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.TitledIconButton;

/**
 * Shows a panel with a table of matching patient records returned from the server-side search. 
 */
public final class PatientSearchResultsPanel extends BasePanel implements TextListener, ComponentAttacher
{
	/**
	 * Cards per column. Index i goes to column i / 3 and row i % 3, so index 4 lands at column 1,
	 * row 1. Each column fills top to bottom before the next column starts.
	 */
	private static final int COLUMNS = 3; 
	
	public PatientSearchResultsPanel()
	{
		this.buildLayout();
		
		//Decorate the not-in-list button.
		Icon icon = IconFactory.tintedIcon("res\\windows\\homeScreen\\", "visits.png", IconFactory.okColor);
		notInListButton.setLeadingIcon(icon);
	}	
	
	/**
	 * Builds the complex form layout.
	 */
	private void buildLayout()
	{
		this.setLayout(new BorderLayout());
		
		//Row of buttons at the bottom
		this.add(notInListButton, BorderLayout.SOUTH);
		
		//Search result panel, scrollable
		this.add(resultsScroll, BorderLayout.CENTER);
		
		//Button row at the top
		this.add(buttonPanel, BorderLayout.NORTH);
		
		//Button area
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0)); 
		// A component has only one parent, so this add moves the button out of the SOUTH slot. It
		// ends up in the top row.
		buttonPanel.add(notInListButton);
		notInListButton.setTitle("Patient is not in this list");
		
		//Search result panel
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The trailing Double.MIN_VALUE weights give spare space to a final column and row, not to
		// the cards.
		gridBagLayout.columnWidths = new int[] {0, 0, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 0, 0};
		gridBagLayout.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
		resultsPanel.setLayout(gridBagLayout);
		resultsPanel.setGhostText("There are no patients matching your search criteria");
	}

	/**
	 * Remember the parent screen.
	 */
	private PatientRegistrationScreen parentScreen = null;
	
	/**
	 * Buttons
	 */
	private final TitledIconButton notInListButton = new TitledIconButton(16); 		
	private final BasePanel buttonPanel = new BasePanel(); 

	/**
	 * All the panels and widgets that make up the form. 
	 */
	private final BasePanel resultsPanel = new BasePanel(); 
	private final AnimatedScrollPane resultsScroll = new AnimatedScrollPane(resultsPanel, 20, 30);	
	
	
	/**
	 * Display a list of zero or more patients. 
	 */
	private DataList patients = null;
	
	public void showResults(PatientRegistrationScreen parentScreen, DataList patients)
	{
		this.parentScreen = parentScreen; 
		
		// Null keeps the list from an earlier call. The first call on a panel must pass a non-null
		// list.
		if (patients != null)
		{
			this.patients = patients;
		}
		
		int numberOfPatients = this.patients.size(); 
		resultsPanel.removeAll();
		
		for (int i = 0; i < numberOfPatients; i++)
		{
			//Construct a collapsible view of the patient for the selected row
			Patient summary = (Patient)this.patients.get(i); 
			PatientCard card = new PatientCard();
			card.setPatient(summary, this);

			GridBagConstraints gbc_patientCard = new GridBagConstraints();
			gbc_patientCard.anchor = GridBagConstraints.NORTHWEST;
			int col = i / COLUMNS;  
			int row = i % COLUMNS;
			gbc_patientCard.gridx = col;
			gbc_patientCard.gridy = row;
			// Each card is anchored NORTHWEST with 5-pixel insets on every side.
			gbc_patientCard.insets = new Insets(5, 5, 5, 5);
			resultsPanel.add(card, gbc_patientCard);
		}
	}

	public void onText(String actionCommand)
	{
		//Check which button clicked  
		if (actionCommand.equals("Patient is not in this list"))
		{
			// The command matches the button title set in buildLayout.
			parentScreen.registerNewPatient();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand); 
		}
	}

	public void attachComponent(Patient obj, Component component)
	{
		// Cards get this panel in setPatient; picking one opens that patient's details on the
		// parent screen.
		this.parentScreen.showDetails(obj);
	}
}
