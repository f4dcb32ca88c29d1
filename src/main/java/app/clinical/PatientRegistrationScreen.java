package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * This is place where patients can be registered. 
 * Registering a patient involves three steps 
 * <br> 1. search for an existing patient and present the results for confirmation 
 * <br> 2. no matching patient in the list, now enter a new patient record and confirm
 * <br> 3. once confirmed show the resulting patient record 
 */
public final class PatientRegistrationScreen extends BaseFrame implements MouseListener
{
	/**
	 * The screen listens to its own three tab panels. A setup failure is logged and the screen is
	 * still created.
	 */
	public PatientRegistrationScreen()
	{
		try
		{
			this.buildLayout();
			
			searchTab.addMouseListener(this);
			selectTab.addMouseListener(this);
			detailsTab.addMouseListener(this);
			
			WidgetUtils.setFontSize(searchLabel, 32);
			WidgetUtils.setFontSize(selectLabel, 32);
			WidgetUtils.setFontSize(detailsLabel, 32);
		}
		catch(Throwable t)
		{
			DiagnosticLog.logException(t); 
		}
	}
	
	/**
	 * Builds the complex form layout.
	 */
	private void buildLayout()
	{
		//This is the main panel of the screen
		this.setLayout(new BorderLayout());
		
		this.add(tabPanel, BorderLayout.NORTH);
		// One row of three equal tabs, in the order search, select, details.
		tabPanel.setLayout(new GridLayout(1, 3));
		tabPanel.add(searchTab);
		tabPanel.add(selectTab);
		tabPanel.add(detailsTab);
		
		this.add(contentPanel, BorderLayout.CENTER);					
		contentPanel.setLayout(new BorderLayout()); 								
		
		searchLabel.setText("Search");
		selectLabel.setText("Select");
		detailsLabel.setText("Details");
				
		//Tab panel		
		searchTab.setLayout(new ColumnWrapLayout());
		searchTab.add(searchLabel);
		
		selectTab.setLayout(new ColumnWrapLayout());
		selectTab.add(selectLabel);
		
		detailsTab.setLayout(new ColumnWrapLayout());
		detailsTab.add(detailsLabel);

		//Tabbed panel		
		searchTab.setBorder(WidgetUtils.defaultBorder());
		selectTab.setBorder(WidgetUtils.defaultBorder());
		detailsTab.setBorder(WidgetUtils.defaultBorder());
		
		searchTab.setBackground(WidgetUtils.PALE_BLUE_COLOR); 
		searchLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
		searchLabel.setHorizontalAlignment(SwingConstants.CENTER); 
		
		selectTab.setBackground(WidgetUtils.PALE_BLUE_COLOR); 
		selectLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
		selectLabel.setHorizontalAlignment(SwingConstants.CENTER); 
		
		detailsTab.setBackground(WidgetUtils.PALE_BLUE_COLOR); 
		detailsLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);  
		detailsLabel.setHorizontalAlignment(SwingConstants.CENTER); 
	}
	
	/**
	 * Holds the panel of the current step.
	 */
	private final BasePanel contentPanel = new BasePanel();
	
	/**
	 * Tabs
	 */
	private final BasePanel tabPanel = new BasePanel();
	private final BasePanel searchTab = new BasePanel();	
	private final BasePanel selectTab = new BasePanel();	
	private final BasePanel detailsTab = new BasePanel();
	
	/**
	 * All the panels and widgets that make up the form. 
	 */
	private final ReusableLabel searchLabel = new ReusableLabel();
	private final ReusableLabel selectLabel = new ReusableLabel();
	private final ReusableLabel detailsLabel = new ReusableLabel();
	
	
	/**
	 * When the screen first becomes active, get the search values from the user.
	 */
	public void onActivated()
	{
		//Immediately show the search screen to get the user started with finding a patient record
		showSearchScreen(); 
	}
	
	/**
	 * Hold onto this so that we can add to it later on.  
	 */
	private PatientSearchForm searchScreen = null; 
	
	/**
	 * Display the search screen. 
	 */
	private void showSearchScreen()
	{
		// Later steps stay disabled until they are reached.
		highlightTab(searchTab);
		disableTab(selectTab);
		disableTab(detailsTab);

		// contentPanel holds exactly one step panel at a time.
		contentPanel.unInitAndRemoveAll();
		
		//Add the search panel to display
		if (searchScreen == null)
		{
			searchScreen = new PatientSearchForm();
		}
		
		contentPanel.add(searchScreen);		
		// Attaches after adding, so the form's gender list and sizing apply in its new container.
		searchScreen.attachToScreen(this); 

		// The component tree changed, so lay it out again and redraw.
		this.invalidate();
		this.validate();
		this.repaint();		
	}
	
	/**
	 * Hold onto the results screen so that it can be shown again.  
	 */
	private PatientSearchResultsPanel resultsScreen = null;
	
	/**
	 * Display a list of zero or more patients. 
	 */
	public void showResults(DataList patients)
	{
		highlightTab(selectTab);
		disableTab(detailsTab);
		enableTab(searchTab); 
	
		contentPanel.unInitAndRemoveAll();
				
		//Add the search result panel to display
		if (resultsScreen == null || patients != null)
		{
			resultsScreen = new PatientSearchResultsPanel();
		}
		
		contentPanel.add(resultsScreen);		
		resultsScreen.showResults(this, patients); 

		this.invalidate();
		this.validate();
		this.repaint();		
	}

	/**
	 * Display the form which allows the user to view the selected registration 
	 */
	public void showDetails(Patient patient)
	{
		highlightTab(detailsTab);
		enableTab(selectTab); 
		enableTab(searchTab); 
	
		contentPanel.unInitAndRemoveAll();
				
		//Add the form
		PatientRegistrationForm details = new PatientRegistrationForm();
		contentPanel.add(details);		
		details.loadPatient(patient);

		this.invalidate();
		this.validate();
		this.repaint();		
	}
	
	public boolean isBusy()
	{
		return false; 
	}

	public String getTitle()
	{
		return "Patient Registration"; 
	}	
	
	//
	// Toggle highlights on mouse events  
	//
	
	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
		// Only the three tabs register this listener, so the source is always a BasePanel.
		BasePanel clickedPanel = (BasePanel)e.getComponent();
		
		//Check whether component is disabled first 
		if (!clickedPanel.isEnabled())
		{
			return; //ignore click on a disabled tab 
		}

		// The details tab has no branch, because it is reached only by picking or creating a
		// patient.
		if (clickedPanel == searchTab)
		{
			showSearchScreen();
		}
		else if (clickedPanel == selectTab)
		{
			showResults((DataList)null); 
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Use this tab to remember who was selected so that we can logically return to that tab, e.g. when back action is invoked  
	 */
	private BasePanel selectedPanel = null;
	
	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{
		Component c = e.getComponent();
		
		if (!c.isEnabled())
		{
			return; //disabled tab, no hover highlight 
		}
		
		c.setBackground(WidgetUtils.MINT_COLOR);
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{
		Component c = e.getComponent();
		if (!c.isEnabled())
		{
			return; //disabled tab keeps its colour 
		}
		
		// When the pointer leaves, the current tab goes back to its highlight colour and the
		// others go back to pale blue.
		if (c == selectedPanel)
		{
			c.setBackground(WidgetUtils.TOOLTIP_COLOR);
		}
		else 
		{
			c.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		}
	}
	
	/**
	 * Turn on highlighting for the selected panel. 
	 * 
	 * @param selectedPanel the tab to highlight
	 */
	private void highlightTab(BasePanel selectedPanel)
	{
		// Read by mouseExited and getOverrideBackAction.
		this.selectedPanel = selectedPanel; //save for later use

		selectedPanel.setEnabled(true);		
		selectedPanel.setBackground(WidgetUtils.TOOLTIP_COLOR);
	}
	
	private void disableTab(BasePanel panel)
	{
		panel.setEnabled(false); 
		// Grey marks a tab that mouse clicks and hover ignore.
		panel.setBackground(WidgetUtils.PANEL_GRAY_COLOR);
	}

	private void enableTab(BasePanel panel)
	{
		panel.setEnabled(true); 
		panel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
	}
	
	/**
	 * Handles the back button if required. 
	 */
	public boolean getOverrideBackAction()
	{
		//Check which tab is selected 
		if (this.selectedPanel.equals(this.detailsTab))
		{
			//Go back to the search results 
			showResults((DataList)null); 
			
			return true; //override back action 
		}
		else if (this.selectedPanel.equals(this.selectTab))
		{
			this.showSearchScreen(); 
			
			return true; //override back action
		}
		else
		{
			return false; //use default action 
		} 
	}

	public void handleAction(String actionCommand)
	{
		DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand); 
	}
	
	/**
	 * Create a patient from the fields entered, switch to details screen.  
	 */
	public void registerNewPatient()
	{
		// Called from the results panel, so searchScreen already exists here.
		Patient model = new Patient(); 
        model.initNew(); 
        
        //Now copy what data we collected on the search form 
        String firstName = searchScreen.getFirstName(); 
        String surname = searchScreen.getSurname(); 
        String gender = searchScreen.getGender();
        // May be null if no date was entered; the registration form saves null as maxValue.
        FuzzyDate dob = searchScreen.getDob(); 
        String nhsNumber = searchScreen.getNhsNumber(); 

        //Person name
        PersonName2 name = new PersonName2(); 
        name.setFirstName(firstName); 
        name.setSurname(surname); 
        model.setPersonName(name); 
        
        //Basic demographics
        model.setGender(gender);
        // maxValue is stored as the date of death for every new patient.
        model.setDateOfDeath(FuzzyDate.maxValue()); 
        model.setDateOfBirth(dob);         
        model.setNhsNumber(nhsNumber); 
        
		//Show the new patient record
		this.showDetails(model); 
	}
}
