package app.clinical;

import java.util.HashMap;

import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Sends a registration request, then either opens the new patient record or shows the error
 * message.
 */
class RegisterPatientTask implements ActivityListener
{
	final PatientRegistrationForm form;
	
	private Patient patient = null;
	private String error = null;
	private String patientId = null;
	
	/**
	 * Creates a task that registers the given patient. 
	 */
	public RegisterPatientTask(PatientRegistrationForm form, Patient patient)
	{
		this.form = form; 
		this.patient = patient;
	}
		
	public void onDeactivate()
	{
		//Set up the request to be sent to server
		RegisterPatientRequest serviceRequest = new RegisterPatientRequest(this.patient);

		//Send the request to the server.
		ServerCallResult response = ApiRequests.sendRequest(serviceRequest);
		// Status 0 means success and 4 means the patient was merged. Any other status gets a
		// generic message.
		int status = response.getStatus();
		
		//4: the patient has been merged
		if (status == 4)
		{
			error = "You cannot register the patient because they have been merged, you should start the registration process again";
			
			return; 
		}
		else if (status != 0)
		{
			error = "An error occured registering the patient."; 
			
			return; 
		}
			
		RegisterPatientReply serviceReply = (RegisterPatientReply)response.getPayload(); 

		// A non-null validation error stops here and leaves patientId null.
		error = serviceReply.getValidationError(); 
		
		if(this.error != null)
		{
			return;
		}

		patientId = serviceReply.getPatientUniqueId();
	}

	public void onActivate()
	{
		if (error == null)
		{
			//Show the newly created patient record
			// add a flag which indicates that we have just registered patient
			HashMap args = new HashMap();
			// "Reg" = -1 tells the record screen that the patient was just registered.
			args.put("Reg", -1); 
			PatientRecordScreen.showDialog(patientId, form.registerButton, args);
		}
		else
		{
			WidgetUtils.showMessage(error);
		}
	}
	
}
