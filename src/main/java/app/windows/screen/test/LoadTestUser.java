/*
 * Holds one load-test user's identifiers and sends a list of raw XML message strings on that
 * user's behalf. sendMessages parses each string, fillMessage overwrites identifying attributes
 * with this user's values, and the request goes through ApiRequests, with the reply logged on
 * success. A failed CompleteLogon message stops the rest of this user's messages.
 */
package app.windows.screen.test;

import app.clinical.ApiRequests;
import app.clinical.DataList;
import app.clinical.Log;
import app.clinical.ServerCallResult;
import app.clinical.XmlTag;

class LoadTestUser {
	
	private String userName = null;
	private String deviceId = null;
	private String unitId = null;
	private String patientId = null;
	private String userUniqueId = null;
	private String staffId = null;
	
	public LoadTestUser(
		String userName,
		String deviceId,
		String unitId,
		String patientId,
		String userUniqueId,
		String staffId
	) {
		this.userName = userName;
		this.deviceId = deviceId;
		this.unitId = unitId;
		this.patientId = patientId;
		this.userUniqueId = userUniqueId;
		this.staffId = staffId;
	}
	
	/**
	 * Messages are sent in list order, one request each.
	 */
	public void sendMessages(DataList messages) { 

		int count = messages.size();
		for (int index = 0; index < count; index++) {

			String messageContent = (String)messages.get(index);
			XmlTag message = XmlTag.parse(messageContent);
			fillMessage(message);

			LoadTestRequest request = new LoadTestRequest(message);
			ServerCallResult result = ApiRequests.sendRequest(request);
			String messageName = message.getMessageName();
			
			if (result.isSuccess()) {
				// The success payload is cast to the handler created by
				// LoadTestRequest.createReplyHandler.
				LoadTestResponseHandler response = (LoadTestResponseHandler)result.getPayload();
				response.logReceived();
				Log.info("Message success: " + messageName);
			} else {
				Log.info("Message failure: " + messageName + " status code [" + result.getStatus() + "]");
				// Only a failed CompleteLogon ends the loop early; any other failure is logged and
				// the next message is still sent.
				if (messageName.equals("CompleteLogon")) {
					Log.info("Failed to log in, skipping this user");
					return;
				}
			}
		}
	}

	public void fillMessage(XmlTag message) {
		
		// Credentials are filled only when the message has an AuthenticateUser child tag.
		XmlTag authenticateMessage = message.getChildTag("AuthenticateUser");
		if (authenticateMessage != null) {
			authenticateMessage.setAttribute("UserName", getUserName());
			authenticateMessage.setAttribute("Password", PxLoadTest.password);
		}

		// Each attribute is replaced only if the template already has it, so no new attributes are
		// added, except DeviceID, which is set on every message.
		if (message.getAttribute("UnitID") != null)
			message.setAttribute("UnitID", getUnitId());
		
		if (message.getAttribute("UserUniqueID") != null)
			message.setAttribute("UserUniqueID", getUserUniqueId());
		
		if (message.getAttribute("StaffID") != null)
			message.setAttribute("StaffID", getStaffId());
		
		if (message.getAttribute("PatientId") != null)
			message.setAttribute("PatientId", getPatientId());
		
		// Both patient attribute spellings receive the same patient id.
		if (message.getAttribute("PatientUniqueId") != null)
			message.setAttribute("PatientUniqueId", getPatientId());

		message.setAttribute("DeviceID", getDeviceId());
	}

	public String getStaffId() {
		return this.staffId;
	}
	
	public String getUserUniqueId() {
		return this.userUniqueId;
	}
	
	public String getUserName() {
		return this.userName;
	}

	public String getDeviceId() {
		return this.deviceId;
	}
	
	public String getUnitId() {
		return this.unitId;
	}
	
	public String getPatientId() {
		return this.patientId;
	}
}
