/*
 * Holds the parameters of a care-record retrieval request. Typed getters and setters read and
 * write named parameters and the named parts nested inside them, and a set of checks decides
 * whether the request is acceptable before use. Instances come from of(), whose flag selects
 * key-record or full-record behaviour. defaultOutcome runs a fixed sequence of checks and returns
 * the first ValidationOutcome any of them produces, or null when all pass; listParameters
 * separately reports names the operation does not accept. Setters create the parent parameter on
 * demand before adding a part, and includeProblems is the one parameter that may appear more than
 * once.
 */
package app.clinical;

public class CareRecordParameters extends Stu3Parameters
{
	/**
	 * Public constants name top-level parameters; the private ones grouped beneath each name the
	 * parts that isPartAllowed accepts under that parameter.
	 */
	public static final String allergiesParameter = "includeAllergies";
	private static final String resolvedAllergiesParameter = "includeResolvedAllergies";

	public static final String medicationParameter = "includeMedication";
	private static final String prescriptionIssuesParameter = "includePrescriptionIssues";
	private static final String medicationSearchFromDateParameter = "medicationSearchFromDate";

	public static final String problemsParameter = "includeProblems";
	private static final String filterStatusParameter = "filterStatus";
	private static final String filterSignificanceParameter = "filterSignificance";

	public static final String consultationsParameter = "includeConsultations";
	private static final String consultationSearchPeriodParameter = "consultationSearchPeriod";
	private static final String numberOfMostRecentParameter = "includeNumberOfMostRecent";

	public static final String uncategorisedDataParameter = "includeUncategorisedData";
	private static final String uncategorisedDataSearchPeriodParameter = "uncategorisedDataSearchPeriod";

	public static final String immunisationsParameter = "includeImmunisations";
	private static final String notGivenParameter = "includeNotGiven";
	private static final String statusParameter = "includeStatus";

	public static final String diaryEntriesParameter = "includeDiaryEntries";
	private static final String diaryEntriesSearchDateParameter = "diaryEntriesSearchDate";

	public static final String referralsParameter = "includeReferrals";
	private static final String referralSearchPeriodParameter = "referralSearchPeriod";

	public static final String investigationsParameter = "includeInvestigations";
	private static final String investigationSearchPeriodParameter = "investigationSearchPeriod";

	/**
	 * Set only by of(); when true, defaultOutcome also runs the consultation, problem,
	 * uncategorised, diary, referral and investigation checks. listParameters takes its own flag
	 * argument instead of reading this field.
	 */
	private boolean fullRecord = false;

	private CareRecordParameters()
	{
		// Force use of the static factory method
		super();
	}


	/**
	* Convenience method to make specifying the type of extracts we are doing explicit
	*/
	public static CareRecordParameters of(boolean fullRecord)
	{
		// Example: of(false) yields a key-record set whose defaultOutcome checks only duplicates,
		// the NHS number, medication and allergies.
		CareRecordParameters newParameters = new CareRecordParameters();
		newParameters.fullRecord = fullRecord;
		return newParameters;
	}


	/**
	 * Duplicates are checked first because later checks look parameters up by name and expect one
	 * match for every name except includeProblems. Each check returns null on success, so the
	 * first non-null result stops the run; a request with both a duplicate parameter and a missing
	 * NHS number reports only the duplicate.
	 */
	@Override
	public ValidationOutcome defaultOutcome()
	{
		// Validate that we have got what we need...		
		
		ValidationOutcome o = validateNoDuplicates();
		if (o != null)
			return o;
			
		o = validateNhsNumber();
		if (o != null)
			return o;

		o = validateMedication();
		if (o != null)
			return o;

		o = validateAllergies();
		if (o != null)
			return o;

		// Key-record requests skip this block even if they carry full-record parameters.
		// Consultations run before problems, so a request with both and a conflicting part reports
		// the consultation conflict. Immunisations have no check of their own here and only appear
		// as conflicting parts.
		if(fullRecord)
		{
			o = validateConsultations();
			if (o != null)
				return o;

			o = validateProblems();
			if (o != null)
				return o;

			o = validateUncategorisedData();
			if (o != null)
				return o;

			o = validateDiaryEntries();
			if (o != null)
				return o;

			o = validateReferrals();
			if (o != null)
				return o;

			o = validateInvestigations();
			if (o != null)
				return o;
		}
		
		// Return null to indicate that everything is OK
		return null;
	}


	/**
	 * A medication request without a search date is valid; a present date goes through
	 * validateDate, whose messages then name includeMedication.medicationSearchFromDate.valueDate.
	 * Nothing is checked when hasMedication() returns false, even if the date part is present.
	 */
	private ValidationOutcome validateMedication()
	{
		if (this.hasMedication())
		{
			FuzzyDate medicationSearchFromDate = this.getMedicationSearchFromDate();
			if (medicationSearchFromDate == null)
				return null;

			ValidationOutcome err = validateDate(medicationSearchFromDate, medicationParameter,
					medicationSearchFromDateParameter, "valueDate");
			if (err != null)
				return err;
		}
		return null;
	}


