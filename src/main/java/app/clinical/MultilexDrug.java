/*
 * Holds one drug product record keyed by a product, form and pack id triple, and runs the
 * prescribing checks that depend on its flags. A record is filled by load from a RecordReader, by
 * setRecords from a CSV row, or by readFromProperties from an XML tag. getValues writes it back
 * out in the same column order. The static lookup looks for a drug first in a shared nested map
 * guarded by a lock; on a miss it queries EntityDatabase and then indexes the result, so later
 * lookups hit the cache. getInteractionWarnings collects a patient's current issue, repeat and
 * sensitivity drugs and passes them to DrugAlertBuilder, while collectWarnings and isPrescribable
 * judge the product itself from its status, its brand or generic setting and its writing style.
 */
package app.clinical;

import java.util.HashMap;
import java.util.List;

public class MultilexDrug extends EntityBase2 implements RecordSource, Record, LabelSource, ProtocolConstants3, DrugDescriptor
{
	/**
	 * NAME_ORDER is the ordering that copyAndSort applies to its root copies.
	 */
	public static final FieldComparator NAME_ORDER = new StringFieldAccessor();
	public static final FieldComparator FORM_ORDER = new CsFieldAccessor();
	public static final FieldComparator PACK_ORDER = new TextLengthAccessor();

	public static final byte   TYPE_ONE      = 1;
	public static final byte   TYPE_TWO      = 2;
	public static final byte   TYPE_THREE    = 3;
	public static final byte   TYPE_FOUR     = 4;
	public static final byte   FORM_ONE      = 1;
	public static final byte   FORM_TWO      = 2;
	public static final byte   FORM_THREE    = 3;
	/**
	 * This form id, together with pack id 0, marks a product as unknown in isUnknownProduct.
	 */
	public static final short  UNKNOWN_FORM  = 999;
	/**
	 * The STATUS values serve three fields. For productStatus, the tests below read 2 as
	 * discontinued, 3 as withdrawn and 4 as suppressed. For prescribeBrandOrGeneric, 1 means
	 * either, 2 brand only and 3 generic only. For writingStyle, describeStyle reads 1 as
	 * standard, 3 as phenobarbitone, 4 as SLS and 5 as ACBS.
	 */
	public static final byte   STATUS_ONE    = 1;
	public static final byte   STATUS_TWO    = 2;
	public static final byte   STATUS_THREE  = 3;
	public static final byte   STATUS_FOUR   = 4;
	public static final byte   STATUS_FIVE   = 5;
	/**
	 * This is the upper bound on distinct issue and repeat drugs that getInteractionWarnings
	 * passes to the alert builder. Above it, a single alert asking for a manual check is returned
	 * instead.
	 */
	public static final int    MAX_CHECKED_DRUGS          = 45;

	/**
	 * resetCaches swaps in new cache objects under this lock, and lookup, loadFromStore and
	 * addToIndex read and fill the caches while holding it.
	 */
	private static Object   cacheLock  = new Object();
	/**
	 * Holds every indexed drug in the order it was loaded; addToIndex appends here and also adds
	 * the keyed entry to cacheIndex.
	 */
	private static DataList cacheList  = new DataList();
	/**
	 * Nested maps go from productId (boxed as Long) to formId (Integer) to packId (Integer) to the
	 * drug. addToIndex and lookup box the keys the same way. A Long key never equals an Integer
	 * key, so changing a parameter type in only one of those places would make every lookup miss.
	 */
	private static HashMap  cacheIndex = new KeyValueMap();

	/**
	 * The triple productId, formId, packId identifies the record. A value of -1 in any part means
	 * unset, and loadFromStore will not query with it.
	 */
	private long     productId              = -1;
	private int      formId                 = -1;
	private int      packId                 = -1;
	private String   rootName               = "";
	private String   fullName               = "";
	private String   packDescription        = "";
	private String   companyName            = "";
	private String   form                   = "";
	private String   strength               = "";
	private String   orderNo                = "";
	private String   legalText              = "";
	private boolean  nhsFlag                = false;          //true if can be prescribed through NHS
	private String   mpdText                = "";
	private String   freqText               = "";             //typical frequency of prescribing
	private String   supplyUnits            = "";             //units used for prescribing
	/**
	 * A value of -1 here and in the numeric fields below means no value was supplied;
	 * readFromProperties uses the same defaults.
	 */
	private float    suggestedSupply        = -1F;            //recommended quantity to prescribe in supplyUnits
	private int      suggestedPeriod        = -1;             //recommended number of days to prescribe
	private boolean  controlledDrug         = false;          //controlled drug
	private boolean  persAdmin              = false;          //personal administration of medicine
	private boolean  csm                    = false;
	private float    packSize               = -1F;
	private boolean  isNursePrescribable            = false;          //is prescribable by community practioner nurse
	private boolean  isExtendedNursePrescribable    = false;          //is prescribable under extended prescribers formulary

	private int      numberOfCharges            = -1;
	private String   pcddId                     = "";
	private boolean  highRisk                   = false;
	private int      productType                = -1;
	private boolean  oxygen                     = false;
	private boolean  freeOfChargeContraception  = false;
	private boolean  instalmentDispensed        = false;
	private int      clinicalSetId              = -1;
	private boolean  hasReplacements            = false;
	private int      pickListOrder              = -1;
	private int      pickListOrder2             = -1;
	private String   dmdUnitOfMeasure           = "";
	private String   dmdUnitOfMeasureDesc       = "";
	private float    multiLexToDmdUnitRatio     = -1;
	private boolean  orderableMedication        = false;
	private String   doseUnits                  = "";
	private int      prescribeBrandOrGeneric    = -1;
	private boolean  generic                    = false;
	private int      productStatus              = -1;
	private int      writingStyle               = -1;
	private int      genericProductId           = -1;
	/**
	 * encodedId is an id separate from the triple. getId and getCode return it, and
	 * setProductIdLong sets it from the "ProductId" attribute or its CSV column.
	 */
	long             encodedId                  = -1;
	private boolean  pickListDisplay            = false;
	private String   inCluster                  = "";
	/**
	 * rootDrug is never read from storage. Only copyDrug sets it, and when set it switches equals
	 * and hashCode from the id triple to fullName.
	 */
	private boolean  rootDrug                   = false;
	/**
	 * loadProductGroups fills this field on first use, and it is not stored with the record; null
	 * means it has not been loaded yet.
	 */
	private short[]  productGroups              = null;


	/**
	 * Returns the same constant that loadAllDrugs and loadFromStore pass to EntityDatabase.
	 */
	@Override
	public int getCount()
	{
		return 8;
	}


	public MultilexDrug()
	{
	}


	/**
	 * True for discontinued (STATUS_TWO) or withdrawn (STATUS_THREE); a suppressed product
	 * (STATUS_FOUR) is not included.
	 */
	public boolean isWithdrawnOrDiscontinued()
	{
		return ((productStatus == STATUS_TWO) || (productStatus == STATUS_THREE));
	}


	/**
	 * Only the pair of formId 999 with packId 0 counts as unknown. Form 999 with any other pack,
	 * or pack 0 with any other form, is a known product.
	 */
	public boolean isUnknownProduct()
	{
		if ((formId == UNKNOWN_FORM) && (packId == 0)) return true;
		return false;
	}


	/**
	 * Returns null when the current user may prescribe this drug, and otherwise the message to
	 * show. The order of checks matters. A supplementary right allows every drug before the
	 * community check is reached, so a user holding both rights is never limited to
	 * nurse-prescribable items. A community right allows only drugs with isNursePrescribable set,
	 * an independent right allows every drug, and a user with none of these rights gets the
	 * access-right message.
	 */
	public String getNurseAccessError()
	{
		if (AccessRights.canPrescribeSupplementary()) return null;

		// Community prescriber?
		if (AccessRights.canPrescribeCommunity())
		{
			if (isNursePrescribable()) return null;
			return "This drug is not in the Nurse Prescribers' Formulary.\n\n"
					+ "As a Community Practitioner Nurse Prescriber, you can only prescribe items "
					+ "flagged as in the Nurse Prescribers' Formulary.";
		}

		// Independent prescriber?
		if (AccessRights.canPrescribeIndependent())
		{
			return null;
		}

		return "You do not have the user access right to authorise or amend medication.";
	}


	public boolean isSuppressed()
	{
		return (productStatus == STATUS_FOUR);
	}


	public boolean isGenericProduct()
	{
		return generic;
	}


	public boolean isBrandProduct()
	{
		return !generic;
	}


