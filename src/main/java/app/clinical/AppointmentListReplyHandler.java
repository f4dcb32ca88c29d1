/*
 * Turns an appointment-list reply into the handler's item list. Patient children are loaded into a
 * map keyed by unique id, and rota appointments are collected from the appointment-list children.
 * Each appointment is then linked to its patient or dropped. An appointment that names a patient
 * absent from the reply produces a saved user notification and is not kept. accepts only lets a
 * reply through when its StaffUniqueId attribute matches the id given to the constructor.
 * handleReply finishes by storing the reply's last-retrieved time and changes-only flag through
 * the inherited setters and field.
 */
package app.clinical;

import java.util.HashMap;

public final class AppointmentListReplyHandler extends ReplyHandlerAdapter
{
	public static final String PATIENT_TAG = "Patient";
	public static final String APPOINTMENT_LIST_TAG = "AppointmentList";
	private static final String REPLY_TAG = "AppointmentListReply";
	private static final String STAFF_UNIQUE_ID_KEY = "StaffUniqueId";
	
	/**
	 * The staff id a reply must carry. If this is null, accepts rejects every reply: an empty
	 * attribute is refused first, and equals against null is false.
	 */
	private String staffUniqueId = null;
	
	public AppointmentListReplyHandler(String uniqueId)
	{
		super(REPLY_TAG);
		
		this.staffUniqueId = uniqueId;
	}

	@Override
	public void handleReply(XmlTag tag)
	{
		DataList appointments = new DataList();
		// Keyed by patient unique id, so a later Patient child with the same id replaces the
		// earlier one.
		HashMap patients = new HashMap();
		DataList childTags = tag.getChildren2();
		
		// Children may arrive in any order, because linking waits until both patients and
		// appointments have been read.
		for (int i=0; i<childTags.size(); ++i)
		{
			XmlTag childTag = (XmlTag) childTags.get(i);
			String name = childTag.getName();
			if (name.equals(PATIENT_TAG))
			{
				Patient p = new Patient();
				p.loadFromTag(childTag);
				patients.put(p.getUniqueId(), p);
			}
			else if (name.equals(APPOINTMENT_LIST_TAG))
			{
				collectAppointments(childTag, appointments);
			}
			else
			{
				DiagnosticLog.logErrorMessage("Unexpected tag in AppointmentsList message: " + name);
			}
		}
		
		// The second pass keeps, in their original order, appointments whose patient was found
		// (now linked) and appointments with no patient id.
		DataList filteredAppointments = new DataList();
		int size = appointments.size();
		for (int i=0; i<size; ++i)
		{
			Appointment5 appointment = (Appointment5) appointments.get(i);
			String patientId = appointment.getPatientId();
			//If no patient is given the appointment is kept as it is
			if (!StringUtils.isEmpty(patientId))
			{
				// Appointments for patients missing from this reply are skipped
				Patient p = (Patient) patients.get(patientId);
				if(p == null)
				{
					FuzzyDate start = appointment.getStart();
					String staffName = appointment.getStaffName();
					// Log & create a notification
					Notification n = Notification.createUserNotification();
					String escapedStaffName = HtmlText.escapeHtml(staffName);
					n.setMessage("An appointment has been downloaded for a patient whose registration has not been saved or whose record you are not able to access. The appointment will not display in Mobile Working.<BR><BR>Appointment Details:" +
							"<BR> Starts at " + start +
							"<BR> with " + escapedStaffName);
					// A failed save is only logged, and the appointment is still skipped.
					if (!EntityDatabase.getInstance().saveEntity(n))
					{
						DiagnosticLog.logErrorMessage("CR: 6982357 - Failed to save notification for unhandled appointment "+appointment.getUniqueId());
					}
					continue;
				}
				appointment.setPatient(p);
			}
			filteredAppointments.add(appointment);
		}
		
		this.setLastRetrieved(tag.getDateTimeRaw("DtLastRetrieved"));
		this.setItems(filteredAppointments);
		this.changesOnly = tag.getFlagAttribute("HaveGotChangesOnly");
	}

	private void collectAppointments(XmlTag childTag, DataList appointments)
	{
		// Only Rota children are read, and every child of each rota is loaded as an appointment
		// whatever its tag name.
		DataList rotas = childTag.getChildrenByName("Rota");
		int size = rotas.size();
		for (int i=0; i<size; ++i)
		{
			XmlTag rota = (XmlTag) rotas.get(i);
			DataList appointmentTags = rota.getChildren2();
			int numAppointmentTags = appointmentTags.size();
			for (int a=0; a<numAppointmentTags; ++a)
			{
				XmlTag appointmentTag = (XmlTag) appointmentTags.get(a);
				Appointment5 appointment = new Appointment5();
				appointment.loadFromTag(appointmentTag);
				appointments.add(appointment);
			}
		}
	}
	
	@Override
	public boolean accepts(XmlTag tag)
	{
		String uniqueId = tag.getAttribute(STAFF_UNIQUE_ID_KEY);
		boolean accepted = !StringUtils.isEmpty(uniqueId) && uniqueId.equals(staffUniqueId);
		if (!accepted)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + uniqueId +
					"] is different to ID on client [" + staffUniqueId + "]");
		}
		return accepted;
	}
	
	@Override
	public String getTagName() 
	{
		return REPLY_TAG;
	}
}