	/**
	 * A missing period passes; a present one goes to validatePeriod with this parameter's own
	 * names for the error text.
	 */
	private ValidationOutcome validateUncategorisedData()
	{
		if (this.hasUncategorisedData())
		{
			Stu3Period p = getUncategorisedDataSearchPeriod();
			if (p != null)
			{
				ValidationOutcome err = validatePeriod(p, uncategorisedDataParameter, uncategorisedDataSearchPeriodParameter);
				if (err != null)
					return err;
			}
		}
		return null;
	}


	/**
	 * Diary dates run the other way from every other date here: they must be today or later, where
	 * validateDate rejects the future. The today-or-later test runs first, so a past partial date
	 * gets the date message, not the whole-date message.
	 */
	private ValidationOutcome validateDiaryEntries()
	{
		if (this.hasDiaryEntries())
		{
			FuzzyDate date = this.getDiaryEntriesSearchDate();
			if (date != null)
			{
				if (!date.isTodayOrLater())
				{
					return new ValidationOutcome(
							"invalid", //code
							"INVALID_PARAMETER", //details code
							"Parameter part [includeDiaryEntries.diaryEntriesSearchDate] MUST be populated with a date greater than or equal to the current date.",
							null, //expression
							422);
				}

				if (!date.isWholeDate())
				{
					return new ValidationOutcome(
							"invalid", //code
							"INVALID_PARAMETER", //details code
							"Parameter part [includeDiaryEntries.diaryEntriesSearchDate] MUST be populated with whole dates only",
							null, //expression
							422);
				}
			}
		}
		return null;
	}


	/**
	 * Only a present period inside a requested referrals parameter is checked; its errors read
	 * includeReferrals.referralSearchPeriod.valuePeriod.start or .end.
	 */
	private ValidationOutcome validateReferrals()
	{
		if (this.hasReferrals())
		{
			Stu3Period p = getReferralSearchPeriod();
			if (p != null)
			{
				ValidationOutcome err = validatePeriod(p, referralsParameter, referralSearchPeriodParameter);
				if (err != null)
					return err;
			}
		}
		return null;
	}


	private ValidationOutcome validateInvestigations()
	{
		if (this.hasInvestigations())
		{
			Stu3Period p = getInvestigationSearchPeriod();
			if (p != null)
			{
				ValidationOutcome err = validatePeriod(p, investigationsParameter, investigationSearchPeriodParameter);
				if (err != null)
					return err;
			}
		}
		return null;
	}

	/**
	 * Runs for both record types. A missing identifier gives code required; an identifier under
	 * any other system gives code value, and the expression shows what arrived, for example Got
	 * null as system when no system was set, because string concatenation prints null.
	 */
	private ValidationOutcome validateNhsNumber()
	{
		Stu3Identifier p = getIdentifierParameter("patientNHSNumber");
		if (p == null)
		{
			return new ValidationOutcome(
					"required", //code
					"INVALID_PARAMETER", //details code
					"No NHS Number",
					null, //expression
					422);
		}
		
		String s = p.getSystem();
		if (!"https://fhir.nhs.uk/Id/nhs-number".equals(s))
		{
			return new ValidationOutcome(
					"value", //code
					"INVALID_IDENTIFIER_SYSTEM", //details code
					"No NHS Number",
					"Got " + s + " as system, expected " + "https://fhir.nhs.uk/Id/nhs-number",
					422);
		}
		
		return null;
	}
	
	/**
	 * Only the presence of includeResolvedAllergies is required; its true or false value is not
	 * examined here, and a request without includeAllergies passes whatever parts it carries.
	 */
	private ValidationOutcome validateAllergies()
	{
		// If allergies is included then the include resolved parameter must be present
		if (this.hasAllergies() && this.getResolvedAllergiesPart() == null)
			return new ValidationOutcome(
					"required", //code
					"INVALID_PARAMETER", //details code
					"Missing parameter part [includeAllergies.includeResolvedAllergies]. " +
					"Part [includeResolvedAllergies] must be specified if parameter [includeAllergies] is set",
					null, //expression
					422);

		return null;
	}


	/**
	 * The period and the most-recent count are mutually exclusive, and that test comes before
	 * period validation, so a request carrying both with an invalid period reports the conflict.
	 * The conflict uses details code INVALID_RESOURCE, where the other outcomes in this method
	 * come from helpers using INVALID_PARAMETER.
	 */
	private ValidationOutcome validateConsultations()
	{
		// If consultations are requested...
		if (this.hasConsultations())
		{
			if (this.getConsultationSearchPeriodPart() != null && this.getNumberOfMostRecentPart() != null)
				return new ValidationOutcome(
						"invalid", //code
						"INVALID_RESOURCE", //details code
						"[includeConsultations.consultationSearchPeriod] and [includeConsultations.includeNumberOfMostRecent] are both populated",
						null, //expression
						422);

			Stu3Period p = this.getConsultationSearchPeriod();
			if (p != null)
			{
				ValidationOutcome v = validatePeriod(p, consultationsParameter, consultationSearchPeriodParameter);
				if (v != null)
					return v;
			}

			ValidationOutcome v = validateConsultationFilters();
			if (v != null)
				return v;
		}
		return null;
	}


