/*
 * Models an appointment resource: its status, coded service fields, references, times and
 * participants, read from and written to JSON on top of the base resource fields. fromJsonTree
 * fills every field from the JSON property of the same name, and toJsonValue writes each one back
 * under that name. The list fields start empty, but parsing replaces them with whatever each
 * helper returns. Participants are added through addParticipant, then addParticipantWithRole, then
 * addAcceptedParticipant, which marks each one accepted. describeId extends the base description
 * with a multi-line summary.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3Appointment extends Stu3Resource {

	private AppointmentStatus status = null;
	private CodeableConceptValue serviceCategory = null;
	private DataList serviceType = new DataList();
	private DataList specialty = new DataList();
	private CodeableConceptValue appointmentType = null;
	private DataList reason = new DataList();
	private DataList indication = new DataList();
	/**
	 * Boxed Integer, so null means the value is absent, as with minutesDuration.
	 */
	private Integer priority = null;
	private String description = null;
	/**
	 * Like indication, slot and incomingReferral, this holds ReferenceValue items parsed by
	 * ReferenceValue.fromJsonList.
	 */
	private DataList supportingInformation = new DataList();
	private FuzzyDate start = null;
	private FuzzyDate end = null;
	private Integer minutesDuration = null;
	private DataList slot = new DataList();
	private FuzzyDate created = null;
	private String comment = null;
	private DataList incomingReferral = new DataList();
	/**
	 * Holds Participant objects, filled either from JSON or by addAcceptedParticipant.
	 */
	private DataList participant = new DataList();
	/**
	 * Holds Stu3Period values parsed by Stu3Period.parseJsonList.
	 */
	private DataList requestedPeriod = new DataList();

	@Override
	public void fromJsonTree(final JsonObject json) throws ParseException, InvalidResourceException
	{
		super.fromJsonTree(json);
		status = (AppointmentStatus)FhirDataType.parseEnum(json, "status", AppointmentStatus.class, AppointmentStatus.proposed.getCode());
		serviceCategory = CodeableConceptValue.fromXmlChild(json, "serviceCategory");
		serviceType = CodeableConceptValue.getXmlCodingList(json, "serviceType");
		specialty = CodeableConceptValue.getXmlCodingList(json, "specialty");
		appointmentType = CodeableConceptValue.fromXmlChild(json, "appointmentType");
		reason = CodeableConceptValue.getXmlCodingList(json, "reason");
		indication = ReferenceValue.fromJsonList(json, "indication");
		priority = json.getInteger("priority");
		description = json.getString("description");
		supportingInformation = ReferenceValue.fromJsonList(json, "supportingInformation");
		// The three date fields go through parseChecked on the way in and storeRaw on the way out,
		// so start, end and created are handled the same way in both directions; the other fields
		// use the JsonObject getters and putters directly.
		start = parseChecked("start", json);
		end = parseChecked("end", json);
		minutesDuration = json.getInteger("minutesDuration");
		slot = ReferenceValue.fromJsonList(json, "slot");
		created = parseChecked("created", json);
		comment = json.getString("comment");
		incomingReferral = ReferenceValue.fromJsonList(json, "incomingReferral");
		participant = Participant.fromJsonArray(json, "participant");
		requestedPeriod = Stu3Period.parseJsonList(json, "requestedPeriod");
	}
	
	@Override
	public JsonObject toJsonValue()
	{
		final JsonObject json = super.toJsonValue();
		// Status is written only when it is not null.
		putIfNotNull(json, "status", status);
		json.putValue("serviceCategory", serviceCategory);
		json.putConvertibleList("serviceType", serviceType);
		json.putConvertibleList("specialty",  specialty);
		json.putValue("appointmentType",  appointmentType);
		json.putConvertibleList("reason",  reason);
		json.putConvertibleList("indication",  indication);
		json.putNumber("priority",  priority);
		json.putStringIfNotEmpty("description", description);
		json.putConvertibleList("supportingInformation",  supportingInformation);
		storeRaw("start", start, json);
		storeRaw("end", end, json);
		json.putNumber("minutesDuration",  minutesDuration);
		json.putConvertibleList("slot",  slot);
		storeRaw("created", created, json);
		json.putStringIfNotEmpty("comment", comment);
		json.putConvertibleList("incomingReferral",  incomingReferral);
		json.putConvertibleList("participant",  participant);
		json.putConvertibleList("requestedPeriod",  requestedPeriod);
		return json;
	}
	
	@Override
	public ValidationOutcome defaultValue()
	{
		// No checks are made: the method always returns null, so any appointment passes, including
		// one with no status or start.
		return null;
	}

	@Override
	public String getResourceTypeName()
	{
		return "Appointment";
	}

	public void addParticipant(final Stu3Resource r)
	{
		// Passes null as the display, so the reference carries no display text.
		addParticipantWithRole(r, null);
	}

	public void addParticipantWithRole(final Stu3Resource r, final String status)
	{
		final ReferenceValue ref = new ReferenceValue(r);
		// The status argument becomes the display text of the reference, not the participant
		// status; that status is always set to accepted below.
		ref.setDisplay(status);
		addAcceptedParticipant(ref);
	}

	public void addAcceptedParticipant(final ReferenceValue ref)
	{
		final Participant p = new Participant();
		p.setStatus(ParticipantStatus.accepted);
		p.setActor(ref);
		// Requires participant to be non-null, for example after setParticipant(null);
		// addServiceType guards against this case, but this method does not.
		participant.add(p);
	}

	@Override
	public String describeId()
	{
		// After the base description it adds four labelled lines (Status, Start Time, End Time,
		// Description), each ending in "\r\n".
		return TempBuffers.concatAll(super.describeId(),
						"Status: ", status, "\r\n",
						"Start Time: ", start, "\r\n",
						"End Time: ", end, "\r\n",
						"Description: ", description, "\r\n"
				);
	}

	public AppointmentStatus getStatus() {
		return status;
	}

	public void setStatus(AppointmentStatus status) {
		this.status = status;
	}

	public CodeableConceptValue getServiceCategory() {
		return serviceCategory;
	}

	public void setServiceCategory(CodeableConceptValue serviceCategory) {
		this.serviceCategory = serviceCategory;
	}

	/**
	 * Getters return the stored list itself and setters keep the list they are given, so changes
	 * made through either one change this appointment.
	 */
	public DataList getServiceType() {
		return serviceType;
	}

	public void setServiceType(DataList serviceType) {
		this.serviceType = serviceType;
	}

	public void addServiceType(CodeableConceptValue serviceTypeValue) {
		// Recreates the list when setServiceType(null) or parsing has left it null, so adding a
		// service type always has a list to append to.
		if(serviceType == null) {
			serviceType = new DataList();
		}
		serviceType.add(serviceTypeValue);
	}

	public DataList getSpecialty() {
		return specialty;
	}

	public void setSpecialty(DataList specialty) {
		this.specialty = specialty;
	}

	public CodeableConceptValue getAppointmentType() {
		return appointmentType;
	}

	public void setAppointmentType(CodeableConceptValue appointmentType) {
		this.appointmentType = appointmentType;
	}

	public DataList getReason() {
		return reason;
	}

	public void setReason(DataList reason) {
		this.reason = reason;
	}

	public DataList getIndication() {
		return indication;
	}

	public void setIndication(DataList indication) {
		this.indication = indication;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DataList getSupportingInformation() {
		return supportingInformation;
	}

	public void setSupportingInformation(DataList supportingInformation) {
		this.supportingInformation = supportingInformation;
	}

	public FuzzyDate getStart() {
		return start;
	}

	public void setStart(FuzzyDate start) {
		this.start = start;
	}

	public FuzzyDate getEnd() {
		return end;
	}

	public void setEnd(FuzzyDate end) {
		this.end = end;
	}

	public Integer getMinutesDuration() {
		return minutesDuration;
	}

	public void setMinutesDuration(Integer minutesDuration) {
		this.minutesDuration = minutesDuration;
	}

	public DataList getSlot() {
		return slot;
	}

	public void setSlot(DataList slot) {
		this.slot = slot;
	}

	public FuzzyDate getCreated() {
		return created;
	}

	public void setCreated(FuzzyDate created) {
		this.created = created;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public DataList getIncomingReferral() {
		return incomingReferral;
	}

	public void setIncomingReferral(DataList incomingReferral) {
		this.incomingReferral = incomingReferral;
	}

	public DataList getParticipant() {
		return participant;
	}

	public void setParticipant(DataList participant) {
		this.participant = participant;
	}

	public DataList getRequestedPeriod() {
		return requestedPeriod;
	}

	public void setRequestedPeriod(DataList requestedPeriod) {
		this.requestedPeriod = requestedPeriod;
	}
}
