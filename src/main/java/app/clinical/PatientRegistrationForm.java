/*
 * Shows one patient's demographics in an editable form and sends them to the server when Register
 * is pressed. loadPatient must run before registering. It stores the patient, fills the header,
 * address and name widgets, copies gender, date of birth and NHS number into mirror fields, and
 * locks the identity fields for an existing record. The gender, date and NHS widgets are given
 * source property names that match the getGender/getDob/getNhs pairs. On Register,
 * submitRegistration copies the widget and mirror values back into the patient and hands a
 * RegisterPatientTask to the wait dialog.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AddressPanel;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.PatientRecordPanel;
import app.ui.windows.screen.widget.PersonNameWidget;
import app.ui.windows.screen.widget.PickableListPanel;
import app.ui.windows.screen.widget.TitledIconButton;

/**
 * Shows a form that allows a user to register a patient.     
 */
public final class PatientRegistrationForm extends BasePanel implements TextListener, SourceObject
{
	public PatientRegistrationForm()
	{
		this.buildLayout();
		
		//Decorate the register button.
		Icon icon = IconFactory.tintedIcon("res\\windows\\homeScreen\\", "visits.png", IconFactory.okColor);
		registerButton.setLeadingIcon(icon);
	}

	/**
	 * Allows the form to be populated with entries from the model element. 
	 */
	public void loadPatient(Patient patient)
	{
		// Only a new patient (insert mode) may change name, gender, date of birth and NHS number;
		// the address stays editable either way.
		if (!patient.getInsertMode())
		{
			nameInput.setReadOnly(true);
			genderSelect.setReadOnly(true);
			dobInput.setReadOnly(true);
			nhsNumberField.setReadOnly(true);			
		}
		
		this.patient = patient;
		
        // Uses the same M/F/I/U code list as the search form.
        DataList genders = PatientSearchForm.getGenderList();
        genderSelect.setList(genders);
		
		//Load the gadgets with data
		this.headerLabel.setPatient(patient);

		//Address
		AddressEntity address = patient.getAddress();
		addressInput.setAddress(address);

		//Person name
		PersonName2 name = PersonName2.fromPersonName(patient.getPersonName());
		nameInput.setPersonName(name);

		//Basic demographics	
		gender = patient.getGender();
		dob = patient.getDateOfBirth();
		nhsNumber = patient.getNhsNumber();
		
		// Runs last, once the mirror fields hold the loaded values.
		this.releaseAll(); 
	}

	/**
	 * Builds the complex form layout.
	 */
	private void buildLayout()
	{
		this.setLayout(new BorderLayout());
		this.add(contentPanel, BorderLayout.CENTER);
		this.add(headerLabel, BorderLayout.NORTH);

		//Construct form layout
		contentPanel.setLayout(new ColumnWrapLayout());
		contentPanel.add(nhsNumberRow);
		contentPanel.add(nameRow);
		contentPanel.add(genderRow);
		contentPanel.add(dobRow);
		contentPanel.add(addressRow);
		contentPanel.add(buttonPanel); 											

		//Button area
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0)); 
		buttonPanel.add(registerButton);
		// Matches the "Register" command that onText checks for.
		registerButton.setTitle("Register");		
		
		// These names match the Gender, Dob and Nhs getter/setter pairs at the end of the class.
		genderSelect.setSourceProperty("Gender");		
		dobInput.setSourceProperty("Dob"); 
		nhsNumberField.setSourceProperty("Nhs");		
	}

	/**
	 * Remember the patient object being edited. 
	 */
	private Patient patient = null;
	
	/**
	 * Buttons
	 */
	final TitledIconButton registerButton = new TitledIconButton(16);
		
	/**
	 * All the panels and widgets that make up the form. 
	 */
	private final PatientRecordPanel headerLabel = new PatientRecordPanel(); 	 	
	private final BasePanel contentPanel = new BasePanel();
	private final BasePanel buttonPanel = new BasePanel();	
	
	private final DataTextField nhsNumberField = new DataTextField();	
	private final LabelledComponent nhsNumberRow = new LabelledComponent("NHS number", nhsNumberField);
	
	private final PersonNameWidget nameInput = new PersonNameWidget();
	private final LabelledComponent nameRow = new LabelledComponent("Name details", nameInput);
	
	private final PickableListPanel genderSelect = new PickableListPanel();
	private final LabelledComponent genderRow = new LabelledComponent("Gender", genderSelect);

	private final DateField dobInput = new DateField();
	private final LabelledComponent dobRow = new LabelledComponent("Date of birth", dobInput);
	
	private final AddressPanel addressInput = new AddressPanel();
	private final LabelledComponent addressRow = new LabelledComponent("Address details", addressInput);	

	/**
	 * Respond to clicks. 
	 */
	public void onText(String actionCommand)
	{
		//Check which button was pressed  
		if (actionCommand.equals("Register"))
		{
			// Needs loadPatient to have run first, since submitRegistration writes into patient.
			submitRegistration();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand); 
		}
	}

	/**
	 * Call the registration task and display the record saved. 
	 */
	private void submitRegistration()
	{
		//Address lines
		AddressEntity address = addressInput.getAddress();
		patient.setAddress(address); 

		//Person name
		PersonName2 name = nameInput.getPersonName();
		patient.setPersonName(name);

		//Basic demographics
		FuzzyDate dob = this.dob;
		// A missing date of birth is stored as FuzzyDate.maxValue() rather than null.
		if (dob == null)
		{
			dob = FuzzyDate.maxValue();
		}
		
		patient.setDateOfBirth(dob);	
		patient.setGender(gender);
		patient.setNhsNumber(nhsNumber); 
				
		//Run the registration task
		RegisterPatientTask task = new RegisterPatientTask(this, patient);
		// RegisterPatientTask reads the package-visible registerButton to anchor the patient
		// record dialog on success; on failure it shows its error message.
		MainWindow.showWaitDialog(registerButton, task); 
	}

	// mirror bean getters 
	
	private String gender = null;
	
	public String getGender()
	{
		return gender;
	}
	
	public void setGender(String gender)
	{
		this.gender = gender;
	}
	

	/**
	 * Mirror of the loaded date of birth; it may be null, and submitRegistration substitutes the
	 * max value in that case.
	 */
	private FuzzyDate dob = null;
	
	public FuzzyDate getDob()
	{
		return this.dob;
	}
	
	public void setDob(FuzzyDate dob)
	{
		this.dob = dob;
	}
	

	private String nhsNumber = null;
	
	/**
	 * The getNhs/setNhs names pair with the "Nhs" source property rather than a getNhsNumber name.
	 */
	public String getNhs()
	{
		return nhsNumber;
	}
	
	public void setNhs(String nhsNumber)
	{
		this.nhsNumber = nhsNumber;
	}
	
}