	/**
	 * Any listed part present anywhere in the request invalidates it while consultations are
	 * requested. Results are chained through orError so the first present part in this order wins:
	 * with both medicationSearchFromDate and referralSearchPeriod present, the error names
	 * medicationSearchFromDate. Investigation and allergy parts are not in this list.
	 */
	private ValidationOutcome validateConsultationFilters()
	{
		String consParam = consultationsParameter;

		ValidationOutcome o = null;

		//  consultations & medication
		o = orError(o, consParam, this.getMedicationSearchFromDatePart());

		//  consultations & uncategorised data
		o = orError(o, consParam, this.getUncategorisedDataSearchPeriodPart());

		// consultations & problems
		DataList problems = this.getProblems();
		// includeProblems can repeat, so each problems parameter's filterStatus and
		// filterSignificance parts are tested.
		for (int i = 0; i < problems.size(); i++)
		{
			Parameter problemParam = (Parameter) problems.get(i);
			o = orError(o, consParam, getFilterStatusPart(problemParam));
			o = orError(o, consParam, getFilterSignificancePart(problemParam));
		}

		// consultations & immunisations
		o = orError(o, consParam, this.getNotGivenPart());
		o = orError(o, consParam, this.getImmunisationStatusPart());

		//  consultations & diaryEntries
		o = orError(o, consParam, this.getDiaryEntriesSearchDatePart());

		//  consultations & referral
		o = orError(o, consParam, this.getReferralSearchPeriodPart());

		return o;
	}

	/**
	 * Once an earlier test has failed, its outcome is passed through unchanged and conflictError
	 * is not called. The caller still evaluates each part getter as an argument, so every lookup
	 * runs even after the first failure.
	 */
	private ValidationOutcome orError(ValidationOutcome o, String parameter, ParameterPart part)
	{
		// Just preserve the state of earlier tests
		if (o != null)
			return o;

		// Make another test
		return conflictError(parameter, part);
	}

	/**
	 * A null part means no conflict. Example: part referralSearchPeriod with parameter
	 * includeConsultations gives the expression Part [referralSearchPeriod] cannot be included
	 * when parameter [includeConsultations] is set.
	 */
	private ValidationOutcome conflictError(String parameter, ParameterPart part)
	{
		if (part != null)
			return new ValidationOutcome(
					"invalid", //code
					"INVALID_PARAMETER", //details code
					"A combination of parameters is included that isn't permitted",
					"Part [" + part.getName() + "] cannot be included when parameter [" +
							parameter + "] is set",
					422);
		else
			return null;
	}


	// Problems but we have a special Parameters structure
	private ValidationOutcome validateProblems()
	{
		// Works from the presence of problems parameters, not from any boolean flag, and returns
		// early when none exist, which also skips validateProblemFilters; conflicting parts are
		// only reported once at least one includeProblems is present.
		DataList problems = this.getProblems();
		if (DataList.isNullOrEmpty(problems))
			return null; // Nothing there anyway

		int size = problems.size();
		for (int i = 0; i < size; i++)
		{
			Parameter problemsParam = (Parameter) problems.get(i);

			// Each problems parameter is checked in turn, status before significance, and the
			// first bad value ends the loop.
			ValidationOutcome v = validateStatus(problemsParam);
			if (v != null)
				return v;
			
			v = validateSignificance(problemsParam.getPart(filterSignificanceParameter));
			if (v != null)
				return v;
		}

		// Finally check inter-parameter dependencies
		ValidationOutcome v = validateProblemFilters();
		if (v != null)
			return v;

		return null;
	}


	/**
	 * Mirrors validateConsultationFilters with includeProblems named in the message, minus the
	 * problems filters themselves, which are legitimate here.
	 */
	private ValidationOutcome validateProblemFilters()
	{
		// Just a simple list
		ValidationOutcome o = null;
		String filterName = problemsParameter;

		o = orError(o, filterName, this.getMedicationSearchFromDatePart());
		o = orError(o, filterName, this.getUncategorisedDataSearchPeriodPart());
		o = orError(o, filterName, this.getNotGivenPart());
		o = orError(o, filterName, this.getImmunisationStatusPart());
		o = orError(o, filterName, this.getDiaryEntriesSearchDatePart());
		o = orError(o, filterName, this.getReferralSearchPeriodPart());

		return o;
	}


	/**
	 * A missing part passes, but a present one must hold exactly major or minor; equals is case
	 * sensitive, so Major fails, and a part whose string value is null fails with the same
	 * message.
	 */
	private ValidationOutcome validateSignificance(ParameterPart significancePart)
	{
		if (significancePart != null)
		{
			String significance = significancePart.getStringValue();

			if (significance == null)
				return new ValidationOutcome(
						"invalid", //code
						"INVALID_PARAMETER", //details code
						"[includeProblems.filterSignificance] MUST be 'major' or 'minor'",
						null, //expression
						422);

			if (significance != null &&
					!significance.equals("major") && !significance.equals("minor"))
				return new ValidationOutcome(
						"invalid", //code
						"INVALID_PARAMETER", //details code
						"[includeProblems.filterSignificance] MUST be 'major' or 'minor'",
						null, //expression
						422);
		}
		return null;
	}