	public boolean isNhs()
	{
		return nhsFlag;
	}


	public boolean isWithdrawn()
	{
		return (productStatus == STATUS_THREE);
	}


	public boolean isDiscontinued()
	{
		return (productStatus == STATUS_TWO);
	}


	/**
	 * Only pack 0 with a non-empty description gives a value. The description is parsed as a whole
	 * number and formatted as a float; for example, "28" gives formatFloat(28.0). Long.valueOf
	 * throws NumberFormatException for text such as "28 tablets", so the description must be
	 * purely numeric here. Every other pack id returns "".
	 */
	public String getFormattedPackSize()
	{
		if ((packId == 0) && !StringUtils.isNullOrEmpty(packDescription))
		{
			Long value = Long.valueOf(packDescription);
			return StringUtils.formatFloat(value.floatValue());
		}
		return "";
	}


	/**
	 * Builds a one-line summary from four parts. For example, prescribeBrandOrGeneric 2, csm true,
	 * writingStyle 1 and legalText "POM" give "Prescribe: Brand Only, CHM: Yes, Style: Standard,
	 * Legal: POM". A code that is not recognised leaves its part empty after the label.
	 */
	public String describe()
	{
		String result = "Prescribe: " + describeBrandOrGeneric();

		result += ", CHM: ";

		if (isCsm())
		{
			result += "Yes";
		}
		else
		{
			result += "No";
		}

		result += ", Style: " + describeStyle();

		result += ", Legal: " + getLegalText();

		return result;
	}


	/**
	 * Maps the settings 1, 2 and 3 to text; -1 (unset) or any other value gives "".
	 */
	private String describeBrandOrGeneric()
	{
		if (prescribeBrandOrGeneric == STATUS_THREE) return "Generic Only";
		if (prescribeBrandOrGeneric == STATUS_TWO)   return "Brand Only";
		if (prescribeBrandOrGeneric == STATUS_ONE)   return "Generic or Brand";

		return "";
	}


	/**
	 * The checks run in a fixed order and the first match wins, so the controlled-drug flag
	 * outranks writing styles 3, 4 and 5. For example, writingStyle 4 with controlledDrug true
	 * yields the Schedule 2 or 3 text rather than "SLS", while writingStyle 1 yields "Standard"
	 * whatever the flag. Free-of-charge contraception is reported only when no earlier case
	 * applies.
	 */
	private String describeStyle()
	{
		if (writingStyle == STATUS_ONE)
		{
			return "Standard";
		}
		if (isSchedule23Controlled())
		{
			return "Schedule 2 or 3 Controlled Drug, but not Phenobarbitone";
		}
		if (writingStyle == STATUS_THREE)
		{
			return "Phenobarbitone";
		}
		if (isSls())
		{
			return "SLS";
		}
		if (isAcbs())
		{
			return "ACBS";
		}
		if (freeOfChargeContraception)
		{
			return "Standard (CC)";
		}

		return "";
	}


	/**
	 * Reads only the controlledDrug flag; the record stores no schedule number.
	 */
	public boolean isSchedule23Controlled()
	{
		return isControlledDrug();
	}


	public boolean isAcbs()
	{
		return (writingStyle == STATUS_FIVE);
	}


	public boolean isSls()
	{
		return (writingStyle == STATUS_FOUR);
	}


	/**
	 * Combines product and form through AbstractMedicationItem.combineQuantities, the same way
	 * combineIds does. The pack id takes no part, so all packs of one form share this hash and the
	 * product groups loaded from it.
	 */
	public long getIdHash()
	{
		return AbstractMedicationItem.combineQuantities(productId, formId);
	}


	/**
	 * Collects prescribing warnings about this product for one request, adding each Alert with
	 * addIfAbsent and its numeric type code. A generic marked brand only, and withdrawn,
	 * discontinued or suppressed products, warn in every case. The not-recommended warning and the
	 * private-patient warning need isForwardScript. patient must be non-null, because its current
	 * care episode is read at the end.
	 */
	public DataList collectWarnings(Patient patient, boolean isForwardScript, FuzzyDate when,
									FuzzyDate doNotUseSinceNullOrEmpty, float requiredQuantity,
									String unit)
	{
		DataList warnings = new DataList();

		// In this case isPrescribable is also false, so on a forward script a generic marked brand
		// only gets both this warning and the not-recommended one below.
		if (isGeneric() && (getPrescribeBrandOrGeneric() == 2))
		{
			warnings.addIfAbsent(Alert.create(2,
											  "It is recommended that this drug is only prescribed by brand."));
		}
		if (isWithdrawn())
		{
			warnings.addIfAbsent(Alert.create(3,
											  "The selected product has been withdrawn."));
		}
		if (isDiscontinued())
		{
			warnings.addIfAbsent(Alert.create(4,
											  "The selected product has been discontinued."));
		}
		if (isSuppressed())
		{
			warnings.addIfAbsent(Alert.create(5,
											  "The selected product has been suppressed and is not "
											  + "recommended as prescribable."));
		}
		if (!isPrescribable() && isForwardScript)
		{
			warnings.addIfAbsent(Alert.create(6,
											  "The selected product is not recommended for "
											  + "prescribing."));
		}

		// Counts the days between when and the second date, using 86400000 ms per day.
		long days = FuzzyDate.differenceBetween(when, doNotUseSinceNullOrEmpty, 86400000L);

		// The comparison is strict: a 30-day span does not warn, but 31 does.
		if (isInstalmentDispensed() && days > 30)
		{
			warnings.addIfAbsent(Alert.create(7,
											  "Prescribing controlled drugs for more than thirty days "
											  + "must be confirmed."));
		}
		// The threshold is exclusive: 3000 does not warn, but 3000.5 does. The quantity is
		// formatted with MedicationRecord.formatNumber at 3 and followed by the caller's unit
		// text.
		if (requiredQuantity > 3000)
		{
			String requiredQuantityText = MedicationRecord.formatNumber(requiredQuantity, 3);
			warnings.addIfAbsent(Alert.create(8,
											  "You are prescribing a large quantity: "
											  + requiredQuantityText + " " + unit + "."));
		}

		if (patient.getCurrentCareEpisode().isPrivatePatient() &&
			isForwardScript)
		{
			warnings.addIfAbsent(Alert.create(9,
											  "You are trying to issue a NHS script for a private patient."));
		}
		return warnings;
	}


	/**
	 * Runs the full interaction check for every child drug of the prescription against the
	 * prescription's patient, then keeps only alerts of type 10 or 22. Each child must be a
	 * MultilexDrug, or the cast fails. Each drug's check includes the same patient-wide lists, and
	 * alerts is filled by a plain addAll, so the same type-22 alert can appear once per drug.
	 */
	public static DataList collectPrescriptionWarnings(HospitalMedication prescription)
	{
		Patient patient = prescription.getPatient();

		DataList alerts = new DataList();

		DataList drugs = prescription.getChildItems();

		for (int i = 0; i < drugs.size(); i++)
		{
			MultilexDrug drug = (MultilexDrug)drugs.get(i);

			// Passing null means no repeat template is excluded.
			DataList warnings = drug.getInteractionWarnings(patient, null);

			alerts.addAll(warnings);
		}
		DataList interactionAlerts = new DataList();

		for (int i = 0; i < alerts.size(); i++)
		{
			Alert alert = (Alert)alerts.get(i);

			int code = alert.getType();

			if ((code == 10) || (code == 22))
			{
				interactionAlerts.add(alert);
			}
		}
		return interactionAlerts;
	}


