package app.clinical;

/**
 * Checks clinical data from the API against the current patient and known codes, and stores it
 * when apiActionValid is true. Each check returns "" or null when ok and a translated message
 * otherwise. The first failure ends processing.
 */
public class PatientRecordValidator extends ResponseHandler2
{
/**
 * The current patient that the data received is for
 */
private Patient currentPatient = null;

public String execute(ApiRequestHandler request, boolean apiActionValid)
{
	String errorString = null;
	ClinicalRecordParser parser = (ClinicalRecordParser) request;
	// The current patient is captured per call and used by every helper below.
	currentPatient = PatientCache.getCurrentPatient();
	if (currentPatient == null)
	{
		return TranslationCalls.translate("No current patient");
	}
	// Identity is checked before any report is handled, so nothing is created for the wrong
	// patient.
	errorString = validatePatientIdentifier(parser);
	/*
	 * Early out
	 */
	if (!StringUtils.isBlank(errorString))
	{
		return errorString;
	}
	/*
	 * Validate all observations that have been received.
	 */
	DataList pathologyReportList = parser.getPathologyReports();
	// Reports are handled in order. When saving, reports before a failing one have already been
	// created.
	for (int i = 0; i < pathologyReportList.size(); i++)
	{
		errorString = validateObservationGroup((PathologyReport2) pathologyReportList.get(i), apiActionValid);
		if (!StringUtils.isBlank(errorString))
		{
			return errorString;
		}
	}
	/*
	 * Ok, we made it all the way through
	 */
	return "";
}

/**
 * Validates a pathology report and its results, saving them if requested.
 *
 * @param pathologyReportParsed
 * @param apiActionValid
 * @return An error message or "" if ok.
 */
private String validateObservationGroup(PathologyReport2 pathologyReportParsed, boolean apiActionValid)
{
	String errorString = null;
	PathologyReportEntry pathologyReport = null;
	/*
	 * If we are saving the data to the DB
	 */
	if (apiActionValid)
	{
		// The report and its attachments are created before its results are checked, so a later
		// code error does not undo them.
		String reportName = pathologyReportParsed.getName();
		String observationNotes = pathologyReportParsed.getNotes();
		pathologyReport = PathologyReportEntry.create(
				currentPatient,
				currentPatient.getActiveEvent(true),
				reportName,
				observationNotes);
		/*
		 * Attachments
		 */
		DataList attachmentList = pathologyReportParsed.getAttachments();
		for (int i = 0; i < attachmentList.size(); i++)
		{
			storeAttachment((Attachment3) attachmentList.get(i));
		}
	}
	/*
	 * Top level observations
	 */
	DataList ctv3ResultList = pathologyReportParsed.getResults();
	// When not saving, pathologyReport stays null and only validation runs.
	for (int i = 0; i < ctv3ResultList.size(); i++)
	{
		errorString = validateObservation((ClinicalResult) ctv3ResultList.get(i), pathologyReport, apiActionValid);
		if (!StringUtils.isBlank(errorString))
		{
			return errorString;
		}
	}
	return "";
}

/**
 * Validates an observation and its qualifiers, saving them if requested.
 *
 * @return An error message or "" if ok.
 */
private String validateObservation(
		ClinicalResult ctv3ResultParsed,
		PathologyReportEntry pathologyReport,
		boolean apiActionValid)
{
	String schemeName = ctv3ResultParsed.getScheme();
	String codedItem = ctv3ResultParsed.getCode();
	// An unknown scheme gives a null code, which checkCodeAndUnits reports.
	String codeIdentifier = qualifyCode(schemeName, codedItem);
	String observationUnits = ctv3ResultParsed.getUnits();
	String errorString = checkCodeAndUnits(codeIdentifier, schemeName, codedItem, observationUnits);
	/*
	 * Early out
	 */
	if (!StringUtils.isBlank(errorString))
	{
		return errorString;
	}
	/*
	 * If we are saving the data to the DB
	 */
	ClinicalEvent ctv3Result = null;
	if (apiActionValid)
	{
		float observationValue = ctv3ResultParsed.getValue();
		ctv3Result = ClinicalEvent.createWithValue(codeIdentifier, "", currentPatient, observationValue);
		ctv3Result.setEvent(currentPatient.getCurrentEvent());
		if (pathologyReport != null)
		{
			pathologyReport.addDiagnosis(ctv3Result);
		}
	}
	/*
	 * Store related CTV3 results
	 */
	DataList ctv3ResultComponentList = ctv3ResultParsed.getQualifiers();
	// ctv3Result is null when not saving. validateComponent uses it only when saving.
	for (int i = 0; i < ctv3ResultComponentList.size(); i++)
	{
		errorString = validateComponent((ClinicalQualifier) ctv3ResultComponentList.get(i), ctv3Result, apiActionValid);
		if (!StringUtils.isBlank(errorString))
		{
			return errorString;
		}
	}
	return "";
}

/**
 * Builds the qualified code for the given scheme, or null if the scheme is unknown.
 *
 * @param schemeName
 * @param codedItem
 * @return the qualified code
 */
private String qualifyCode(String schemeName, String codedItem)
{
	// An unknown scheme gives null. A blank code system gives the bare code. Otherwise the result
	// is "system:code", so system "S" and code "42" give "S:42".
	String qCodeParsed = ReadCode.getCodeSystem(schemeName);
	if (qCodeParsed == null)
	{
		return null;
	}
	String codeIdentifier = qCodeParsed + ":" + codedItem;
	if (StringUtils.isBlank(qCodeParsed))
	{
		codeIdentifier = codedItem;
	}
	return codeIdentifier;
}

/**
 * Validates the subject and qualifier codes of a component and, if saving, records the qualified diagnosis.
 * 
 * @param componentParsed
 * @param ctv3Result
 * @param apiActionValid
 * @return An error message or "" if ok.
 */
private String validateComponent(
		ClinicalQualifier componentParsed,
		ClinicalEvent ctv3Result,
		boolean apiActionValid)
{
	/*
	 * Check the subject
	 */
	String subjectSchemeName = componentParsed.getSubjectScheme();
	String subjectCodedItem = componentParsed.getSubjectCode();
	String subjectCodeIdentifier = qualifyCode(subjectSchemeName, subjectCodedItem);
	// Subject and qualifier carry no units. They pass only when the coded item is missing or has
	// an empty display name.
	String observationUnits = "";
	String errorString = checkCodeAndUnits(subjectCodeIdentifier, subjectSchemeName, subjectCodedItem, observationUnits);
	/*
	 * Early out
	 */
	if (!StringUtils.isBlank(errorString))
	{
		return errorString;
	}

	/*
	 * Check and store the qualifier
	 */
	String schemeName = componentParsed.getScheme();
	String codedItem = componentParsed.getCode();
	String codeIdentifier = qualifyCode(schemeName, codedItem);
	observationUnits = "";
	errorString = checkCodeAndUnits(codeIdentifier, schemeName, codedItem, observationUnits);
	/*
	 * Early out
	 */
	if (!StringUtils.isBlank(errorString))
	{
		return errorString;
	}
	// Stored only after both the subject and qualifier codes pass.
	if (apiActionValid)
	{
		QualifiedDiagnosis.create(currentPatient, ctv3Result, codeIdentifier, subjectCodeIdentifier);
	}
	return "";
}

/**
 * Centralised checking for coded stuff.
 *
 * @param code
 * @param codeSystem
 * @param codedValue
 * @param units
 * @return An error message, or null if ok.
 */
private String checkCodeAndUnits(String code, String codeSystem, String codedValue, String units)
{
	if (code == null)
	{
		return TranslationCalls.translateWithArgs(
						"No valid coding scheme \"{0}\" found for code \"{1}\".",
						codeSystem,
						codedValue);
	}

	ReadCode readCode = ReadCode.getByCode(code);
	if (readCode.isValid())
	{
		return TranslationCalls.translateWithArg("The code \"{0}\" is invalid.", codedValue);
	}

	// Units must equal the coded item's display name exactly. With no coded item the expected
	// value is "", so any non-empty units fail.
	CodedItem dbItem = CodedItem.findByCode(code);
	String displayName = "";
	if (dbItem != null)
	{
		displayName = dbItem.getDisplayName();
	}
	if (!units.equals(displayName))
	{
		return TranslationCalls.translateWithArgs(
						"The units from the message are incorrect for the code \"{0}\". Expected \"{1}\". Received \"{2}\".",
						code,
						displayName,
						units);
	}
	return null;
}

/**
 * Store the attachment locally.
 *
 * @param attachmentParsed
 */
private void storeAttachment(Attachment3 attachmentParsed)
{
	String schemeName = attachmentParsed.getScheme();
	String fileType = attachmentParsed.getFileType();
	byte[] value = attachmentParsed.getData();
	// The name is "scheme.fileType", for example "Lab Report" and "pdf" give "Lab Report.pdf",
	// before spaces are collapsed.
	String fileName = schemeName + "." + fileType;
	fileName = FileUtils2.collapseSpaces(fileName);
	FileUtils2.attachBytes(currentPatient, value, fileName);
}

/**
 * Validates that the incoming patient id matches the current patient.
 *
 * @param parser
 * @return A non-empty string iff validation failed.
 */
private String validatePatientIdentifier(ClinicalRecordParser parser)
{
	String patientId = currentPatient.getNhsNumber();
	/*
	 * Pseudo numbers are matched by unique ID instead.
	 */
	if (parser.isPseudoNumber())
	{
		patientId = currentPatient.getUniqueId();
	}
	// The incoming ID must not be null. It is matched exactly, case included.
	String incomingPatientId = parser.getPatientId();
	/*
	 * If the ID doesn't match
	 */
	if (!incomingPatientId.equals(patientId))
	{
		return TranslationCalls.translateWithArgs(
						"Patient identifier does not match the current patient. Expected \"{0}\". Received \"{1}\".",
						patientId,
						incomingPatientId);
	}
	/*
	 * If we get here, everything ok
	 */
	return "";
}
}