	/**
	 * Same rule as validateSignificance, applied to the filterStatus part, with active and
	 * inactive as the only accepted values.
	 */
	private ValidationOutcome validateStatus(Parameter problemsParameter)
	{
		ParameterPart statusPart = problemsParameter.getPart(filterStatusParameter);

		if (statusPart != null)
		{
			String status = statusPart.getStringValue();

			if (status == null)
				return new ValidationOutcome(
						"invalid", //code
						"INVALID_PARAMETER", //details code
						"[includeProblems.filterStatus] MUST be 'active' or 'inactive'",
						null, //expression
						422);

			if (status != null &&
					!status.equals("active") && !status.equals("inactive"))
				return new ValidationOutcome(
						"invalid", //code
						"INVALID_PARAMETER", //details code
						"[includeProblems.filterStatus] MUST be 'active' or 'inactive'",
						null, //expression
						422);
		}
		return null;
	}

	/**
	 * Parameter names must be unique except includeProblems, which may repeat; part names must be
	 * unique within one parameter. A duplicate parameter gives HTTP 400 with only the expression
	 * set, a duplicate part gives 422 with code invalid.
	 */
	private ValidationOutcome validateNoDuplicates()
	{
		int size = parameter.size();
		
		DelimitedSet pars = new DelimitedSet();
		DelimitedSet parts = new DelimitedSet();

		for (int i = 0; i < size; i++)
		{			
			Parameter par = (Parameter) parameter.get(i);
			String pn = par.getName();
			
			// A false result from add is taken to mean the name was seen before. add runs before
			// the includeProblems test, so that name is still recorded.
			if (!pars.add(pn) && !pn.equals("includeProblems"))
				return new ValidationOutcome(
						"value",        //code
						null,           //details code
						null,           //diagnostics
						"Duplicate parameter " + pn, //expression
						400);        //httpStatus

			DataList ps = par.getParts();
			
			// The part set is reset per parameter, so two includeProblems entries may each carry
			// filterStatus without being flagged.
			parts.clear();
			for (int j=0; j<ps.size(); j++)
			{
				ParameterPart pp = (ParameterPart) ps.get(j);
				String p = pp.getName();
				if (!parts.add(p))
					return new ValidationOutcome(
							"invalid", //code
							"INVALID_RESOURCE", //details code
							"Invalid retrieval parameters",
							"Duplicate parameter part " + pn + "." + p,
							422);
			}
		}
		
		return null;
	}

	/**
	 * Both ends go through validateDate before their order is tested, so a future end date reports
	 * that rather than the ordering. Either end may be null; the ordering test only runs when both
	 * exist. Example message: The end date of Parameter part
	 * [includeReferrals.referralSearchPeriod] is less than the start date.
	 */
	private ValidationOutcome validatePeriod(Stu3Period p, String parameter, String parameterPart)
	{
		FuzzyDate start = p.getStart();
		FuzzyDate end = p.getEnd();

		ValidationOutcome v = validateDate(start, parameter, parameterPart, "valuePeriod.start");
		if (v != null)
			return v;

		v = validateDate(end, parameter, parameterPart, "valuePeriod.end");
		if (v != null)
			return v;

		if (start != null && end != null && end.isBefore(start))
		{
			String problem = "The end date of Parameter part [" +
					parameter + "." + parameterPart + "]" +
					" is less than the start date.";
			return new ValidationOutcome(
					"invalid", //code
					"INVALID_PARAMETER", //details code
					problem,
					null, //expression
					422);
		}
		return null;
	}


	/**
	 * A null date passes, leaving optional dates to callers. The future test runs before the
	 * whole-date test, so a future partial date reports only the future message. valueType
	 * finishes the path in the message, for example
	 * includeMedication.medicationSearchFromDate.valueDate.
	 */
	private ValidationOutcome validateDate(FuzzyDate date, String parameter, String parameterPart, String valueType)
	{
		if (date == null)
			return null;

		if (date.isInFuture())
		{
			String problem =
					"Parameter part [" + parameter + "." + parameterPart + "." + valueType + "]" +
							" MUST be populated with a date less than or equal to the current date.";

			return new ValidationOutcome(
					"invalid", //code
					"INVALID_PARAMETER", //details code
					problem,
					null, //expression
					422);
		}

		if (!date.isWholeDate())
		{
			String problem =
					"Parameter part [" + parameter + "." + parameterPart + "." + valueType + "]" +
							" MUST be populated with whole dates only";

			return new ValidationOutcome(
					"invalid", //code
					"INVALID_PARAMETER", //details code
					problem,
					null, //expression
					422);
		}

		// It's alright (Jack)
		return null;
	}


	/**
	* Methods that are general to all operations
	*/


	/**
	* List all parameters in the structure if they are not allowed for the operation
	*/
	public DataList listParameters(boolean fullRecord)
	{
		// Returns the names the operation does not accept; an empty list means all are allowed. A
		// top-level name that is not accepted is listed alone and its parts are not examined,
		// while an accepted parameter contributes each disallowed part as parameter.part. Example:
		// in a key-record request includeConsultations is listed as is, and a filterStatus part
		// under includeMedication as includeMedication.filterStatus.
		DataList allParameters = new DataList();

		for (int i = 0; i < parameter.size(); i++)
		{
			Parameter p = (Parameter) parameter.get(i);
			String pn = p.getName();

			// If this is not a valid parameter for this operation...
			if (!isTopLevelParameter(pn, fullRecord))
				allParameters.add(pn);
			else
			{
				// Check the part names
				DataList parts = p.getParts();
				int size = parts.size();
				for (int j = 0; j < size; j++)
				{
					ParameterPart pp = (ParameterPart) parts.get(j);
					String p2 = pp.getName();

					if (!isPartAllowed(pn, p2))
						allParameters.add(pn + "." + p2);
				}
			}
		}

		return allParameters;
	}

