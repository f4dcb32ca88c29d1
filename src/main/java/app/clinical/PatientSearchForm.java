package app.clinical;

import java.awt.FlowLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.PickableListPanel;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Show a form that allows the user to enter search fields to register a patient.     
 */
public final class PatientSearchForm extends BasePanel implements TextListener, SourceObject
{
	/**
	 * The search button's icon is set after buildLayout has added the button to its panel.
	 */
	public PatientSearchForm()
	{
		this.buildLayout();
	
		//Decorate the search button.
		Icon icon = IconFactory.tintedIcon("res\\windows\\homeScreen\\", "visits.png", IconFactory.okColor);
		searchButton.setLeadingIcon(icon);
	}

	/**
	 * Builds the complex form layout.
	 */
	private void buildLayout()
	{
		//This is the main panel of the screen
		this.setLayout(new ColumnWrapLayout());		
		this.add(nhsNumberRow);		
		this.add(firstNameRow);
		this.add(surnameRow);		
		this.add(dobRow);		
		this.add(genderRow);
		this.add(includeTestPatientsRow);
		this.add(buttonPanel);

		//Values that we will put into the form
		firstNameField.setSourceProperty("FirstName");
		firstNameField.setSavedText("First name");
		surnameField.setSourceProperty("Surname");
		surnameField.setSavedText("Surname");
		dobInput.setSourceProperty("Dob");
		dobInput.setGhostText("Date of birth");
		genderSelect.setSourceProperty("Gender");
		nhsNumberField.setSourceProperty("NhsNumber");
		nhsNumberField.setSavedText("NHS number");
		
		//Search button at the bottom.
		searchButton.setTitle("Search");
		
		includeTestPatientsCheckbox.setText("Include test patients");
		includeTestPatientsCheckbox.setSourceProperty("IncludeTestPatients");			
		
		//Search button area
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0)); 
		buttonPanel.add(searchButton);
	}
	
	/**
	 * Search criteria.
	 */
	String firstName = "";
	/**
	 * Criteria start as empty strings, a null date and false. ServerPatientSearchTask reads these
	 * fields directly, and registerNewPatient copies them into a new patient.
	 */
	String surname = "";
	FuzzyDate dob = null;
	String gender = "";
	String nhsNumber = "";		
	boolean includeTestPatients = false; 
	
	/**
	 * Remember the parent screen.
	 */
	PatientRegistrationScreen parentScreen = null;
	
	/**
	 * Buttons
	 */
	final TitledIconButton searchButton = new TitledIconButton(16); 		
	
	/**
	 * All the panels and widgets that make up the form. 
	 */
	private final DataTextField firstNameField = new DataTextField();
	private final LabelledComponent firstNameRow = new LabelledComponent("First name", firstNameField);	
	
	private final DataTextField surnameField = new DataTextField();
	private final LabelledComponent surnameRow = new LabelledComponent("Surname", surnameField);
	
	private final DateField dobInput = new DateField();
	private final LabelledComponent dobRow = new LabelledComponent("Date of birth", dobInput);
	
	private final PickableListPanel genderSelect = new PickableListPanel();
	private final LabelledComponent genderRow = new LabelledComponent("Gender", genderSelect);
	
	private final DataTextField nhsNumberField = new DataTextField();
	private final LabelledComponent nhsNumberRow = new LabelledComponent("NHS number", nhsNumberField);
	
	private final DataCheckBox includeTestPatientsCheckbox = new DataCheckBox();
	private final LabelledComponent includeTestPatientsRow = new LabelledComponent("Include test patients", includeTestPatientsCheckbox);
		
	private final BasePanel buttonPanel = new BasePanel(); 

	public void attachToScreen(PatientRegistrationScreen parentScreen)
	{
		// Must run before a search, because ServerPatientSearchTask shows its results through
		// parentScreen. It is called each time the search step is shown.
		this.parentScreen = parentScreen;
		
        //Populate controls 	
        DataList genders = getGenderList();
        genderSelect.setList(genders);
        
        //Tidy up the sizing of the components
        DataList list = new DataList(); 
        // Only the four text-entry rows share one preferred size; the gender and checkbox rows
        // keep their own.
        list.addAllValues(new LabelledComponent[]
                                                {
        		firstNameRow, surnameRow,
        		dobRow, nhsNumberRow
                                                }); 
        WidgetUtils.equalizePreferredSize(list, true); 
        
		// Runs after the gender list is loaded and the sizes are equalized.
		this.releaseAll(); 
	}		
	
	/**
	 * Return the list of supported genders with text descriptions. 
	 */
	public static DataList getGenderList()
	{
        DataList list = new DataList();
        list.add(new ChoiceEntry("M", "Male"));
        list.add(new ChoiceEntry("F", "Female"));
        list.add(new ChoiceEntry("I", "Indeterminate/unknown"));
        list.add(new ChoiceEntry("U", "Unspecified"));
        return list; 
	}

	/**
	 * Respond to clicks. 
	 */
	public void onText(String actionCommand)
	{
		//Check which button was pressed  
		if (actionCommand.equals("Search"))
		{
			// The command matches the search button's title, "Search".
			submitSearch();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand); 
		}
	}

	/**
	 * Call the search task and display the results. 
	 */
	private void submitSearch()
	{
		// The task reads the criteria fields when it runs, not now.
		ServerPatientSearchTask task = new ServerPatientSearchTask(this);

		MainWindow.showWaitDialog(searchButton, task); 
	}

 	// mirror bean getters 
	public String getFirstName()
	{
		return firstName;
	}
	
	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}
	
	public String getSurname()
	{
		return surname;
	}
	
	public void setSurname(String surname)
	{
		this.surname = surname;
	}
	
	public FuzzyDate getDob()
	{
		return dob;
	}
	
	public void setDob(FuzzyDate dob)
	{
		this.dob = dob;
	}
	
	public String getGender()
	{
		return gender;
	}
	
	public void setGender(String gender)
	{
		this.gender = gender;
	}
	
	public String getNhsNumber()
	{
		return nhsNumber;
	}
	
	public void setNhsNumber(String nhsNumber)
	{
		this.nhsNumber = nhsNumber;
	}
	
	public boolean getIncludeTestPatients()
	{
		return includeTestPatients; 
	}
	
	public void setIncludeTestPatients(boolean includeTestPatients)
	{
		this.includeTestPatients = includeTestPatients; 
	}
}
