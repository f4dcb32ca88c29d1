package app.clinical;

import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Sends the search form's criteria to the server. It then shows the validation error, the matching
 * patients, or the offline message.
 */
class ServerPatientSearchTask implements ActivityListener
{
	final PatientSearchForm form; 
	
	private String error = null;
	private DataList results = null;
	
	/**
	 * Creates a task that searches with the criteria of the given form. 
	 */
	ServerPatientSearchTask(PatientSearchForm form)
	{
		this.form = form;
		this.error = null;
		this.results = null;
	}

	public void onDeactivate()
	{
		//Set up the request to be sent to server
		RegistrationSearchRequest serviceRequest = new RegistrationSearchRequest();
		serviceRequest.setFirstName(form.firstName);
		serviceRequest.setSurname(form.surname);
		serviceRequest.setDob(form.dob);
		serviceRequest.setGender(form.gender);		
		serviceRequest.setNhsNumber(form.nhsNumber);
		serviceRequest.setIncludeTestPatients(form.includeTestPatients); 
			
		//Send the request to the server.
		ServerCallResult response = ApiRequests.sendRequest(serviceRequest);
		int status = response.getStatus();
		// A non-zero status returns with error and results both null, which onActivate reports as
		// being offline.
		if (status != 0)
		{
			return; 
		}
			
		RegistrationSearchReply serviceReply = (RegistrationSearchReply)response.getPayload(); 

		// If the reply carries both a validation error and results, the error is shown and the
		// results are ignored.
		this.error = serviceReply.getValidationError(); 
		this.results = serviceReply.getPatients(); 
	}

	public void onActivate()
	{
		//Load the results screen.
		if (error != null)
		{
			WidgetUtils.showMessage(error);
		}
		else if (results != null)
		{
			// Depends on attachToScreen having set parentScreen on the form.
			form.parentScreen.showResults(results);
		}
		else
		{
			//The request failed, no results came back
			WidgetUtils.showMessage("You cannot register patients while offline"); 
		}
	}
}