	/**
	 * Gets a flag to indicate whether a parmeter is allowed for the operation
	 * @param parameterName the name of the parameter
	 * @param fullRecord {@code true} if the full record operation
	 * @return true if the parameter is allowed for the operation
	 */
	private static boolean isTopLevelParameter(String parameterName, boolean fullRecord)
	{
		// Rebuilt on each call: three names accepted for both operations, seven more only for the
		// full record.
		DataList allParameters = new DataList();

		// Add parameters that are common to the key and full record operations
		allParameters.add("patientNHSNumber");
		allParameters.add(allergiesParameter);
		allParameters.add(medicationParameter);

		// Add parameters that are specific to the full record
		if(fullRecord)
		{
			allParameters.add(consultationsParameter);
			allParameters.add(problemsParameter);
			allParameters.add(immunisationsParameter);
			allParameters.add(uncategorisedDataParameter);
			allParameters.add(diaryEntriesParameter);
			allParameters.add(referralsParameter);
			allParameters.add(investigationsParameter);
		}

		boolean flag = allParameters.contains(parameterName);

		return flag;
	}

	/**
	 * Check whether a named parameter part is allowed as part of a parameter
	 *
	 * @param parameterName the name of the parameter
	 * @param partName      the name of the parameter part that is to be checked
	 * @return true if the part is allowed as part of the parameter
	 */
	private static boolean isPartAllowed(String parameterName, String partName)
	{
		// Every top-level name accepted by isTopLevelParameter has a branch below, so when called
		// from listParameters the closing log line is not reached. patientNHSNumber accepts no
		// parts, so any part under it is reported.
		if (parameterName == null)
			return false;

		// Parameter NHS number has only a value and no parts
		if (parameterName.equals("patientNHSNumber"))
		{
			return false;
		}

		// Allergies
		if (parameterName.equals(CareRecordParameters.allergiesParameter))
		{
			return partName.equals(CareRecordParameters.resolvedAllergiesParameter);
		}

		// Medication
		if (parameterName.equals(CareRecordParameters.medicationParameter))
		{
			// Parts
			if (partName.equals(CareRecordParameters.prescriptionIssuesParameter))
				return true;
			if (partName.equals(CareRecordParameters.medicationSearchFromDateParameter))
				return true;
			return false;
		}

		// Consultations
		if (parameterName.equals(CareRecordParameters.consultationsParameter))
		{
			if (partName.equals(CareRecordParameters.consultationSearchPeriodParameter))
				return true;
			if (partName.equals(CareRecordParameters.numberOfMostRecentParameter))
				return true;
			return false;
		}

		// Problems
		if (parameterName.equals(CareRecordParameters.problemsParameter))
		{
			if (partName.equals(CareRecordParameters.filterStatusParameter))
				return true;
			if (partName.equals(CareRecordParameters.filterSignificanceParameter))
				return true;
			return false;
		}

		// Uncategorized data
		if (parameterName.equals(CareRecordParameters.uncategorisedDataParameter))
		{
			if (partName.equals(CareRecordParameters.uncategorisedDataSearchPeriodParameter))
				return true;
			return false;
		}

		// Immunisations
		if (parameterName.equals(CareRecordParameters.immunisationsParameter))
		{
			if (partName.equals(CareRecordParameters.notGivenParameter) ||
					partName.equals(CareRecordParameters.statusParameter))
				return true;
			return false;
		}

		// Diary entries
		if (parameterName.equals(CareRecordParameters.diaryEntriesParameter))
		{
			if (partName.equals(CareRecordParameters.diaryEntriesSearchDateParameter))
				return true;
			return false;
		}

		// Referrals
		if (parameterName.equals(CareRecordParameters.referralsParameter))
		{
			if (partName.equals(CareRecordParameters.referralSearchPeriodParameter))
				return true;
			return false;
		}

		// Investigations
		if (parameterName.equals(CareRecordParameters.investigationsParameter))
		{
			if (partName.equals(CareRecordParameters.investigationSearchPeriodParameter))
				return true;
			return false;
		}

		Log.info("Unexpected parameter " + parameterName);
		return false;
	}


	/**
	* NHS number
	*/

	public String getPatientNhsNumber()
	{
		// Returns null both when the identifier is missing and when its system is not the NHS
		// number system, so callers cannot tell the two apart here.
		Stu3Identifier p = this.getIdentifierParameter("patientNHSNumber");
		if (p == null)
			return null;
		
		if ("https://fhir.nhs.uk/Id/nhs-number".equals(p.getSystem()))
			return p.getValue();
		else
			return null;
	}
	
	public void setPatientNhsNumber(String s)
	{
		// Always uses the system that validateNhsNumber demands, so a number set here passes that
		// check.
		Stu3Identifier i = new Stu3Identifier("https://fhir.nhs.uk/Id/nhs-number", s);
		this.setIdentifierParameter("patientNHSNumber", i);
	}
	