	/**
	 * Gathers, in order, everything the alert builder needs about the patient: current issue drugs
	 * and their notes, open repeats except excludeRepeat, sensitivities, Read codes and code
	 * entries, age, gender and, when enabled, active codes. If any collector fails or any patient
	 * list is null, the method returns Alert.emptyList(), so a data problem yields no interaction
	 * alerts at all rather than an error. The builder's alerts are then extended with one type-22
	 * alert per code entry with parents and one type-24 alert per message.
	 */
	public DataList getInteractionWarnings(Patient patient,
										   RepeatTemplate excludeRepeat)
	{
		// This only logs; the check then proceeds as in any other environment.
		if (Session2.isMalaysiaEnvironment())
		{
			Log.debug("Warnings about non-MKAP medication are not implemented.");
		}

		DataList issueDrugs = new DataList();
		DataList issueMessages = new DataList();

		// Issue and repeat drugs go into one shared list, so the MAX_CHECKED_DRUGS limit below
		// counts both together.
		if (!collectIssueDrugs(patient, issueDrugs, issueMessages))
		{
			return Alert.emptyList();
		}

		if (!collectRepeatDrugs(patient, issueDrugs, issueMessages, excludeRepeat))
		{
			return Alert.emptyList();
		}

		// Duplicates are removed before the size test, so a drug issued several times counts once.
		// For example, 30 issues of one drug plus 20 other repeat drugs count as 21.
		issueDrugs.removeDuplicates();
		issueMessages.removeDuplicates();

		// abort if there are too many drugs to check
		if (issueDrugs.size() > MAX_CHECKED_DRUGS)
		{
			// Going over the limit returns only this alert, and sensitivities, codes and messages
			// are not checked. With 46 distinct drugs, the message reports 46 against the limit of
			// 45.
			DataList alerts = new DataList();
			alerts.add(Alert.create(21,
									"This patient has " + issueDrugs.size() +
									  " drugs to check against. SystmOne is limited to checking against " +
									  MAX_CHECKED_DRUGS +	" drugs. You will need to manually check " +
									  "the patient's medication for interactions."));
			return alerts;
		}

		DataList sensitivityDrugs = new DataList();
		DataList sensitivityAlerts = new DataList();
		DataList sensitivityActionGroupIds = new DataList();

		if (!collectSensitivityDrugs(patient, sensitivityDrugs, sensitivityAlerts, sensitivityActionGroupIds))
		{
			return Alert.emptyList();
		}
		// Duplicates are removed from each of the three outputs of collectSensitivityDrugs
		// separately.
		sensitivityActionGroupIds.removeDuplicates();
		sensitivityDrugs.removeDuplicates();
		sensitivityAlerts.removeDuplicates();

		DataList readCodes = patient.getReadCodes();

		if (readCodes == null)
		{
			return Alert.emptyList();
		}
		readCodes.removeDuplicates();

		DataList coreEntries = patient.getReadCodeEntries();

		if (coreEntries == null)
		{
			return Alert.emptyList();
		}
		coreEntries.removeDuplicates();

		DataList codeEntries = patient.getReadCodeEntriesWithParents();

		if (codeEntries == null)
		{
			return Alert.emptyList();
		}
		codeEntries.removeDuplicates();

		float  age    = patient.getAgeInYears();
		String gender = patient.getGender();

		// get the active read code entries
		ObjectSet activeCodeSet = null;

		// activeCodeSet stays null unless the device store enables active-code lookup, and the
		// builder then receives null.
		if (Session2.getDeviceStore().isActiveCodeLookupEnabled())
		{
			activeCodeSet = patient.getActiveCodes();
		}

		DataList alerts = DrugAlertBuilder.buildAlerts(this, issueDrugs, sensitivityDrugs, sensitivityAlerts,
														  sensitivityActionGroupIds, age, gender, readCodes,
														  coreEntries, activeCodeSet);

		// add an "other sensitivity (not checked)" alert for each diagnosis
		int size = codeEntries.size();

		// This loop uses codeEntries, the entries with parents, rather than the coreEntries given
		// to the builder, so each of those entries yields its own unchecked-sensitivity alert.
		for (int i = 0; i < size; i++)
		{
			ClinicalEvent diagnosis = (ClinicalEvent)codeEntries.get(i);

			String term     = diagnosis.getDisplayCode();
			String keywords = diagnosis.getNoteText();

			// The term and the keywords are escaped because the alert text carries its own markup,
			// the italic tags around the keywords.
			String description = HtmlText.escapeHtml(term);

			// getNoteText must not return null here, since isEmpty is called on its result
			// directly.
			if (!keywords.isEmpty())
			{
				description += " <i>(" + HtmlText.escapeHtml(keywords) + ")</i>";
			}
			alerts.add(Alert.create(22, "Other sensitivity (not checked): " + description));
		}
		size = issueMessages.size();

		for (int i = 0; i < size; i++)
		{
			// The messages are strings from issue note items and repeat summaries, already
			// de-duplicated, and each becomes its own type-24 alert.
			alerts.add(Alert.create(24, (String)issueMessages.get(i)));
		}
		return alerts;
	}


	/**
	 * Fills the two output lists and returns false at the first null drug, leaving them partly
	 * filled; getInteractionWarnings then discards them. Issues come from hospital medications
	 * that have not ended and medications that have not been stopped.
	 */
	private static boolean collectIssueDrugs(Patient patient, DataList issueDrugs,
											 DataList issueMessages)
	{
		DataList issues = new DataList();

		issues.addAll(HospitalMedication.filterNotEnded(patient.getHospitalMedications()));
		issues.addAll(MedicationRecord.removeStopped(patient.getMedications()));

		// get the issue drugs
		for (int i = 0; i < issues.size(); i++)
		{
			EventLike issue = (EventLike)issues.get(i);

			// An issue that is editable online is skipped when patient.findByOwnerId finds an item
			// for its owner id; otherwise it is processed like any other issue.
			if (issue.isEditableOnline())
			{
				if (patient.findByOwnerId(issue.getOwnerId()) != null)
				{
					continue;
				}
			}
			// Only issues whose getEventDateValue() is false contribute notes and drugs.
			if (!issue.getEventDateValue())
			{
				// Notes are added before the children are checked, so they are already in
				// issueMessages if a null child then aborts.
				issueMessages.addAll(issue.getNoteItems());

				DataList childItems = issue.getChildItems();
				int      size       = childItems.size();

				for (int j = 0; j < size; j++)
				{
					MultilexDrug drug = (MultilexDrug)childItems.get(j);

					// A null child stops the whole collection, and getInteractionWarnings then
					// returns no alerts.
					if (drug == null)
					{
						DiagnosticLog.logWithHeader("Null multilex drug for issue "
													+ issue.getUniqueId()
													+ ". Has Multilex been upgraded recently?");
						return false;
					}
					// Drugs with placeholder ids, 0 and -1 through -99, are left out of the
					// interaction check.
					if (drug.isRealProduct())
					{
						issueDrugs.add(drug);
					}
				}
			}
		}
		return true;
	}


	/**
	 * True when productId is above zero or at most -100. For example, -1 (unset) is not a real
	 * product, but -150 is.
	 */
	private boolean isRealProduct()
	{
		return (productId > 0) || (productId <= -100);
	}


	/**
	 * Ended templates are ignored. A template with no parsed details contributes its summary text
	 * as a message instead of a drug, and because this is tested before the null-drug test, such a
	 * template never causes an abort. A null drug on a parsed template returns false. A drug whose
	 * product id (getFromTime) is 0 or below is left out.
	 */
	private static boolean collectRepeatDrugs(Patient patient, DataList repeatDrugs,
											  DataList repeatMessages,
											  RepeatTemplate excludeRepeat)
	{
		// get the repeat drugs
		DataList repeats = new DataList(patient.getRepeatTemplates());

		// With null, every repeat stays in the list.
		if (excludeRepeat != null)
		{
			repeats.remove(excludeRepeat);
		}
		for (int i = 0; i < repeats.size(); i++)
		{
			RepeatTemplate repeat = (RepeatTemplate)repeats.get(i);

			if (!repeat.isEnded())
			{
				MultilexDrug drug = repeat.getMultilexDrug();

				if (repeat.hasNoParsedDetails())
				{
					repeatMessages.add(repeat.getSummaryText());
				}
				else if (drug == null)
				{
					DiagnosticLog.logWithHeader("Null mlex drug for repeat " + repeat.getUniqueId());
					return false;
				}
				else if (drug.getFromTime() > 0)
				{
					repeatDrugs.add(drug);
				}
			}
		}
		return true;
	}


	/**
	 * Sorts each relevant sensitivity into one of three outputs. Drug-type sensitivities go to
	 * sensitivityAlerts, action groups add their group id boxed as a Long, and all others go to
	 * sensitivityDrugs. A null drug in either drug branch returns false at once. Sensitivities
	 * that are not relevant are skipped.
	 */
	private static boolean collectSensitivityDrugs(Patient patient, DataList sensitivityDrugs,
												   DataList sensitivityAlerts,
												   DataList sensitivityActionGroupIds)
	{
		DataList sensitivities = patient.getSensitivities();

		for (int i = 0; i < sensitivities.size(); i++)
		{
			DrugSensitivity sensitivity = (DrugSensitivity)sensitivities.get(i);

			if (sensitivity.isRelevant())
			{
				if (sensitivity.isDrugType())
				{
					MultilexDrug drug = sensitivity.getDrug();

					if (drug == null)
					{
						DiagnosticLog.logWithHeader("null mlexdrug for drugSensitivity "
													+ sensitivity.getUniqueId());
						return false;
					}
					// Drug-type sensitivities go to the list passed as sensitivityAlerts, not to
					// sensitivityDrugs; the builder receives the two lists as separate arguments.
					sensitivityAlerts.add(drug);
				}
				else if (sensitivity.isActionGroup())
				{
					sensitivityActionGroupIds.add(new Long(sensitivity.getGroup()));
				}
				else
				{
					MultilexDrug drug = sensitivity.getDrug();

					if (drug == null)
					{
						DiagnosticLog.logWithHeader("null mlexdrug for drugSensitivity "
													+ sensitivity.getUniqueId());
						return false;
					}

					sensitivityDrugs.add(drug);
				}
			}
		}
		return true;
	}


