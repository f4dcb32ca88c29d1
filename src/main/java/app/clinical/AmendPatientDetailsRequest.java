/*
 * Sends a patient's amended name, birth date, contact details, mobile phone, email and image file
 * size to the server as an AmendPatientDetails message, and keeps what the reply returns. The
 * inherited buildDocument calls fillMessage. handleReply then stores the reply's error and info
 * text, its Patient and Event children and a blob id, which applyTo later copies onto a Patient.
 * Verification codes reach the server only if their setters run before the message is built.
 */
package app.clinical;

/**
 * <p>
 * The amend patient details request.
 * </p>
 *
 */
public class AmendPatientDetailsRequest extends AbstractMessageRequest
{
private long imageFileSize = -1;

private String username = null;

private PersonName2 patientDetails = null;

private FuzzyDate birthDate = null;

private AddressEntity contactDetails = null;

private String mobPhone = null;

private String email = null;

private String emailVerificationCode = "";

private String phoneVerificationCode = "";

/**
 * Set by the constructor from resolveVersion, which gives 2 in a development environment and 1
 * otherwise; sent as AmendPatDetailsVersion.
 */
private int version = -1;

private String errorMessage = null;
private String infoMessage = null;

private XmlTag patientRecord = null;

private XmlTag event = null;

private String blobId = null;

/**
 * Creates a new amend patient details request.
 */
public AmendPatientDetailsRequest(
		long imageFileSize,
		String username,
		PersonName2 patientDetails,
		FuzzyDate birthDate,
		AddressEntity contactDetails,
		String mobPhone,
		String email)
{
	super();
	this.imageFileSize = imageFileSize;
	this.username = username;
	this.patientDetails = patientDetails;
	this.birthDate = birthDate;
	this.contactDetails = contactDetails;
	this.mobPhone = mobPhone;
	this.email = email;
	version = resolveVersion();
}

public static int resolveVersion()
{
	if (Session2.isDevEnvironment())
	{
		return 2;
	}
	else
	{
		return 1;
	}
}

/**
 * Returns the name of the tag to be used in the message request and the reply.
 */
@Override
public String getTagName()
{
	return "AmendPatientDetails";
}

@Override
public boolean isDeferrable()
{
	return false;
}

@Override
protected void fillMessage(XmlTag message)
{
	message.setLongAttribute("PatientImageFileSize", imageFileSize);

	message.setAttribute("Username", username);
	message.setAttribute("mobPhone", mobPhone);
	message.setAttribute("Email", email);
	message.setDateTimeAttribute("birthDate", birthDate);
	// patient details, contact details
	message.addChild(patientDetails.toXml(true));
	// patientDetails and contactDetails must both be non-null, since toXml is called on each.
	message.addChild(contactDetails.toXml(true));
	// The patient id comes from PatientCache's background patient, not from any constructor
	// argument.
	message.setAttribute("patientId", PatientCache.getBackgroundPatientId());

	// Both codes go out as empty strings unless their setters were called first.
	message.setAttribute("EmailVerificationCode", this.emailVerificationCode);
	message.setAttribute("PhoneVerificationCode", this.phoneVerificationCode);
	message.setIntAttribute("AmendPatDetailsVersion", this.version);
}

@Override
public boolean accepts(XmlTag reply)
{
	return true;
}

@Override
public void handleReply(XmlTag reply)
{
	// An absent error or info text becomes an empty string. super.handleReply is not called, so
	// parseResponse never runs.
	errorMessage = reply.getAttributeOr("ErrorMessage", "");
	infoMessage = reply.getAttributeOr("InfoMessage", "");
	patientRecord = reply.getSingleChildByName("Patient");

	this.event = reply.getSingleChildByName("Event");
	this.blobId = reply.getAttributeOr("blobId", "");
}

public String getErrorMessage()
{
	return errorMessage;
}

public String getInfoMessage()
{
	return infoMessage;
}

public String getBlobId()
{
	return blobId;
}

/**
 *
 * @param phoneVerificationCode
 */
public void setPhoneVerificationCode(String phoneVerificationCode)
{
	this.phoneVerificationCode = phoneVerificationCode;
}

/**
 *
 * @param emailVerificationCode
 */
public void setEmailVerificationCode(String emailVerificationCode)
{
	this.emailVerificationCode = emailVerificationCode;
}

/**
 * Applies the data from the response to a patient.
 *
 * @param patient
 */
public void applyTo(Patient patient)
{
	// Each part is applied only if present. A missing tag, or a blank blobId (the default when it
	// is absent), leaves that part of the patient unchanged.
	if (patientRecord != null)
	{
		patient.updateFromXml(patientRecord);
	}
	if (!StringUtils.isBlank(blobId))
	{
		patient.setBlobId(blobId);
	}
	if (event != null)
	{
		// The patient's existing events are mapped with UniqueEntity.UNIQUE_ID_MAPPER and passed
		// with the Event tag to applyEventXml.
		KeyValueMap eventEntities = KeyValueMap.putIfNotNull(patient.getEvents(), UniqueEntity.UNIQUE_ID_MAPPER);
		patient.applyEventXml(event, eventEntities);
	}
}
}