	/**
	* Allergies parameter
	* - if allergies is included then includeResolvedAllergies must be set.
	*/

	public boolean hasAllergies()
	{
		return this.getBooleanParameter(allergiesParameter);
	}


	public void addAllergies()
	{
		this.addParameter(allergiesParameter);
	}


	/**
	 * An absent part reads as false, unlike isPrescriptionIssuesIncluded, which defaults to true.
	 */
	public boolean isResolvedAllergiesIncluded()
	{
		ParameterPart p = this.getResolvedAllergiesPart();
		if (p == null)
			return false;
		else
			return p.getBooleanValue();
	}


	/**
	 * Returns the part itself rather than its value so validateAllergies can test presence
	 * independently of what the part holds.
	 */
	private ParameterPart getResolvedAllergiesPart()
	{
		// Get the allergies parameter
		Parameter allergiesParam = this.getParameter(allergiesParameter);
		if (allergiesParam == null)
			return null;

		// Within that get the part
		ParameterPart p = allergiesParam.getPart(resolvedAllergiesParameter);
		if (p == null)
			return null;
		else
			return p;
	}


	/**
	 * addAllergies returns nothing, so the parameter is fetched again after being created before
	 * the part is added to it.
	 */
	public void setIncludeResolvedAllergies(boolean b)
	{
		Parameter allergiesParam = this.getParameter(allergiesParameter);
		if (allergiesParam == null)
		{
			this.addAllergies();
			allergiesParam = this.getParameter(allergiesParameter);
		}

		allergiesParam.addPart(ParameterPart.create(resolvedAllergiesParameter, new Boolean(b)));
	}


	/**
	* Medication parameter
	*/


	public boolean hasMedication()
	{
		return this.getBooleanParameter(medicationParameter);
	}


	public void addMedication()
	{
		this.addParameter(medicationParameter);
	}


	/**
	 * An absent part defaults to true, so issues are included unless a part says otherwise.
	 */
	public boolean isPrescriptionIssuesIncluded()
	{
		ParameterPart p = this.getPrescriptionIssuesPart();
		if (p == null)
			return true; // Included by default
		else
			return p.getBooleanValue();
	}


	private ParameterPart getPrescriptionIssuesPart()
	{
		// Get the medication parameter
		Parameter medicationParam = this.getParameter(medicationParameter);
		if (medicationParam == null)
			return null;

		// Within that get the part
		ParameterPart p = medicationParam.getPart(prescriptionIssuesParameter);
		if (p == null)
			return null;
		else
			return p;
	}


	public void setIncludePrescriptionIssues(boolean b)
	{
		// Get and if need be create the medication parameter
		Parameter medicationParam = this.getParameter(medicationParameter);
		if (medicationParam == null)
		{
			this.addMedication();
			medicationParam = this.getParameter(medicationParameter);
		}

		// Add the prescription parameter
		medicationParam.addPart(ParameterPart.create(prescriptionIssuesParameter, new Boolean(b)));
	}


	/**
	 * Returns null when either the medication parameter or its date part is absent;
	 * validateMedication treats that as valid.
	 */
	public FuzzyDate getMedicationSearchFromDate()
	{
		ParameterPart part = this.getMedicationSearchFromDatePart();
		if (part == null)
			return null;
		else
			return part.getDateValue();
	}


	/**
	 * Also read by both conflict checks, where mere presence of the part counts.
	 */
	private ParameterPart getMedicationSearchFromDatePart()
	{
		// Get the medication parameter
		Parameter medicationParam = this.getParameter(medicationParameter);
		if (medicationParam == null)
			return null;

		// Within that get the part
		ParameterPart p = medicationParam.getPart(medicationSearchFromDateParameter);
		if (p == null)
			return null;
		else
			return p;
	}


	public void setMedicationSearchFromDate(FuzzyDate date)
	{
		// Get and if need be create the medication parameter
		Parameter medicationParam = this.getParameter(medicationParameter);
		if (medicationParam == null)
		{
			this.addMedication();
			medicationParam = this.getParameter(medicationParameter);
		}

		// Add the search from date part
		medicationParam.addPart(ParameterPart.create(medicationSearchFromDateParameter, date));
	}

	/**
	* Consultations
	*/

	public boolean hasConsultations()
	{
		return this.getBooleanParameter(consultationsParameter);
	}


	public void addConsultations()
	{
		this.addParameter(consultationsParameter);
	}


	public Stu3Period getConsultationSearchPeriod()
	{
		ParameterPart part = this.getConsultationSearchPeriodPart();
		if (part == null)
			return null;
		else
			return part.getPeriodValue();
	}


	private ParameterPart getConsultationSearchPeriodPart()
	{
		// Get the consultation parameter
		Parameter consultationParam = this.getParameter(consultationsParameter);
		if (consultationParam == null)
			return null;

		// Within that get the part
		ParameterPart p = consultationParam.getPart(consultationSearchPeriodParameter);
		if (p == null)
			return null;
		else
			return p;
	}