	/**
	 * Returns false in every case, as does isLegacyExempt below.
	 */
	public static boolean isNeverRestricted()
	{
		return false;
	}


	public static boolean isLegacyExempt()
	{
		return false;
	}


	/**
	 * A generic marked brand only (2), a brand marked generic only (3), or a suppressed product is
	 * not prescribable. Withdrawn and discontinued products still return true here, and an unset
	 * value (-1) never blocks.
	 */
	public boolean isPrescribable()
	{
		if (isGenericProduct() && (prescribeBrandOrGeneric == STATUS_TWO))
		{
			return false;
		}
		if (isBrandProduct() && (prescribeBrandOrGeneric == STATUS_THREE))
		{
			return false;
		}
		if (isSuppressed())
		{
			return false;
		}
		return true;
	}


	public boolean isGenericIdChanged()
	{
		long thisProductId = combineIds(getFromTime(), getToTime());
		long otherProductId = genericProductId;

		return (thisProductId != otherProductId);
	}


	/**
	 * Uses the same combination as getIdHash, for callers that hold the ids but no drug.
	 */
	public static long combineIds(long drugProductId, long drugFormId)
	{
		return AbstractMedicationItem.combineQuantities(drugProductId, drugFormId);
	}


	/**
	 * Returns mpdText, followed by a space and freqText when a frequency is present. For example,
	 * "One tablet" and "twice daily" give "One tablet twice daily", while an empty frequency
	 * returns mpdText alone.
	 */
	public String getDisplayName()
	{
		String text = mpdText;

		if (!StringUtils.isNullOrEmpty(freqText))
		{
			text += " " + freqText;
		}
		return text;
	}


	/**
	 * Reads the same field as getSuggestedSupplyValue; -1 means no value was supplied.
	 */
	public float getSuggestedSupply()
	{
		return suggestedSupply;
	}


	/**
	 * Returns new root drugs sorted by NAME_ORDER and does not change the input list. Root copies
	 * compare by fullName, which copyDrug sets from the root name, so every pack of one root
	 * yields copies that are equal under equals and hashCode when passed to addIfAbsent. Every
	 * element of the input must be a MultilexDrug.
	 */
	public static DataList copyAndSort(DataList drugs)
	{
		int size = drugs.size();

		DataList result = new DataList();

		for (int i = 0; i < size; i++)
		{
			MultilexDrug drug = (MultilexDrug)drugs.get(i);

			result.addIfAbsent(copyDrug(drug));
		}
		result.sortBy(NAME_ORDER);

		return result;
	}


	// creates a root drug whose full name is the given drug's root name
	private static MultilexDrug copyDrug(MultilexDrug multilexDrug)
	{
		// The copy carries only fullName and the root flag; its ids stay -1 and every other field
		// keeps its default.
		MultilexDrug copiedDrug = new MultilexDrug();

		copiedDrug.setFullName(multilexDrug.getRootName());
		copiedDrug.setRootDrug(true);

		return copiedDrug;
	}


	/**
	 * This object's rootDrug flag chooses between two modes. A root drug compares fullName only.
	 * Any other drug compares the product, form and pack triple, reading the other drug's values
	 * from its getFromTime, getToTime and getSortKey2. The other drug's own root flag is not
	 * consulted.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		else if (obj == null) return false;
		else if (getClass() != obj.getClass()) return false;

		MultilexDrug otherDrug = (MultilexDrug)obj;

		if (!rootDrug)
		{
			long prodId  = otherDrug.getFromTime();
			// These narrowing casts lose nothing, because getToTime and getSortKey2 return the int
			// formId and packId widened to long.
			int  formId  = (int)otherDrug.getToTime();
			int  packId  = (int)otherDrug.getSortKey2();

			if ((productId != prodId) || (this.formId != formId) || (this.packId != packId))
			{
				return false;
			}
		}
		else
		{
			String otherFullName = otherDrug.getFullName();

			if (!fullName.equals(otherFullName))
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * Root drugs hash their fullName, and other drugs hash the string "productId;formId;packId",
	 * matching the fields equals compares in each mode. For example, product 12, form 3, pack 0
	 * hashes the string "12;3;0".
	 */
	@Override
	public int hashCode()
	{
		String id = null;

		if (rootDrug)
		{
			id = fullName;
		}
		else
		{
			id = (productId + ";" + formId + ";" + packId);
		}
		// A null or empty id, which can come only from a root drug's fullName, is logged as an
		// error before hashing.
		if (StringUtils.isNullOrEmpty(id))
		{
			DiagnosticLog.logErrorMessage("non unique hashcode being being created from '" + id
										  + "' rootDrug=" + rootDrug + " this needs to be looked at");
		}
		return id.hashCode();
	}


	@Override
	public DataList getFieldList()
	{
		DrugProductTable table = DrugProductTable.buildIndex();

		return table.getColumns();
	}


	/**
	 * Java monitors are reentrant, so taking cacheLock again inside resetCaches does not block.
	 */
	public static void clearAllCaches()
	{
		synchronized (cacheLock)
		{
			resetCaches();
		}
	}


	/**
	 * Replaces both cache objects rather than clearing them, so a list already returned by
	 * getCachedList keeps its old contents and receives no new drugs.
	 */
	public static void resetCaches()
	{
		synchronized (cacheLock)
		{
			cacheList  = new DataList();
			cacheIndex = new KeyValueMap();
		}
	}


	/**
	 * Callers hold cacheLock. The drug's strings are sanitised in place first, so any drug lookup
	 * hands out has already passed through TextSanitizer. Missing product and form maps are
	 * created on demand. A second drug with the same triple replaces the first in the index, but
	 * both stay in the list.
	 */
	private static void addToIndex(DataList cacheList, HashMap index, MultilexDrug drug)
	{
		drug.internStrings();

		cacheList.add(drug);

		long prodId   = drug.getFromTime();
		int  formId   = (int)drug.getToTime();
		int  packId   = (int)drug.getSortKey2();
		// prodId is boxed to a Long, and formId and packId to Integers, matching the keys lookup
		// uses.
		HashMap  prodMap  = (HashMap)index.get(prodId);

		if (prodMap == null)
		{
			prodMap = new HashMap();
			index.put(prodId, prodMap);
		}

		HashMap  formMap = (HashMap)prodMap.get(formId);

		if (formMap == null)
		{
			formMap = new HashMap();
			prodMap.put(formId, formMap);
		}
		formMap.put(packId, drug);
	}


	public static DataList loadAllDrugs()
	{
		return EntityDatabase.getInstance().getAllEntities(8);
	}


	/**
	 * A key that starts with "-1;-1;-1;" means no drug and returns null without a lookup.
	 * Otherwise the three leading fields are parsed and looked up. Keys from getKeyString always
	 * carry pack 0, so they find the pack-0 record.
	 */
	public static MultilexDrug fromKeyString(String idText)
	{
		if (idText.startsWith("-1;-1;-1;")) return null;

		long   productId = AbstractMedicationItem.parseFirstField(idText);
		int    formId    = AbstractMedicationItem.parseSecondField(idText);
		int    packId    = AbstractMedicationItem.parseThirdField(idText);

		return MultilexDrug.lookup(productId, formId, packId);
	}


	/**
	 * Checks the cache first, then the store, both under cacheLock. Concurrent callers therefore
	 * run one at a time, and a second caller missing the same triple waits and then finds it
	 * indexed. A drug the store does not have returns null and is not cached, so each repeated
	 * miss queries the store again.
	 */
	public static MultilexDrug lookup(long productId, int formId, int packId)
	{
		MultilexDrug drug = null;

		synchronized (cacheLock)
		{
			HashMap  prodMap = (HashMap)cacheIndex.get(productId);

			if (prodMap != null)
			{
				HashMap  formMap = (HashMap)prodMap.get(formId);

				if (formMap != null)
				{
					drug = (MultilexDrug)formMap.get(packId);
				}
			}

			if (drug == null)
			{
				drug = loadFromStore(productId, formId, packId);
			}
		}
		return drug;
	}


