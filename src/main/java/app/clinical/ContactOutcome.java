/*
 * Holds the outcome of a clinical contact as six string ids: responsible professional, treatment
 * code, outcome of attendance, operation status, administrative category and cancellation reason.
 * The ids go to and from XML tag attributes, and blank ids are left out on write. A caller can
 * pass entities chosen on screen to validateContact and, if it returns null, store them with
 * setFromEntities. validate resolves the stored ids back into entities for the same check. Static
 * option lists and name maps give the translated texts for the operation status and administrative
 * category codes, and onResult reports the three choice ids to a reference data linker.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;

public final class ContactOutcome extends UniqueEntity implements
	ResultCallback
{
	public static final String CONTACT_OUTCOME_TAG = "ContactOutcome";

	/**
	 * Operation status ids. Only the last three are keys in the option list and name map, so
	 * getOperationStatusName returns null for OP_STATUS_UNSET.
	 */
	public static final String OP_STATUS_UNSET = "OpStatusUnset";
	public static final String ONE_OR_MORE_PROC = "OneOrMoreProc";
	public static final String NOT_APPLICABLE = "NotApplicable";
	public static final String UNKNOWN = "Unknown";

	/**
	 * Administrative category codes. Only 01, 02 and 04 appear in the option list and name map, so
	 * any other code has no name.
	 */
	public static final String CODE_00 = "00";
	public static final String CODE_01 = "01"; //NHS Patient
	public static final String CODE_02 = "02"; //Private Patient
	public static final String CODE_03 = "03";
	public static final String CODE_04 = "04"; //Category II Patient
	public static final String CODE_98 = "98";
	public static final String CODE_99 = "99";

	/**
	 * Every id starts empty. The setters store any value as given, including null.
	 */
	private String responsibleProfessionalUniqueId = StringUtils.EMPTY_STRING;
	private String treatmentCodeUniqueId = StringUtils.EMPTY_STRING;
	private String outcomeOfAttendanceId = StringUtils.EMPTY_STRING;
	private String operationStatusId = StringUtils.EMPTY_STRING;
	private String administrativeCategoryId = StringUtils.EMPTY_STRING;
	private String cancellationReasonId = StringUtils.EMPTY_STRING;


	@Override
	public void writeFields(XmlTag tag, boolean writeAll)
	{
		// Blank ids are left off the tag, so the attribute is absent rather than empty when
		// readFields reads it back.
		tag.setAttributeIfNotBlank("ResponsibleProfessionalUniqueId", responsibleProfessionalUniqueId);
		tag.setAttributeIfNotBlank("TreatmentCodeUniqueId", treatmentCodeUniqueId);
		tag.setAttributeIfNotBlank("OutcomeOfAttendanceId", outcomeOfAttendanceId);
		tag.setAttributeIfNotBlank("OperationStatusId", operationStatusId);
		tag.setAttributeIfNotBlank("AdministrativeCategoryId", administrativeCategoryId);
		tag.setAttributeIfNotBlank("CancellationReasonId", cancellationReasonId);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		// Attributes missing from the tag are read as empty strings, which matches the initial
		// field values.
		responsibleProfessionalUniqueId = tag.getAttributeOrEmpty("ResponsibleProfessionalUniqueId");
		treatmentCodeUniqueId = tag.getAttributeOrEmpty("TreatmentCodeUniqueId");
		outcomeOfAttendanceId = tag.getAttributeOrEmpty("OutcomeOfAttendanceId");
		operationStatusId = tag.getAttributeOrEmpty("OperationStatusId");
		administrativeCategoryId = tag.getAttributeOrEmpty("AdministrativeCategoryId");
		cancellationReasonId = tag.getAttributeOrEmpty("CancellationReasonId");
	}

	@Override
	public String getTagName()
	{
		return CONTACT_OUTCOME_TAG;
	}

	/**
	 * @return the unique id of the person who performed the contact. This field is optional, so may be empty
	 */
	public String getResponsibleProfessionalUniqueId()
	{
		return responsibleProfessionalUniqueId;
	}

	/**
	 * Sets the value of the responsibleProfessional property.
	 *
	 * @param staffUUID the responsibleProfessional to set
	 */
	public void setResponsibleProfessionalUniqueId(final String staffUUID)
	{
		this.responsibleProfessionalUniqueId = staffUUID;
	}

	/**
	 * @return the treatmentCode
	 */
	public String getTreatmentCodeUniqueId()
	{
		return treatmentCodeUniqueId;
	}

	/**
	 * Sets the value of the treatmentCode property.
	 *
	 * @param treatmentCodeUUID the treatmentCode to set
	 */
	public void setTreatmentCodeUniqueId(final String treatmentCodeUUID)
	{
		this.treatmentCodeUniqueId = treatmentCodeUUID;
	}

	/**
	 * @return the outcome
	 */
	public String getOutcomeOfAttendanceId()
	{
		return outcomeOfAttendanceId;
	}

	/**
	 * Sets the value of the outcome property.
	 *
	 * @param outcomeUUID the outcome to set
	 */
	public void setOutcomeOfAttendanceId(final String outcomeUUID)
	{
		this.outcomeOfAttendanceId = outcomeUUID;
	}

	/**
	 * @return the operationStatusUUID
	 */
	public String getOperationStatusId()
	{
		return operationStatusId;
	}

	/**
	 * Sets the value of the operationStatus property.
	 *
	 * @param operationStatusId the operationStatusId to set
	 */
	public void setOperationStatusId(final String operationStatusId)
	{
		this.operationStatusId = operationStatusId;
	}

	/**
	 * @return the administrativeCategoryId
	 */
	public String getAdministrativeCategoryId()
	{
		return administrativeCategoryId;
	}

	/**
	 * Sets the value of the administrativeCategory property.
	 *
	 * @param administrativeCategoryId the administrativeCategoryId to set
	 */
	public void setAdministrativeCategoryId(final String administrativeCategoryId)
	{
		this.administrativeCategoryId = administrativeCategoryId;
	}

	/**
	 * @return the cancellationReasonId
	 */
	public String getCancellationReasonId()
	{
		return cancellationReasonId;
	}

	/**
	 * Sets the value of the cancellationReason property.
	 *
	 * @param cancellationReasonId the cancellationReasonId to set
	 */
	public void setCancellationReasonId(final String cancellationReasonId)
	{
		this.cancellationReasonId = cancellationReasonId;
	}


	/**
	 * @return the operation status associated with that contact
	 */
	public String getOperationStatusName()
	{
		// Builds a fresh translated map on each call and looks up the stored id. For example,
		// "NotApplicable" gives the "Not applicable i.e. no operative procedures..." text, while
		// an empty or unknown id gives null.
		return (String) getOperationStatusNames().get(operationStatusId);
	}


	/**
	 * @return the administrative category associated with that contact
	 */
	public String getAdministrativeCategoryName()
	{
		// Builds the name map on each call. For example, "01" gives the translated "NHS Patient",
		// and any other code outside 01, 02 and 04 gives null.
		return (String) getAdministrativeCategoryNames().get(administrativeCategoryId);
	}

	/**
	 * Looks the staff role up in the entity database and the three choices up by id. These
	 * entities go, together with the two raw code ids, to validateContact. The result is null when
	 * nothing required is missing, and otherwise a list of messages.
	 */
	public DataList validate(boolean cancellation)
	{
		StaffRole staffRole = (StaffRole) EntityDatabase.getInstance().findEntity(13, responsibleProfessionalUniqueId);
		PrunitChoice treatmentCode = PrunitChoice.getById(treatmentCodeUniqueId);
		PrunitChoice outcomeChoice = PrunitChoice.getById(outcomeOfAttendanceId);
		PrunitChoice cancellationReason = PrunitChoice.getById(cancellationReasonId);

		return validateContact(
			staffRole,
			treatmentCode,
			outcomeChoice,
			operationStatusId,
			administrativeCategoryId,
			cancellationReason,
			cancellation);
	}

	/**
	 * treatmentCode and outcomeChoice are dereferenced, so they must not be null; validateContact
	 * reports either being null. A null staffRole or cancellationReason becomes an empty id.
	 */
	public static void setFromEntities(
		ContactOutcome contactOutcome,
		StaffRole staffRole,
		PrunitChoice treatmentCode,
		PrunitChoice outcomeChoice,
		String operationStatusId,
		String administrativeCategoryId,
		PrunitChoice cancellationReason)
	{
		//the person who performed the contact and the cancellation reason are optional
		String staffRoleUniqueId = StringUtils.EMPTY_STRING;
		if (staffRole != null)
		{
			staffRoleUniqueId = staffRole.getUniqueId();
		}
		String treatmentCodeUniqueId = treatmentCode.getUniqueId();
		String outcomeChoiceUniqueId = outcomeChoice.getUniqueId();
		String reasonUniqueId = StringUtils.EMPTY_STRING;
		if (cancellationReason != null)
		{
			reasonUniqueId = cancellationReason.getUniqueId();
		}

		contactOutcome.setResponsibleProfessionalUniqueId(staffRoleUniqueId);
		contactOutcome.setTreatmentCodeUniqueId(treatmentCodeUniqueId);
		contactOutcome.setOutcomeOfAttendanceId(outcomeChoiceUniqueId);
		contactOutcome.setOperationStatusId(operationStatusId);
		contactOutcome.setAdministrativeCategoryId(administrativeCategoryId);
		contactOutcome.setCancellationReasonId(reasonUniqueId);

		// Flags the entity as changed only after all six fields hold their new values.
		contactOutcome.setDirty(true);
	}

	/**
	 * The keys and texts here must match getOperationStatusNames, because the screen offers this
	 * list and getOperationStatusName reads that map.
	 */
	public static DataList getOperationStatusOptions()
	{
		DataList options = new DataList();
		options.add(new ChoiceEntry(ContactOutcome.ONE_OR_MORE_PROC, TranslationCalls.translate("One or more operative procedure carried out")));
		options.add(new ChoiceEntry(ContactOutcome.NOT_APPLICABLE, TranslationCalls.translate("Not applicable i.e. no operative procedures performed or intended")));
		options.add(new ChoiceEntry(ContactOutcome.UNKNOWN, TranslationCalls.translate("Not known")));
		return options;
	}

	public static HashMap getOperationStatusNames()
	{
		HashMap options = new HashMap();
		options.put(ContactOutcome.ONE_OR_MORE_PROC, TranslationCalls.translate("One or more operative procedure carried out"));
		options.put(ContactOutcome.NOT_APPLICABLE, TranslationCalls.translate("Not applicable i.e. no operative procedures performed or intended"));
		options.put(ContactOutcome.UNKNOWN, TranslationCalls.translate("Not known"));
		return options;
	}

	/**
	 * Must hold the same codes and texts as getAdministrativeCategoryNames. Category II is listed
	 * first here.
	 */
	public static DataList getAdministrativeCategoryOptions()
	{
		DataList options = new DataList();
		options.add(new ChoiceEntry(ContactOutcome.CODE_04, TranslationCalls.translate("Category II Patient")));
		options.add(new ChoiceEntry(ContactOutcome.CODE_01, TranslationCalls.translate("NHS Patient")));
		options.add(new ChoiceEntry(ContactOutcome.CODE_02, TranslationCalls.translate("Private Patient")));
		return options;
	}

	public static HashMap getAdministrativeCategoryNames()
	{
		HashMap options = new HashMap();
		options.put(ContactOutcome.CODE_04, TranslationCalls.translate("Category II Patient"));
		options.put(ContactOutcome.CODE_01, TranslationCalls.translate("NHS Patient"));
		options.put(ContactOutcome.CODE_02, TranslationCalls.translate("Private Patient"));
		return options;
	}

	/**
	 * Validates the input parameters for setting a contact
	 * @return error return, if null all is fine
	 */
	public static DataList validateContact(
		StaffRole staffRole,
		PrunitChoice treatmentCode,
		PrunitChoice outcomeChoice,
		String operationStatusId,
		String administrativeCategoryId,
		PrunitChoice cancellationReason,
		boolean isCancellation)
	{
		// Every missing field adds its own message, so the caller can show all problems at once
		// instead of only the first.
		DataList errors = new DataList();

		// A staff member is required only for a completed contact, and a cancellation reason only
		// for a cancellation. For example, a cancellation with no staff role and no reason yields
		// just the reason message, provided the other fields are set.
		if (staffRole == null && !isCancellation)
		{
			errors.add("You must select the person who performed this contact.");
		}
		if (treatmentCode == null)
		{
			errors.add("You must select a treatment code for this contact.");
		}
		if (outcomeChoice == null)
		{
			errors.add("You must select an outcome for this contact.");
		}
		if (StringUtils.isEmpty(operationStatusId))
		{
			errors.add("You must select an operation status for this contact.");
		}
		if (StringUtils.isEmpty(administrativeCategoryId))
		{
			errors.add("You must select an administrative category for this patient.");
		}
		if (isCancellation && cancellationReason == null)
		{
			errors.add("You must select a cancellation reason.");
		}

		// No errors gives null, not an empty list, so callers must test for null.
		return CollectionUtils.isEmpty((Collection) errors) ? null : errors ;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new ContactOutcome();
	}

	@Override
	public void onResult(ReferenceDataLinker linker)
	{
		// Only the treatment, outcome and cancellation reason ids are reported. The staff id and
		// the two code ids are not, and the cancellation id may be empty.
		linker.addId(this.treatmentCodeUniqueId);
		linker.addId(this.outcomeOfAttendanceId);
		linker.addId(this.cancellationReasonId);
	}
}