	/**
	 * Returns -1 when the part is absent; -1 stands for no count supplied.
	 */
	public int getNumberOfMostRecent()
	{
		ParameterPart part = this.getNumberOfMostRecentPart();
		if (part == null)
			return -1;
		else
			return part.getIntegerValue();
	}


	private ParameterPart getNumberOfMostRecentPart()
	{
		// Get the consultation parameter
		Parameter consultationParam = this.getParameter(consultationsParameter);
		if (consultationParam == null)
			return null;

		// Within that get the part
		ParameterPart p = consultationParam.getPart(numberOfMostRecentParameter);
		if (p == null)
			return null;
		else
			return p;
	}


	/**
	 * Setting this together with setNumberOfMostRecent makes validateConsultations reject the
	 * request.
	 */
	public void setConsultationSearchPeriod(Stu3Period period)
	{
		// Get and if need be create the consultations parameter
		Parameter consultationParam = this.getParameter(consultationsParameter);
		if (consultationParam == null)
		{
			this.addConsultations();
			consultationParam = this.getParameter(consultationsParameter);
		}

		// Add the consultation period part
		consultationParam.addPart(ParameterPart.create(consultationSearchPeriodParameter, period));
	}


	public void setNumberOfMostRecent(int n)
	{
		// Get and if need be create the consultations parameter
		Parameter consultationParam = this.getParameter(consultationsParameter);
		if (consultationParam == null)
		{
			this.addConsultations();
			consultationParam = this.getParameter(consultationsParameter);
		}

		// Add the number of most recent part
		consultationParam.addPart(ParameterPart.create(numberOfMostRecentParameter, n));
	}


	/**
	* Problems
	* - this one is a special case because this maps onto multiple parameters in FHIR
	*   e.g. get problems that are A,B and C so has to be represented as
	*        problems(A) AND problems(B) AND problems(C)
	*   which is handled by the following accessors.
	*/

	public DataList getProblems()
	{
		// Returns every includeProblems parameter, since each one carries its own filter
		// combination.
		return this.getParameters(problemsParameter);
	}


	public void addProblems()
	{
		this.addParameter(problemsParameter);
	}


	/**
	 * Appends a fresh includeProblems parameter on every call instead of adding to an existing
	 * one, so two calls give two filter sets. Empty values are skipped, so
	 * addProblemFilter("active", null) yields only filterStatus=active, and the severity argument
	 * is stored as filterSignificance. Values are not checked here; validateStatus and
	 * validateSignificance do that later.
	 */
	public void addProblemFilter(String status, String severity)
	{
	    Parameter p = new Parameter();
	    p.setName(problemsParameter);
	    if (!StringUtils.isEmpty(status))
	        p.addPart(ParameterPart.create(filterStatusParameter, status));

	    if (!StringUtils.isEmpty(severity))
	        p.addPart(ParameterPart.create(filterSignificanceParameter, severity));

		// Add to the list of parameters
		this.parameter.add(p);
	}


	private static ParameterPart getFilterStatusPart(Parameter problemParameter)
	{
		return problemParameter.getPart(filterStatusParameter);
	}
	
	/**
	 * Static and given a specific problems parameter because several may exist; returns null when
	 * that parameter has no filterStatus part.
	 */
	public static String getFilterStatus(Parameter problemParameter)
	{
		ParameterPart p = getFilterStatusPart(problemParameter);
		if (p == null)
			return null;
		else
			return p.getStringValue();
	}
	
	private static ParameterPart getFilterSignificancePart(Parameter problemParameter)
	{
		return problemParameter.getPart(filterSignificanceParameter);
	}

	
	public static String getFilterSignificance(Parameter problemParameter)
	{
		ParameterPart p = getFilterSignificancePart(problemParameter);
		if (p == null)
			return null;
		else
			return p.getStringValue();
	}


	/**
	* Uncategorised data
	*/

	public boolean hasUncategorisedData()
	{
		return this.getBooleanParameter(uncategorisedDataParameter);
	}


	public void addUncategorisedData()
	{
		this.addParameter(uncategorisedDataParameter);
	}


	/**
	 * Null when absent; validateUncategorisedData then skips its period checks.
	 */
	public Stu3Period getUncategorisedDataSearchPeriod()
	{
		ParameterPart part = this.getUncategorisedDataSearchPeriodPart();
		if (part == null)
			return null;
		else
			return part.getPeriodValue();
	}


	private ParameterPart getUncategorisedDataSearchPeriodPart()
	{
		// Get the uncategorised data parameter
		Parameter uncategorisedParam = this.getParameter(uncategorisedDataParameter);
		if (uncategorisedParam == null)
			return null;

		// Within that get the part
		ParameterPart p = uncategorisedParam.getPart(uncategorisedDataSearchPeriodParameter);
		if (p == null)
			return null;
		else
			return p;
	}


	public void setUncategorisedDataSearchPeriod(Stu3Period period)
	{
		// Get and if need be create the uncategorised data parameter
		Parameter uncategorisedParam = this.getParameter(uncategorisedDataParameter);
		if (uncategorisedParam == null)
		{
			this.addUncategorisedData();
			uncategorisedParam = this.getParameter(uncategorisedDataParameter);
		}

		// Add the search period part
		uncategorisedParam.addPart(ParameterPart.create(uncategorisedDataSearchPeriodParameter, period));
	}