	/**
	 * Returns null without querying if any part is -1. The query matches ProdId, FormId and
	 * PackId; more than one hit is logged and the first is used. A found drug is indexed under
	 * cacheLock, which is re-entered when called from lookup, so later lookups skip the store.
	 */
	private static MultilexDrug loadFromStore(long productId, int formId, int packId)
	{
		if ((productId == -1) || (formId == -1) || (packId == -1)) return null;

		HashMap keyMap = new HashMap();

		keyMap.put("ProdId", new Long(productId));
		keyMap.put("FormId", new Integer(formId));
		keyMap.put("PackId", new Integer(packId));

		DataList drugList = EntityDatabase.getInstance().queryEntitiesByMap(8, keyMap);

		MultilexDrug drug = null;

		if (drugList != null)
		{
			if (drugList.size() > 1)
			{
				// drug product should only be in store once at a time
				int size = drugList.size();

				DiagnosticLog.logErrorMessage("More than one multilex drug for prodid: "
											  + productId + ", formid: " + formId + ", packid: "
											  + packId + ", number = " + size);
			}
			drug = (MultilexDrug)drugList.first();
		}

		if (drug != null)
		{
			synchronized (cacheLock)
			{
				if (cacheList != null)
				{
					addToIndex(cacheList, cacheIndex, drug);
				}
			}
		}
		return drug;
	}


	/**
	 * Returns the key columns that identify this record, under the same names loadFromStore
	 * queries by and getUniqueIdFilter lists.
	 */
	@Override
	public HashMap getValueMap()
	{
		HashMap keyMap = new HashMap();

		keyMap.put("ProdId", new Long(productId));
		keyMap.put("FormId", new Integer(formId));
		keyMap.put("PackId", new Integer(packId));

		return keyMap;
	}


	/**
	 * Reads the fields in the fixed order that getValues writes and setRecords parses, so adding
	 * or moving a field means changing all three together. The product id is read with readInt and
	 * widened to long, and encodedId is read with readId. rootDrug and productGroups are not read.
	 */
	@Override
	public void load(RecordReader reader)
	{
		productId              = reader.readInt();
		formId                 = reader.readInt();
		packId                 = reader.readInt();
		rootName               = reader.readString();
		fullName               = reader.readString();
		packDescription        = reader.readString();
		companyName            = reader.readString();
		form                   = reader.readString();
		strength               = reader.readString();
		orderNo                = reader.readString();
		legalText              = reader.readString();
		nhsFlag                = reader.readBoolean();
		mpdText                = reader.readString();
		freqText               = reader.readString();
		supplyUnits            = reader.readString();
		suggestedSupply        = reader.readFloat();
		suggestedPeriod        = reader.readInt();
		controlledDrug         = reader.readBoolean();
		persAdmin              = reader.readBoolean();
		csm                    = reader.readBoolean();
		packSize               = reader.readFloat();

		isNursePrescribable         = reader.readBoolean();
		isExtendedNursePrescribable = reader.readBoolean();
		numberOfCharges      = reader.readInt();
		pcddId               = reader.readString();
		highRisk             = reader.readBoolean();
		productType          = reader.readInt();
		oxygen               = reader.readBoolean();
		freeOfChargeContraception    = reader.readBoolean();

		instalmentDispensed  = reader.readBoolean();
		clinicalSetId        = reader.readInt();
		hasReplacements      = reader.readBoolean();
		pickListOrder        = reader.readInt();
		pickListOrder2       = reader.readInt();
		dmdUnitOfMeasure     = reader.readString();
		dmdUnitOfMeasureDesc = reader.readString();
		multiLexToDmdUnitRatio      = reader.readFloat();
		orderableMedication  = reader.readBoolean();

		doseUnits            = reader.readString();
		prescribeBrandOrGeneric     = reader.readInt();
		generic              = reader.readBoolean();
		productStatus        = reader.readInt();
		writingStyle         = reader.readInt();

		genericProductId     = reader.readInt();
		encodedId            = reader.readId();

		pickListDisplay      = reader.readBoolean();
		inCluster            = reader.readString();

	}


	/**
	 * Returns boxed values in the same column order as load and setRecords, with the key triple
	 * first.
	 */
	@Override
	public DataList getValues()
	{
		DataList list = new DataList();

		list.add(new Long(productId));
		list.add(new Integer(formId));
		list.add(new Integer(packId));
		list.add(rootName);
		list.add(fullName);
		list.add(packDescription);
		list.add(companyName);
		list.add(form);
		list.add(strength);
		list.add(orderNo);
		list.add(legalText);
		list.add(new Boolean(nhsFlag));
		list.add(mpdText);
		list.add(freqText);
		list.add(supplyUnits);
		list.add(new Float(suggestedSupply));
		list.add(new Integer(suggestedPeriod));
		list.add(new Boolean(controlledDrug));
		list.add(new Boolean(persAdmin));
		list.add(new Boolean(csm));
		list.add(new Float(packSize));
		list.add(new Boolean(isNursePrescribable));
		list.add(new Boolean(isExtendedNursePrescribable));
		list.add(new Integer(numberOfCharges));
		list.add(pcddId);
		list.add(new Boolean(highRisk));
		list.add(new Integer(productType));
		list.add(new Boolean(oxygen));
		list.add(new Boolean(freeOfChargeContraception));
		list.add(new Boolean(instalmentDispensed));
		list.add(new Integer(clinicalSetId));
		list.add(new Boolean(hasReplacements));
		list.add(new Integer(pickListOrder));
		list.add(new Integer(pickListOrder2));
		list.add(dmdUnitOfMeasure);
		list.add(dmdUnitOfMeasureDesc);
		list.add(new Float(multiLexToDmdUnitRatio));
		list.add(new Boolean(orderableMedication));
		list.add(doseUnits);
		list.add(new Integer(prescribeBrandOrGeneric));
		list.add(new Boolean(generic));
		list.add(new Integer(productStatus));
		list.add(new Integer(writingStyle));
		list.add(new Integer(genericProductId));
		list.add(new Long(encodedId));
		list.add(new Boolean(pickListDisplay));
		list.add(inCluster);

		return list;
	}


	/**
	 * getFromTime, getToTime and getSortKey2 expose productId, formId and packId. equals and
	 * addToIndex use these overridden accessors to read another drug's triple.
	 */
	@Override
	public long getFromTime()
	{
		return productId;
	}


	@Override
	public long getToTime()
	{
		return formId;
	}


	@Override
	public long getSortKey2()
	{
		return packId;
	}


	public long getProductId()
	{
		return productId;
	}


	public void setProductId(long productId)
	{
		this.productId = productId;
	}


	public int getFormId()
	{
		return formId;
	}


	public void setFormId(int formId)
	{
		this.formId = formId;
	}


	public int getPackId()
	{
		return packId;
	}


	public void setPackId(int packId)
	{
		this.packId = packId;
	}


	public String getRootName()
	{
		return rootName;
	}


	public void setRootName(String rootName)
	{
		this.rootName = rootName;
	}


	public String getFullName()
	{
		return fullName;
	}


	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}


	public String getPackDescription()
	{
		return packDescription;
	}


	public void setPackDescription(String packDescription)
	{
		this.packDescription = packDescription;
	}


	public String getCompanyName()
	{
		return companyName;
	}


	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}


	/** The name the drug's forms and strengths share: its root name. */
	public String getNameKey()
	{
		return getRootName();
	}


	public String getForm()
	{
		return form;
	}


	public void setForm(String form)
	{
		this.form = form;
	}


	public String getStrength()
	{
		return strength;
	}


	public void setStrength(String strength)
	{
		this.strength = strength;
	}


	public String getOrderNo()
	{
		return orderNo;
	}


	public void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}


	public String getLegalText()
	{
		return legalText;
	}


	public void setLegalText(String legalText)
	{
		this.legalText = legalText;
	}


	public boolean isNhsFlag()
	{
		return nhsFlag;
	}


	public void setNhsFlag(boolean nhsFlag)
	{
		this.nhsFlag = nhsFlag;
	}


	public String getMpdText()
	{
		return mpdText;
	}


	public void setMpdText(String mpdText)
	{
		this.mpdText = mpdText;
	}


	public String getFreqText()
	{
		return freqText;
	}


	public void setFreqText(String freqText)
	{
		this.freqText = freqText;
	}


	public String getSupplyUnits()
	{
		return supplyUnits;
	}


	public void setSupplyUnits(String supplyUnits)
	{
		this.supplyUnits = supplyUnits;
	}


	public float getSuggestedSupplyValue()
	{
		return suggestedSupply;
	}


	public void setSuggestedSupplyValue(float suggestedSupply)
	{
		this.suggestedSupply = suggestedSupply;
	}


	public int getSuggestedPeriod()
	{
		return suggestedPeriod;
	}


	public void setSuggestedPeriod(int suggestedPeriod)
	{
		this.suggestedPeriod = suggestedPeriod;
	}


	public boolean isControlledDrug()
	{
		return controlledDrug;
	}


	public void setControlledDrug(boolean controlledDrug)
	{
		this.controlledDrug = controlledDrug;
	}


	public boolean isPersAdmin()
	{
		return persAdmin;
	}


	public void setPersAdmin(boolean persAdmin)
	{
		this.persAdmin = persAdmin;
	}


	public boolean isCsm()
	{
		return csm;
	}


	public void setCsm(boolean csm)
	{
		this.csm = csm;
	}


	public float getPackSize()
	{
		return packSize;
	}


	public void setPackSize(float packSize)
	{
		this.packSize = packSize;
	}


	public boolean isNursePrescribable()
	{
		return isNursePrescribable;
	}


	public void setNursePrescribable(boolean isNursePrescribable)
	{
		this.isNursePrescribable = isNursePrescribable;
	}


	public boolean isExtendedNursePrescribable()
	{
		return isExtendedNursePrescribable;
	}


	public void setExtendedNursePrescribable(boolean isExtendedNursePrescribable)
	{
		this.isExtendedNursePrescribable = isExtendedNursePrescribable;
	}


	public int getNumberOfCharges()
	{
		return numberOfCharges;
	}


	public void setNumberOfCharges(int numberOfCharges)
	{
		this.numberOfCharges = numberOfCharges;
	}


	public String getPcddId()
	{
		return pcddId;
	}


	public void setPcddId(String pcddId)
	{
		this.pcddId = pcddId;
	}


	public boolean isHighRisk()
	{
		return highRisk;
	}


	public void setHighRisk(boolean highRisk)
	{
		this.highRisk = highRisk;
	}


	public int getProductType()
	{
		return productType;
	}


	public void setProductType(int productType)
	{
		this.productType = productType;
	}


	public boolean isOxygen()
	{
		return oxygen;
	}


	public void setOxygen(boolean oxygen)
	{
		this.oxygen = oxygen;
	}


	public boolean isFreeOfChargeContraception()
	{
		return freeOfChargeContraception;
	}


	public void setFreeOfChargeContraception(boolean freeOfChargeContraception)
	{
		this.freeOfChargeContraception = freeOfChargeContraception;
	}


	public boolean isInstalmentDispensed()
	{
		return instalmentDispensed;
	}


	public void setInstalmentDispensed(boolean instalmentDispensed)
	{
		this.instalmentDispensed = instalmentDispensed;
	}


	public int getClinicalSetId()
	{
		return clinicalSetId;
	}


	public void setClinicalSetId(int clinicalSetId)
	{
		this.clinicalSetId = clinicalSetId;
	}


	public boolean hasReplacements()
	{
		return hasReplacements;
	}


	public void setHasReplacements(boolean hasReplacements)
	{
		this.hasReplacements = hasReplacements;
	}


	public int getPickListOrder()
	{
		return pickListOrder;
	}


	public void setPickListOrder(int pickListOrder)
	{
		this.pickListOrder = pickListOrder;
	}


	public int getPickListOrder2()
	{
		return pickListOrder2;
	}


	public void setPickListOrder2(int pickListOrder2)
	{
		this.pickListOrder2 = pickListOrder2;
	}


	public String getDmdUnitOfMeasure()
	{
		return dmdUnitOfMeasure;
	}


	public void setDmdUnitOfMeasure(String dmdUnitOfMeasure)
	{
		this.dmdUnitOfMeasure = dmdUnitOfMeasure;
	}


	public String getDmdUnitOfMeasureDesc()
	{
		return dmdUnitOfMeasureDesc;
	}


	public void setDmdUnitOfMeasureDesc(String dmdUnitOfMeasureDesc)
	{
		this.dmdUnitOfMeasureDesc = dmdUnitOfMeasureDesc;
	}


	public float getMultiLexToDmdUnitRatio()
	{
		return multiLexToDmdUnitRatio;
	}


	public void setMultiLexToDmdUnitRatio(float multiLexToDmdUnitRatio)
	{
		this.multiLexToDmdUnitRatio = multiLexToDmdUnitRatio;
	}


	public boolean isOrderableMedication()
	{
		return orderableMedication;
	}


	public void setOrderableMedication(boolean orderableMedication)
	{
		this.orderableMedication = orderableMedication;
	}


	public String getDoseUnits()
	{
		return doseUnits;
	}


	public void setDoseUnits(String doseUnits)
	{
		this.doseUnits = doseUnits;
	}


	public int getPrescribeBrandOrGeneric()
	{
		return prescribeBrandOrGeneric;
	}


	public void setPrescribeBrandOrGeneric(int prescribeBrandOrGeneric)
	{
		this.prescribeBrandOrGeneric = prescribeBrandOrGeneric;
	}


	public boolean isGeneric()
	{
		return generic;
	}


	public void setGeneric(boolean generic)
	{
		this.generic = generic;
	}


	public int getProductStatus()
	{
		return productStatus;
	}


	public void setProductStatus(int productStatus)
	{
		this.productStatus = productStatus;
	}


	public int getWritingStyle()
	{
		return writingStyle;
	}


	public void setWritingStyle(int writingStyle)
	{
		this.writingStyle = writingStyle;
	}


	public int getGenericProductId()
	{
		return genericProductId;
	}


	public void setGenericProductId(int genericProductId)
	{
		this.genericProductId = genericProductId;
	}


	@Override
	public long getId()
	{
		return encodedId;
	}

	/** The drug id in string form, as favourites and reminders keep it. */
	public String getCode()
	{
		return Long.toString(getId());
	}


	/**
	 * Sets encodedId, not productId; the value comes from the "ProductId" attribute or its CSV
	 * column.
	 */
	public void setProductIdLong(long productIdLong)
	{
		this.encodedId = productIdLong;
	}


	public boolean isPickListDisplay()
	{
		return pickListDisplay;
	}


	public void setPickListDisplay(boolean pickListDisplay)
	{
		this.pickListDisplay = pickListDisplay;
	}


	public String getInCluster()
	{
		return inCluster;
	}


	public void setInCluster(String inCluster)
	{
		this.inCluster = inCluster;
	}


	/**
	 * The pack is written as 0 whatever packId holds, so the key names the form's pack-0 record.
	 * For example, product 12, form 3, pack 5 gives "12;3;0".
	 */
	public String getKeyString()
	{
		return ("" + productId + ";" + formId + ";" + 0);
	}


	/**
	 * inCluster holds ids separated by ";", which are split into a list here.
	 */
	public DataList getClusterIds()
	{
		DataList clusterPholderIds = StringUtils.split(inCluster, ";");

		return clusterPholderIds;
	}


	/**
	 * Lower-cases the full name so that sorting ignores case.
	 */
	@Override
	public String getSortKey()
	{
		return fullName.toLowerCase();
	}


	public boolean isRootDrug()
	{
		return rootDrug;
	}


	private void setRootDrug(boolean rootDrug)
	{
		this.rootDrug = rootDrug;
	}


	/**
	 * Returns a single filter group holding only the FullName column.
	 */
	@Override
	public DataList getFilters()
	{
		DataList columnNames = new DataList();

		StringListHolder columnList1 = new StringListHolder();

		columnList1.add("FullName");
		columnNames.add(columnList1);

		return columnNames;
	}


	/**
	 * Lists the key columns in triple order, matching getValueMap and loadFromStore.
	 */
	@Override
	public StringListHolder getUniqueIdFilter()
	{
		StringListHolder keyNames = new StringListHolder();

		keyNames.add("ProdId");
		keyNames.add("FormId");
		keyNames.add("PackId");

		return keyNames;
	}


	/**
	 * Parses one CSV row into this drug. Without a key, the row starts with an extra boolean row
	 * flag, which shifts every later column by one. Columns follow the same order as getValues, so
	 * index++ must advance exactly once per column. Every value is parsed into a local first and
	 * applied through the setters only afterwards, so an exception partway through the row leaves
	 * this drug unchanged.
	 */
	@Override
	public void setRecords(DataList records, boolean hasKey)
	{
		int index = 0;

		if (!hasKey)
		{
			setRowFlag(CsvRowReader.getBoolean(records, index++));
		}
		// The product id is parsed as an int and widened by setProductId, so a CSV product id must
		// fit in an int.
		int productId = CsvRowReader.getInt(records, index++);
		int formId = CsvRowReader.getInt(records, index++);
		int packId = CsvRowReader.getInt(records, index++);
		String rootName = (String)records.get(index++);
		String fullName = (String)records.get(index++);
		String packDescription = (String)records.get(index++);
		String companyName = (String)records.get(index++);
		String form = (String)records.get(index++);
		String strength = (String)records.get(index++);
		String orderNo = (String)records.get(index++);
		String legalText = (String)records.get(index++);
		boolean nhsFlag = CsvRowReader.getBoolean(records, index++);
		String mpdText = (String)records.get(index++);
		String freqText = (String)records.get(index++);
		String supplyUnits = (String)records.get(index++);
		float suggestedSupply = CsvRowReader.getFloat(records, index++);
		int suggestedPeriod = CsvRowReader.getInt(records, index++);
		boolean controlledDrug = CsvRowReader.getBoolean(records, index++);
		boolean persAdmin = CsvRowReader.getBoolean(records, index++);
		boolean csm = CsvRowReader.getBoolean(records, index++);
		float pSize = CsvRowReader.getFloat(records, index++);
		boolean isNursePrescribable = CsvRowReader.getBoolean(records, index++);
		boolean isExtendedNursePrescribable = CsvRowReader.getBoolean(records, index++);
		int numberOfCharges = CsvRowReader.getInt(records, index++);
		String pcddId = (String)records.get(index++);
		boolean highRisk = CsvRowReader.getBoolean(records, index++);
		int productType = CsvRowReader.getInt(records, index++);
		boolean oxygen = CsvRowReader.getBoolean(records, index++);
		boolean freeOfChargeContraception = CsvRowReader.getBoolean(records, index++);
		boolean instalmentDispensed = CsvRowReader.getBoolean(records, index++);
		int clinicalSetId = CsvRowReader.getInt(records, index++);
		boolean hasReplacements = CsvRowReader.getBoolean(records, index++);
		int pickListOrder = CsvRowReader.getInt(records, index++);
		int pickListOrder2 = CsvRowReader.getInt(records, index++);
		String dmdUnitOfMeasure = (String)records.get(index++);
		String dmdUnitofMeasureDesc = (String)records.get(index++);
		float multiLexToDmdUnitRatio = CsvRowReader.getFloat(records, index++);
		boolean orderableMedication = CsvRowReader.getBoolean(records, index++);
		String doseUnits = (String)records.get(index++);
		int prescribeBrandOrGeneric     = CsvRowReader.getInt(records, index++);
		boolean generic                 = CsvRowReader.getBoolean(records, index++);
		int productStatus               = CsvRowReader.getInt(records, index++);
		int writingStyle                = CsvRowReader.getInt(records, index++);
		int genericProductId            = CsvRowReader.getInt(records, index++);
		// This column fills encodedId through setProductIdLong, not productId.
		long productIdLong                = CsvRowReader.getLong(records, index++);
		boolean pickListDisplay         = CsvRowReader.getBoolean(records, index++);
		String inCluster                = (String)records.get(index++);

		setProductId(productId);
		setFormId(formId);
		setPackId(packId);
		setRootName(rootName);
		setFullName(fullName);
		setPackDescription(packDescription);
		setCompanyName(companyName);
		setForm(form);
		setStrength(strength);
		setOrderNo(orderNo);
		setLegalText(legalText);
		setNhsFlag(nhsFlag);
		setMpdText(mpdText);
		setFreqText(freqText);
		setSupplyUnits(supplyUnits);
		setSuggestedSupplyValue(suggestedSupply);
		setSuggestedPeriod(suggestedPeriod);
		setControlledDrug(controlledDrug);
		setPersAdmin(persAdmin);
		setCsm(csm);
		setPackSize(pSize);
		setNursePrescribable(isNursePrescribable);
		setExtendedNursePrescribable(isExtendedNursePrescribable);
		setNumberOfCharges(numberOfCharges);
		setPcddId(pcddId);
		setHighRisk(highRisk);
		setProductType(productType);
		setOxygen(oxygen);
		setFreeOfChargeContraception(freeOfChargeContraception);
		setInstalmentDispensed(instalmentDispensed);
		setClinicalSetId(clinicalSetId);
		setHasReplacements(hasReplacements);
		setPickListOrder(pickListOrder);
		setPickListOrder2(pickListOrder2);
		setDmdUnitOfMeasure(dmdUnitOfMeasure);
		setDmdUnitOfMeasureDesc(dmdUnitofMeasureDesc);
		setMultiLexToDmdUnitRatio(multiLexToDmdUnitRatio);
		setOrderableMedication(orderableMedication);
		setDoseUnits(doseUnits);
		setPrescribeBrandOrGeneric(prescribeBrandOrGeneric);
		setGeneric(generic);
		setProductStatus(productStatus);
		setWritingStyle(writingStyle);
		setGenericProductId(genericProductId);
		setProductIdLong(productIdLong);
		setPickListDisplay(pickListDisplay);
		setInCluster(inCluster);

		// Only logs when pickListOrder2 exceeds 90000000; the value is stored either way.
		if (pickListOrder2 > 90000000)
		{
			DiagnosticLog.logErrorMessage("Need to assess if our sorting method needs changing");
		}
	}


	/**
	 * Reads each field from an XML attribute, with defaults equal to the field initialisers, so a
	 * missing attribute leaves the value a new drug would have.
	 */
	public void readFromProperties(XmlTag tag)
	{
		setProductId(tag.getLongAttributeOr("ProdId", -1));
		setFormId(tag.getIntAttribute("FormId", -1));
		setPackId(tag.getIntAttribute("PackId", -1));
		setRootName(tag.getStringAttributeOr("RootName", ""));
		setFullName(tag.getStringAttributeOr("FullName", ""));
		setPackDescription(tag.getStringAttributeOr("PackDescription", ""));
		setCompanyName(tag.getStringAttributeOr("CompanyName", ""));
		setForm(tag.getStringAttributeOr("Form", ""));
		setStrength(tag.getStringAttributeOr("Strength", ""));
		setOrderNo(tag.getStringAttributeOr("OrderNo", ""));
		setLegalText(tag.getStringAttributeOr("LegalText", ""));
		setNhsFlag(tag.getFlagAttributeOr("NhsFlag", false));
		setMpdText(tag.getStringAttributeOr("MpdText", ""));
		setFreqText(tag.getStringAttributeOr("FreqText", ""));
		setSupplyUnits(tag.getStringAttributeOr("SupplyUnits", ""));
		setSuggestedSupplyValue(tag.getFloatAttributeOr("SuggestedSupply", -1F));
		setSuggestedPeriod(tag.getIntAttribute("SuggestedPeriod", -1));
		setControlledDrug(tag.getFlagAttributeOr("ControlledDrug", false));
		setPersAdmin(tag.getFlagAttributeOr("PersAdmin", false));
		setCsm(tag.getFlagAttributeOr("Csm", false));
		setPackSize(tag.getFloatAttributeOr("PackSize", -1F));
		setNursePrescribable(tag.getFlagAttributeOr("IsNursePrescribable", false));
		setExtendedNursePrescribable(tag.getFlagAttributeOr("IsExtendedNursePrescribable", false));
		setNumberOfCharges(tag.getIntAttribute("NumberOfCharges", -1));
		setPcddId(tag.getStringAttributeOr("PcddId", ""));
		setHighRisk(tag.getFlagAttributeOr("HighRisk", false));
		setProductType(tag.getIntAttribute("ProductType", -1));
		setOxygen(tag.getFlagAttributeOr("Oxygen", false));
		setFreeOfChargeContraception(tag.getFlagAttributeOr("FreeOfChargeContraception", false));
		setInstalmentDispensed(tag.getFlagAttributeOr("InstalmentDispensed", false));
		setClinicalSetId(tag.getIntAttribute("ClinicalSetId", -1));
		setHasReplacements(tag.getFlagAttributeOr("HasReplacements", false));
		setPickListOrder(tag.getIntAttribute("PickListOrder", -1));
		setPickListOrder2(tag.getIntAttribute("PickListOrder2", -1));
		setDmdUnitOfMeasure(tag.getStringAttributeOr("DmdUnitOfMeasure", ""));
		setDmdUnitOfMeasureDesc(tag.getStringAttributeOr("DmdUnitOfMeasureDesc", ""));
		setMultiLexToDmdUnitRatio(tag.getFloatAttributeOr("MultiLexToDmdUnitRatio", -1F));
		setOrderableMedication(tag.getFlagAttributeOr("OrderableMedication", false));
		setDoseUnits(tag.getStringAttributeOr("DoseUnits", ""));
		setPrescribeBrandOrGeneric(tag.getIntAttribute("PrescribeBrandOrGeneric", -1));
		setGeneric(tag.getFlagAttributeOr("Generic", false));
		setProductStatus(tag.getIntAttribute("ProductStatus", -1));
		setWritingStyle(tag.getIntAttribute("WritingStyle", -1));
		setGenericProductId(tag.getIntAttribute("GenericProductId", -1));
		// The "ProductId" attribute fills encodedId. The triple's product id comes from
		// "ProdId".
		setProductIdLong(tag.getLongAttributeOr("ProductId", -1));
		setPickListDisplay(tag.getFlagAttributeOr("PickListDisplay", false));
		setInCluster(tag.getStringAttributeOr("InCluster", ""));
	}

	/**
	 * Returns a fresh empty drug on every call.
	 */
	@Override
	public RecordSource getParent()
	{
		return new MultilexDrug();
	}

	/**
	 * This and the other table accessors below call DrugProductTable.buildIndex() on every call
	 * and return one property of the result.
	 */
	@Override
	public String getTableName()
	{
		DrugProductTable table = DrugProductTable.buildIndex();

		return table.getFileName();
	}


	@Override
	public String getSortExpression()
	{
		DrugProductTable table = DrugProductTable.buildIndex();

		return table.getFileSetName();
	}


	@Override
	public String getAlias()
	{
		DrugProductTable table = DrugProductTable.buildIndex();

		return table.getAlias();
	}


	@Override
	public boolean isSortable()
	{
		DrugProductTable table = DrugProductTable.buildIndex();

		return table.usesIndexColumns();
	}

	@Override
	public DataList getRecords()
	{
		DrugProductTable table = DrugProductTable.buildIndex();

		return table.getIndexColumns();
	}


	/**
	 * Replaces each listed string field with the TextSanitizer result. It is called only from
	 * addToIndex, before a drug enters the cache.
	 */
	private void internStrings()
	{
		rootName               = TextSanitizer.sanitize(rootName);
		packDescription        = TextSanitizer.sanitize(packDescription);
		companyName            = TextSanitizer.sanitize(companyName);
		form                   = TextSanitizer.sanitize(form);
		strength               = TextSanitizer.sanitize(strength);
		orderNo                = TextSanitizer.sanitize(orderNo);
		legalText              = TextSanitizer.sanitize(legalText);
		mpdText                = TextSanitizer.sanitize(mpdText);
		freqText               = TextSanitizer.sanitize(freqText);
		supplyUnits            = TextSanitizer.sanitize(supplyUnits);
		pcddId               = TextSanitizer.sanitize(pcddId);
		dmdUnitOfMeasure     = TextSanitizer.sanitize(dmdUnitOfMeasure);
		dmdUnitOfMeasureDesc = TextSanitizer.sanitize(dmdUnitOfMeasureDesc);
		doseUnits            = TextSanitizer.sanitize(doseUnits);
		inCluster            = TextSanitizer.sanitize(inCluster);
	}


	/**
	 * Always returns the full triple, unlike getKeyString, which fixes the pack to 0; for example,
	 * "12;3;5".
	 */
	@Override
	public String getItemIdentifier()
	{
		return productId + ";" + formId + ";" + packId;
	}


	@Override
	public String getTitle()
	{
		return getFullName();
	}


	@Override
	public String getQuaternaryText()
	{
		return null;
	}


	/**
	 * Returns the current list without taking cacheLock; after resetCaches, a list returned
	 * earlier no longer receives new drugs.
	 */
	public static DataList getCachedList()
	{
		return cacheList;
	}


	/**
	 * Runs a CurrentUserFlag task for this drug at once through TaskRunner2 and unboxes its
	 * Boolean result.
	 */
	public boolean isLoadedFlag()
	{
		return ((Boolean)TaskRunner2.executeNow(new CurrentUserFlag(this))).booleanValue();
	}


	/**
	 * Runs a CurrentUserPatients task at once and returns its result cast to DataList.
	 */
	public static DataList getAllDrugsCached()
	{
		return (DataList)TaskRunner2.executeNow(new CurrentUserPatients());
	}


	/**
	 * Drugs with placeholder ids, as isRealProduct defines them, are flagged.
	 */
	@Override
	public boolean isFlagged()
	{
		return !isRealProduct();
	}


	/**
	 * Flagged records also append rootName. For example, product -1, form 2, pack 0 with root
	 * "Aspirin" gives "-1;2;0;Aspirin", while real products give the bare triple.
	 */
	@Override
	public String getTextKey()
	{
		if (isFlagged())
		{
			return productId + ";" + formId + ";" + packId + ";" + rootName;
		}
		else
		{
			return productId + ";" + formId + ";" + packId;
		}
	}


	@Override
	public String getKeyText()
	{
		return getRootName();
	}


	/**
	 * True when any of this drug's product group ids equals the getVersion() of any list element,
	 * and each element must be a ShortValued. Groups are loaded on first use, and if loading
	 * yields null it is tried again on the next call. An empty actionGroups list, or a drug with
	 * no groups, gives false.
	 */
	@Override
	public boolean matchesAny(List actionGroups)
	{
		loadProductGroups();

		if ((productGroups == null) || (productGroups.length == 0)) return false;

		for (int index = 0; index < actionGroups.size(); index++)
		{
			ShortValued parent = (ShortValued)actionGroups.get(index);

			short uniqueId = parent.getVersion();

			for (int i = 0; i < productGroups.length; i++)
			{
				if (productGroups[i] == uniqueId)
				{
					return true;
				}
			}
		}
		return false;
	}


	private void loadProductGroups()
	{
		if (productGroups != null) return;

		productGroups = ProductAction.loadActionIds(getIdHash());
	}


	/**
	 * Looks through all VaccineLookup entries for ones without hasFlag64 whose description is
	 * exactly "SARS-2 Coronavirus". Returns true when this drug's product and form appear in the
	 * drug list of such an entry; no vaccines, or no match, gives false.
	 */
	@Override
	public boolean isDeleted()
	{
		DataList vaccines = VaccineLookup.getAll();

		if (DataList.isNullOrEmpty(vaccines)) return false;

		for (int index = 0; index < vaccines.size(); index++)
		{
			VaccineLookup vaccine = (VaccineLookup)vaccines.get(index);

			String  term         = vaccine.getContentDescText();
			boolean isNotNhsFlag = vaccine.hasFlag64();

			// term must not be null here, since equals is called on it.
			if (isNotNhsFlag || !term.equals("SARS-2 Coronavirus")) continue;

			if (matchesSensitivity(vaccine)) return true;
		}
		return false;
	}


	// takes a vaccine and determines whether or not this MultilexDrug matches on its product and form id
	private boolean matchesSensitivity(VaccineLookup vaccine)
	{
		// Drug entries are separated by "|" and each is parsed for its first two fields only. The
		// pack id is ignored, so every pack of a matching product and form counts as a match.
		DataList drugs = StringUtils.splitToList(vaccine.getDrugs(), "|");

		for (int index = 0; index < drugs.size(); index++)
		{
			String drug = (String)drugs.get(index);

			long productId = AbstractMedicationItem.parseFirstField(drug);
			int  formId    = AbstractMedicationItem.parseSecondField(drug);

			if ((this.productId == productId) && (this.formId == formId)) return true;
		}
		return false;
	}

	/** Reads each row of a query on getColumnNames into a new drug, in row order. */
	@Override
	public DataList readFromStream(RecordReader reader, NodeFilter filter)
	{
		DataList drugs = new DataList();
		while (reader.next())
		{
			// A new instance per row keeps each record separate in the returned list.
			MultilexDrug drug = new MultilexDrug();
			drug.load(reader);
			drugs.add(drug);
		}
		return drugs;
	}
}