	/**
	* Immunisations
	*/

	public boolean hasImmunisations()
	{
		return this.getBooleanParameter(immunisationsParameter);
	}


	public void addImmunisations()
	{
		this.addParameter(immunisationsParameter);
	}


	/**
	 * Used only in the conflict checks, where any presence of includeNotGiven counts regardless of
	 * its value.
	 */
	private ParameterPart getNotGivenPart()
	{
		return this.findPart(immunisationsParameter, notGivenParameter);
	}


	/**
	 * An absent status part reads as false.
	 */
	public boolean isStatusIncluded()
	{
		ParameterPart p = getImmunisationStatusPart();
		if (p == null)
			return false;
		else
			return p.getBooleanValue();
	}


	private ParameterPart getImmunisationStatusPart()
	{
		return this.findPart(immunisationsParameter, statusParameter);
	}


	public void setIncludeStatus(boolean b)
	{
		Parameter immunisationsParam = this.getParameter(immunisationsParameter);
		if (immunisationsParam == null)
		{
			this.addImmunisations();
			immunisationsParam = this.getParameter(immunisationsParameter);
		}

		immunisationsParam.addPart(ParameterPart.create(statusParameter, new Boolean(b)));
	}


	public void setIncludeNotGiven(boolean b)
	{
		Parameter immunisationsParam = this.getParameter(immunisationsParameter);
		if (immunisationsParam == null)
		{
			this.addImmunisations();
			immunisationsParam = this.getParameter(immunisationsParameter);
		}

		immunisationsParam.addPart(ParameterPart.create(notGivenParameter, new Boolean(b)));
	}


	/**
	 * Shared lookup for the single-instance parameters; returns null when either the parameter or
	 * its part is missing.
	 */
	private ParameterPart findPart(String parameter, String part)
	{
		// Get the parameter
		Parameter param = this.getParameter(parameter);
		if (param == null)
			return null;

		// Within that get the part
		ParameterPart p = param.getPart(part);
		if (p == null)
			return null;
		else
			return p;
	}


	/**
	* Diary entries
	*/

	public boolean hasDiaryEntries()
	{
		return this.getBooleanParameter(diaryEntriesParameter);
	}


	public void addDiaryEntries()
	{
		this.addParameter(diaryEntriesParameter);
	}


	/**
	 * Null when absent; validateDiaryEntries then accepts the request without a date.
	 */
	public FuzzyDate getDiaryEntriesSearchDate()
	{
		ParameterPart part = this.getDiaryEntriesSearchDatePart();
		if (part == null)
			return null;
		else
			return part.getDateValue();
	}


	private ParameterPart getDiaryEntriesSearchDatePart()
	{
		return this.findPart(diaryEntriesParameter, diaryEntriesSearchDateParameter);
	}


	/**
	 * Same create-then-refetch pattern as the other setters, since addDiaryEntries returns
	 * nothing.
	 */
	public void setDiaryEntriesSearchDate(FuzzyDate date)
	{
		Parameter diaryParam = this.getParameter(diaryEntriesParameter);
		if (diaryParam == null)
		{
			this.addDiaryEntries();
			diaryParam = this.getParameter(diaryEntriesParameter);
		}

		diaryParam.addPart(ParameterPart.create(diaryEntriesSearchDateParameter, date));
	}


	/**
	* Referrals
	*/

	public boolean hasReferrals()
	{
		return this.getBooleanParameter(referralsParameter);
	}


	public void addReferrals()
	{
		this.addParameter(referralsParameter);
	}


	public Stu3Period getReferralSearchPeriod()
	{
		ParameterPart part = this.getReferralSearchPeriodPart();
		if (part == null)
			return null;
		else
			return part.getPeriodValue();
	}


	private ParameterPart getReferralSearchPeriodPart()
	{
		return this.findPart(referralsParameter, referralSearchPeriodParameter);
	}


	public void setReferralSearchPeriod(Stu3Period period)
	{
		Parameter referralParam = this.getParameter(referralsParameter);
		if (referralParam == null)
		{
			this.addReferrals();
			referralParam = this.getParameter(referralsParameter);
		}

		referralParam.addPart(ParameterPart.create(referralSearchPeriodParameter, period));
	}


	/**
	* Investigations
	*/

	public boolean hasInvestigations()
	{
		return this.getBooleanParameter(investigationsParameter);
	}


	public void addInvestigations()
	{
		this.addParameter(investigationsParameter);
	}


	public Stu3Period getInvestigationSearchPeriod()
	{
		ParameterPart part = this.getInvestigationSearchPeriodPart();
		if (part == null)
			return null;
		else
			return part.getPeriodValue();
	}


	private ParameterPart getInvestigationSearchPeriodPart()
	{
		return this.findPart(investigationsParameter, investigationSearchPeriodParameter);
	}


	public void setInvestigationSearchPeriod(Stu3Period period)
	{
		Parameter investigationParam = this.getParameter(investigationsParameter);
		if (investigationParam == null)
		{
			this.addInvestigations();
			investigationParam = this.getParameter(investigationsParameter);
		}

		investigationParam.addPart(ParameterPart.create(investigationSearchPeriodParameter, period));
	}
}
