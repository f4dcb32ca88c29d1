/*
 * Builds the list of Alert objects shown for one drug against a patient's allergies,
 * sensitivities, other medications and precautions. buildAlerts calls each checker in a fixed
 * sequence and appends their results, so alert order follows that sequence. Most checkers turn the
 * patient data into id or quoted-code lists, ask the static AlertDataSource for matching rows, and
 * format each row into an Alert with a numeric type. Precautions take one of two paths: a direct
 * SQL query against entity tables, or data-source lookups whose code-based results are merged by
 * text and common ancestor code. setDataSource must run before any lookup, since every checker
 * reads that shared field.
 */
package app.clinical;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class DrugAlertBuilder
{
	private static AlertDataSource dataSource = null;

	public static void setDataSource(AlertDataSource source)
	{
		dataSource = source;

	}

	/**
	 * Results are appended as allergy, sensitivity, interaction, existing medication, duplicate
	 * therapy, patient review, then precautions; interactingDrugs feeds three of these checkers,
	 * each of which builds its own id list from it.
	 */
	public static DataList buildAlerts(
		MultilexDrug drug, DataList interactingDrugs, DataList sensitivityDrugs,
		DataList sensitivityClasses, DataList sensitivityGroups, float age,
		String sex, DataList precautionCodes, DataList allergyCodes, ObjectSet source)
	{
		DataList alerts = new DataList();

		alerts.addAll(allergyConflicts(drug, allergyCodes));
		alerts.addAll(sensitivityAlerts(drug, sensitivityDrugs, sensitivityClasses, sensitivityGroups));
		alerts.addAll(interactionAlerts(drug, interactingDrugs));
		alerts.addAll(existingMedicationAlerts(drug, interactingDrugs));
		alerts.addAll(duplicateTherapyAlerts(drug, interactingDrugs));
		alerts.addAll(getPatientAlerts(drug));

		// When hasLoginCount is true, precautions come from the direct query, applyThreeCodeRules
		// gets the three code-based type ids and the list is sorted by Alert.MARKER;
		// precautionCodes is then unused, while on the other path source is unused.
		if (Session2.getDeviceStore().hasLoginCount())
		{
			final DataList alertPrecautions = getPrecautionAlerts(drug, sex, source, age);
			WarningRules.applyThreeCodeRules(
				alertPrecautions,
				18, 20, 19);
			alertPrecautions.sortBy(Alert.MARKER);
			alerts.addAll(alertPrecautions);
		}
		else
		{
			alerts.addAll(getPrecautions(drug, age, sex));
			alerts.addAll(getPrecautionsForCodes(drug, precautionCodes, age, sex));
		}

		return alerts;
	}

	/**
	 * Groups the diagnoses by read code and sends each code wrapped in single quotes, e.g. ABC
	 * becomes 'ABC', to findAllergyMatches; the first value of each returned pair names the
	 * matched code, whose diagnoses are then looked up again to build the alert text.
	 */
	private static DataList allergyConflicts(MultilexDrug drug, DataList allergyCodes)
	{
		DataList alerts = new DataList();
		// If allergyCodes is empty no lookup is made and an empty list is returned.
		if (!CollectionUtils.isEmpty(allergyCodes))
		{
			final DataList quotedCodes = new DataList();
			final HashMap codeMap = new HashMap();
	
			for (int i = 0, limit = allergyCodes.size(); i < limit; i++)
			{
				final ClinicalEvent diagnosis = (ClinicalEvent) allergyCodes.get(i);
				final String readCode = diagnosis.getReadCode();
				// Several diagnoses can share a code; they collect in one list, while the code is
				// quoted once per diagnosis, so repeated codes reach the data source repeatedly.
				DataList list = (DataList) codeMap.get(readCode);
	
				if (list == null)
				{
					list = new DataList();
					codeMap.put(readCode, list);
				}
	
				list.add(diagnosis);
				quotedCodes.add("'" + readCode + "'");
			}
	
			final long drugIdHash = drug.getIdHash();
			final DataList allergyMatches = dataSource.findAllergyMatches(drugIdHash, quotedCodes);
	
			for (int i = 0, limit = allergyMatches.size(); i < limit; i++)
			{
				StringPair match = (StringPair) allergyMatches.get(i);
				final String readCode = match.getFirst();
				final DataList diagnoses = (DataList) codeMap.get(readCode);
	
				if (diagnoses == null)
				{
					DiagnosticLog.logErrorMessage(
						"null diags for ReadCode " + readCode);
				}
	
				// Sorts the shared list in place by DT_EVENT_KEY and takes its last entry, so each
				// match shows that diagnosis's HTML-escaped display code, with a notes hint when
				// it has note text.
				diagnoses.sortBy(AbstractClinicalEntry.DT_EVENT_KEY);
	
				final ClinicalEvent diagnosis = (ClinicalEvent) diagnoses.last();
				String readCodeDesc = HtmlText.escapeHtml(diagnosis.getDisplayCode());
	
				if (!StringUtils.isEmpty(diagnosis.getNoteText()))
				{
					readCodeDesc += " (see record for notes)";
				}
	
				final Alert alert = Alert.create(10,
					"Medication conflicts with allergy: " + readCodeDesc);
				alert.setSource(match);
				alerts.add(alert);
			}
		}

		return alerts;
	}

	/**
	 * Collects alerts from three independent sources, each skipped when its list is empty:
	 * specific drugs, drug classes limited to entries with this drug's name key and form, and
	 * action groups.
	 */
	private static DataList sensitivityAlerts(
		MultilexDrug drug, DataList sensitivityDrugs, DataList sensitivityClasses,
		DataList sensitivityGroups)
	{
		final DataList alerts = new DataList(50);

		if (!CollectionUtils.isEmpty(sensitivityDrugs))
		{
			final DataList sensitivityDrugIds = new DataList();

			for (int i = 0, limit = sensitivityDrugs.size(); i < limit; i++)
			{
				final long temp = ((MultilexDrug) sensitivityDrugs.get(i)).getIdHash();
				// Drug ids go to the data source as decimal strings, whereas the class branch
				// below passes Long objects.
				sensitivityDrugIds.add("" + temp);
			}

			addPrecautionSensitivities(drug, alerts, sensitivityDrugIds);
		}

		if (!CollectionUtils.isEmpty(sensitivityClasses))
		{
			final DataList matchingDrugIds = new DataList();

			for (int i = 0, limit$ = sensitivityClasses.size(); i < limit$; i++)
			{
				final MultilexDrug temp = (MultilexDrug) sensitivityClasses.get(i);
				final String tempNameKey = temp.getNameKey();
				final String drugNameKey = drug.getNameKey();
				final String tempForm = temp.getForm();
				final String drugForm = drug.getForm();

				// Both name key and form must match; if no class entry matches,
				// findIngredientSensitivities is not called at all.
				if (tempNameKey.equals(drugNameKey) && tempForm.equals(drugForm))
				{
					matchingDrugIds.add(Long.valueOf(temp.getIdHash()));
				}
			}

			if (!CollectionUtils.isEmpty(matchingDrugIds))
			{
				addClassSensitivities(drug, alerts, matchingDrugIds);
			}
		}

		if (!CollectionUtils.isEmpty(sensitivityGroups))
		{
			addActionGroupSensitivities(drug, alerts, sensitivityGroups);
		}

		return alerts;
	}

	/**
	 * Each returned CompositeKey packs a product and form into its id, split by toDisplayUnits and
	 * toCanonicalUnits and resolved with MultilexDrug.lookup; unresolved records are logged and
	 * skipped, and the key's first and second values appear as first~second.
	 */
	private static void addPrecautionSensitivities(
		MultilexDrug drug,
		DataList alerts,
		DataList sensitivityDrugIds)
	{
		final long drugIdHash = drug.getIdHash();
		final DataList sensitivities = dataSource.findSensitivityRecords(drugIdHash, sensitivityDrugIds);

		for (int i = 0, limit = sensitivities.size(); i < limit; i++)
		{
			final CompositeKey key = (CompositeKey) sensitivities.get(i);
			final long temp = key.getId();
			final String first = key.getFirst();
			final String second = key.getSecond();

			long recordProduct = AbstractMedicationItem.toDisplayUnits(temp);
			final long recordForm = AbstractMedicationItem.toCanonicalUnits(temp);
			final MultilexDrug record =
				MultilexDrug.lookup(recordProduct, (int) recordForm, 0);

			if (record == null)
			{
				DiagnosticLog.logErrorMessage(
					"null drug for prod " + recordProduct + " form " + recordForm);
				continue;
			}

			final String rootName = record.getRootName();
			final String sensitivity = first + "~" + second;
			final Alert alert =
				Alert.create(10,
					HtmlText.escapeHtml("Patient has a sensitivity to " + rootName
					+ " (" + sensitivity + ")"));
			alert.setSource(key);
			alerts.add(alert);
		}
	}

	/**
	 * Works like addPrecautionSensitivities, but the drug is identified by getId, rows are
	 * LongHolder ids, and each alert names the record's full name with no source set.
	 */
	private static void addClassSensitivities(
		MultilexDrug drug,
		DataList alerts,
		DataList sensitivityClassIds)
	{
		final long drugIdHash = drug.getId();
		final DataList sensitivities = dataSource.findIngredientSensitivities(drugIdHash, sensitivityClassIds);

		for (int i = 0, limit = sensitivities.size(); i < limit; i++)
		{
			final long temp = ((LongHolder) sensitivities.get(i)).getValue();
			final long recordProduct = AbstractMedicationItem.toDisplayUnits(temp);
			final long recordForm = AbstractMedicationItem.toCanonicalUnits(temp);
			final MultilexDrug record =
				MultilexDrug.lookup(recordProduct, (int) recordForm, 0);

			if (record == null)
			{
				DiagnosticLog.logErrorMessage(
					"null drug for prod " + recordProduct + " form " + recordForm);
				continue;
			}

			final String fullName = HtmlText.escapeHtml(record.getFullName());
			alerts.add(Alert.create(
				10, "Patient has sensitivity to " + fullName));
		}
	}

	private static void addActionGroupSensitivities(
		MultilexDrug drug, DataList alerts, DataList sensitivityGroups)
	{
		final long drugIdHash = drug.getIdHash();
		// Groups are loaded before findByActionId and getGroupTree are used below.
		ActionGroup.loadGroups();

		final DataList sensitivities = dataSource.getSensitivityGroups(drugIdHash);

		// For each requested action id, every node of that group's tree is checked against the
		// drug's sensitivity group ids; the break only ends the inner search, so each matching
		// node adds its own alert, e.g. two matching nodes give two identical alerts naming the
		// parent group.
		for (int i = 0; i < sensitivityGroups.size(); i++)
		{
			// Elements of sensitivityGroups must be Long values; the int cast keeps only the low
			// 32 bits.
			final int actionId = (int) ((Long) sensitivityGroups.get(i)).longValue();
			final ActionGroup parentGroup = ActionGroup.findByActionId(actionId);
			final DataList tree = ActionGroup.getGroupTree(parentGroup);

			for (int j = 0; j < tree.size(); j++)
			{
				final int recordId = ((ActionGroup) tree.get(j)).getActionId();

				for (int k = 0; k < sensitivities.size(); k++)
				{
					if (recordId == ((IntHolder) sensitivities.get(k)).getValue())
					{
						String groupName =
							HtmlText.escapeHtml("Patient has a sensitivity to all drugs in action group "
									+ parentGroup.getActionText());
						alerts.add(Alert.create(
							10, groupName));
						break;
					}
				}
			}
		}
	}

	private static DataList interactionAlerts(
		MultilexDrug drug, DataList interactingDrugs)
	{
		DataList alerts = new DataList();

		if (CollectionUtils.isEmpty(interactingDrugs))
		{
			return alerts;
		}

		final long drugIdHash = drug.getIdHash();
		final DataList drugIds = new DataList();
		final int totalInteractions = interactingDrugs.size();
		// Keys are boxed Long values, and the later get with a long id also boxes to Long, which
		// is why the lookup finds the drug.
		final java.util.Map drugMap = new java.util.HashMap();

		for (int i = 0; i < totalInteractions; i++)
		{
			final MultilexDrug temp = (MultilexDrug) interactingDrugs.get(i);
			final long tempIdHash = temp.getIdHash();
			drugIds.add("" + tempIdHash);
			drugMap.put(tempIdHash, temp);
		}

		final DataList interactions = dataSource.findInteractions(drugIdHash, drugIds);

		for (int i = 0, limit = interactions.size(); i < limit; i++)
		{
			// Each SyncRecord carries the interacting drug id, the interaction text as its name, a
			// count copied onto the alert, and a style id in its timestamp that picks the sentence
			// layout.
			final SyncRecord syncRecord = (SyncRecord) interactions.get(i);
			final long id = syncRecord.getId();
			final String fullName = syncRecord.getName();
			final int ltsClinId = syncRecord.getCount();
			final long styleId = syncRecord.getTimestamp();
			final String interactionDesc =
				((MultilexDrug) drugMap.get(id)).getFullName();
			final String interactionType = "Interaction with " + interactionDesc + ": ";
			String style = "";
			final String drugFullName = drug.getFullName();

			// For drug D, interacting drug X and text T: style 1 gives Interaction with X: D T X,
			// style 2 gives Interaction with X: T X, style 3 gives Interaction with X: T, and
			// unknown styles are logged and laid out like style 1.
			if (styleId == 1L)
			{
				style = interactionType + drugFullName + " " + fullName + " "
						+ interactionDesc;
			}
			else if (styleId == 2L)
			{
				style = interactionType + fullName + " " + interactionDesc;
			}
			else if (styleId == 3L)
			{
				style = interactionType + fullName;
			}
			else
			{
				DiagnosticLog.logErrorMessage("Unknown style ID " + styleId);
				style = interactionType + drugFullName + " " + fullName + " " + interactionDesc;
			}

			final Alert alert = Alert.create(11, style);
			alert.setCount(ltsClinId);
			alerts.add(alert);
		}

		return alerts;
	}

	/**
	 * Uses the same id list and lookup map as interactionAlerts; each returned IdNamePair becomes
	 * Patient is already on, its name, then the matched drug's full name in brackets.
	 */
	private static DataList existingMedicationAlerts(
		MultilexDrug drug, DataList interactingDrugs)
	{
		final DataList alerts = new DataList();

		if (!CollectionUtils.isEmpty(interactingDrugs))
		{
			final long drugIdHash = drug.getIdHash();
			final DataList drugIds = new DataList();
			final int totalInteractions = interactingDrugs.size();
			final java.util.Map drugMap = new java.util.HashMap();

			for (int i = 0; i < totalInteractions; i++)
			{
				final MultilexDrug temp = (MultilexDrug) interactingDrugs.get(i);
				final long tempIdHash = temp.getIdHash();
				drugIds.add("" + tempIdHash);
				drugMap.put(tempIdHash, temp);
			}

			final DataList interactions =
				dataSource.findExistingMedications(drugIdHash, drugIds);

			for (int i = 0, limit = interactions.size(); i < limit; i++)
			{
				final IdNamePair interaction = (IdNamePair) interactions.get(i);
				final long id = interaction.getId();
				final String shortName = interaction.getName();
				final String interactionDesc =
					((MultilexDrug) drugMap.get(id)).getFullName();
				alerts.add(Alert.create(12,
					"Patient is already on " + shortName
					+ " (" + interactionDesc + ")"));
			}
		}

		return alerts;
	}

	private static DataList duplicateTherapyAlerts(
		MultilexDrug drug, DataList interactingDrugs)
	{
		final DataList alerts = new DataList();

		if (!CollectionUtils.isEmpty(interactingDrugs))
		{
			final long drugIdHash = drug.getIdHash();
			final DataList drugIds = new DataList();
			final int totalInteractions = interactingDrugs.size();
			final java.util.Map drugMap = new java.util.HashMap();

			for (int i = 0; i < totalInteractions; i++)
			{
				final MultilexDrug temp = (MultilexDrug) interactingDrugs.get(i);
				final long tempIdHash = temp.getIdHash();
				drugIds.add("" + tempIdHash);
				drugMap.put(tempIdHash, temp);
			}

			final DataList interactions =
				dataSource.findDuplicateTherapies(drugIdHash, drugIds);
			// Titles are grouped per interacting drug id, so one alert is built per drug rather
			// than per returned row.
			final HashMap drugInteractionMap = new HashMap();

			for (int i = 0, limit = interactions.size(); i < limit; i++)
			{
				final IdTitlePair interaction = (IdTitlePair) interactions.get(i);
				final long id = interaction.getId();
				final String shortName = interaction.getTitle();
				DataList interactionList = (DataList) drugInteractionMap.get(id);

				if (interactionList == null)
				{
					interactionList = new DataList();
					drugInteractionMap.put(id, interactionList);
				}

				interactionList.add(shortName);
			}

			// Alerts follow HashMap key order, which is not guaranteed to match the row order.
			final Set interactingDrugIds = drugInteractionMap.keySet();
			final DataList interactingDrugIdList = new DataList(interactingDrugIds);

			for (int i = 0, limit = interactingDrugIdList.size(); i < limit; i++)
			{
				final Long interactingDrugIdObj =
					(Long) interactingDrugIdList.get(i);
				final DataList interactionList =
					(DataList) drugInteractionMap.get(interactingDrugIdObj);
				String warningMsg =
					"Patient already on " + (String) interactionList.first();

				final int listSize = interactionList.size();

				// Titles A, B, C give Patient already on A, B and C; the loop adds only the middle
				// titles, so two titles give A and B and one gives just A.
				if (listSize > 1)
				{
					for (int j = 1; j < listSize - 1; j++)
					{
						final String currentList = (String) interactionList.get(j);
						warningMsg += ", " + currentList;
					}

					final String lastItemInList = (String) interactionList.last();
					warningMsg += " and " + lastItemInList;
				}

				final MultilexDrug temp =
					(MultilexDrug) drugMap.get(interactingDrugIdObj);
				warningMsg += " (" + temp.getFullName() + ") ";
				alerts.add(Alert.create(13, warningMsg));
			}
		}

		return alerts;
	}

	/**
	 * Only high-risk drugs are checked; each review becomes title (detail) with type 14.
	 */
	public static DataList getPatientAlerts(MultilexDrug drug)
	{
		final DataList alerts = new DataList();

		if (drug.isHighRisk())
		{
			final long drugIdHash = drug.getIdHash();
			final DataList warnings = dataSource.getPatientReviews(drugIdHash);

			for (int i = 0, limit = warnings.size(); i < limit; i++)
			{
				final PatientWarning warning = (PatientWarning) warnings.get(i);
				final String warningTitle = warning.getTitle();
				final String details = warning.getDetail();
				final String text = warningTitle + " (" + details + ")";
				alerts.add(Alert.create(14, text));
			}
		}

		return alerts;
	}

	/**
	 * Looks up precautions by clinical set, sex id and age and adds them in non-code mode, so
	 * types 15 to 17 are used. An unknown warning position makes the result Alert.empty(), while
	 * an empty lookup returns the fresh empty list.
	 */
	private static DataList getPrecautions(
		MultilexDrug drug,
		float age,
		String sex)
	{
		DataList alerts = new DataList();
		boolean hasWarnings = false;
		final long sexFilter = sexToId(sex);
		final int clinicalSetId = drug.getClinicalSetId();
		final DataList warnings = dataSource.findPrecautions(clinicalSetId, sexFilter, age);

		hasWarnings = addWarnings(warnings, alerts, false);

		if (!hasWarnings)
		{
			return Alert.empty();
		}

		return alerts;
	}

	/**
	 * Read codes are normalised and single-quoted, matching precautions are typed 18 to 20 with
	 * their codes attached, then each type is merged separately and the results are joined in the
	 * order 19, 18, 20.
	 */
	private static DataList getPrecautionsForCodes(
		MultilexDrug drug,
		DataList codes,
		float age,
		String sex)
	{
		DataList alerts = new DataList();

		if (CollectionUtils.isEmpty(codes))
		{
			return alerts;
		}

		final long sexFilter = sexToId(sex);
		final DataList quotedCodes = new DataList();

		for (int i = 0; i < codes.size(); i++)
		{
			final String code = StringUtils.normalise(((ClinicalEvent) codes.get(i)).getReadCode());
			quotedCodes.add("'" + code + "'");
		}

		final int clinicalSetId = drug.getClinicalSetId();
		boolean hasWarnings = false;
		final boolean isCtv3OrReadCode = true;
		final DataList warnings =
			dataSource.findPrecautionsByCodes(clinicalSetId, sexFilter, age, quotedCodes);
		hasWarnings = addWarnings(warnings, alerts, isCtv3OrReadCode);

		if (!hasWarnings)
		{
			return Alert.empty();
		}

		final DataList standardWarnings =
			safeMergeWarnings(alerts, 19);
		final DataList precautionWarnings =
			safeMergeWarnings(alerts, 18);
		final DataList contraWarnings =
			safeMergeWarnings(alerts, 20);

		// mergedWarnings is the same list object as standardWarnings, so the other two lists are
		// appended into it.
		DataList mergedWarnings = standardWarnings;
		mergedWarnings.addAll(precautionWarnings);
		mergedWarnings.addAll(contraWarnings);

		return mergedWarnings;
	}

	/**
	 * M maps to 2 and F to 3, ignoring case; any other value gives 0. sex must be non-null because
	 * equalsIgnoreCase is called on it.
	 */
	private static long sexToId(String sex)
	{
		long sexFilter = 0;

		if (sex.equalsIgnoreCase("M"))
		{
			sexFilter = 2;
		}
		else if (sex.equalsIgnoreCase("F"))
		{
			sexFilter = 3;
		}

		return sexFilter;
	}

	/**
	 * Each KeyValueItem supplies the alert text as key, the read code as value and the warning
	 * kind as position: 0, 1 and 2 map to 16, 15 and 17, or to 19, 18 and 20 when isCtv3OrReadCode
	 * is set. Returns true after all items, including for an empty list; any other position logs
	 * and returns false at once, leaving earlier alerts in the list.
	 */
	private static boolean addWarnings(
		DataList warnings, DataList alerts, boolean isCtv3OrReadCode)
	{
		String code = null;
		int type = -1;

		for (int i = 0, limit = warnings.size(); i < limit; i++)
		{
			final KeyValueItem warning = (KeyValueItem) warnings.get(i);
			String key = null;
			String value = null;
			key = warning.getKey();
			value = warning.getValue();
			code = value;

			type = warning.getPosition();

			Alert alert = null;

			if (type == 0)
			{
				int alertType = 16;

				if (isCtv3OrReadCode)
				{
					alertType = 19;
				}

				alert = Alert.create(alertType, key);
			}
			else if (type == 1)
			{
				int alertType = 15;

				if (isCtv3OrReadCode)
				{
					alertType = 18;
				}

				alert = Alert.create(alertType, key);
			}
			else if (type == 2)
			{
				int alertType = 17;

				if (isCtv3OrReadCode)
				{
					alertType = 20;
				}

				alert = Alert.create(alertType, key);
			}
			else
			{
				DiagnosticLog.logErrorMessage(
					"Unknown warning type " + type);
				return false;
			}

			// The code is attached even when ReadCode.getByCode finds nothing; the missing entry
			// is only logged.
			if (isCtv3OrReadCode)
			{
				ReadCode readCode = ReadCode.getByCode(code);

				if (readCode == null)
				{
					DiagnosticLog.logErrorMessage("Null read code for code " + code);
				}

				alert.setCode(code);
			}

			alerts.add(alert);
		}

		return true;
	}

	/**
	 * Any exception from mergeWarnings is logged with reference-table debug info and replaced by
	 * Alert.empty(), so one failing type does not lose the other types' warnings in
	 * getPrecautionsForCodes.
	 */
	private static DataList safeMergeWarnings(DataList warnings, int type)
	{
		DataList standardWarnings = new DataList();

		try
		{
			standardWarnings = mergeWarnings(warnings, type);
		}
		catch (Exception ex)
		{
			DiagnosticLog.logException(ex);
			ReferenceTableDebugLogger.logDebugInfo();

			standardWarnings = Alert.empty();
		}

		return standardWarnings;
	}

	/**
	 * Merges in three passes: keep only the given type, combine the distinct trimmed texts for
	 * each code into one sorted comma list, then group codes that share the same combined text.
	 * Each text group becomes one alert under its single code, one alert under the codes' first
	 * common ancestor, or one alert per code when no usable ancestor is found.
	 */
	private static DataList mergeWarnings(DataList warnings, int type)
	{
		final DataList firstMerge = Alert.filterByType(warnings, type);

		if (CollectionUtils.isEmpty(firstMerge))
		{
			return firstMerge;
		}

		final java.util.Map warningMap = new java.util.HashMap();

		for (int i = 0; i < firstMerge.size(); i++)
		{
			final Alert warning = (Alert) firstMerge.get(i);
			final String warningName = warning.getName().trim();
			final String code = warning.getCode();
			DataList listForCode = (DataList) warningMap.get(code);

			if (listForCode == null)
			{
				listForCode = new DataList();
				warningMap.put(code, listForCode);
			}

			// Repeated texts for one code are dropped, e.g. two Avoid rows for the same code leave
			// one entry.
			listForCode.addIfAbsent((Object) warningName);
		}

		final DataList tempMerge = new DataList();
		final Set codes = warningMap.keySet();

		for (String code : (String[]) codes.toArray(new String[codes.size()]))
		{
			final DataList list = (DataList) warningMap.get(code);

			// Sorting before joining makes code A with texts y, x and code B with x, y both yield
			// x, y, so they land in the same group below.
			CollectionUtils.sortNatural(list);

			final String mergedName = DataList.join((Collection) list, ", ");
			final Alert oldWarning = new Alert();
			oldWarning.setType(type);
			oldWarning.setCode(code);
			oldWarning.setName(mergedName);
			tempMerge.add(oldWarning);
		}

		final DataList secondMerge = new DataList();
		final HashMap warningTextMap = new HashMap();
		final DataList warningTextKeys = new DataList();

		for (int i = 0; i < tempMerge.size(); i++)
		{
			Alert warning = (Alert) tempMerge.get(i);
			String warningName = warning.getName();
			DataList listForCode = (DataList) warningTextMap.get(warningName);

			if (listForCode == null)
			{
				listForCode = new DataList();
				warningTextMap.put(warningName, listForCode);
				warningTextKeys.add(warningName);
			}

			listForCode.add(warning);
		}

		// Groups are emitted in sorted text order rather than the HashMap order used to build
		// them.
		warningTextKeys.sort();

		for (int i = 0; i < warningTextKeys.size(); i++)
		{
			final String key = (String) warningTextKeys.get(i);
			final DataList warningsForText = (DataList) warningTextMap.get(key);

			if (warningsForText.size() == 1)
			{
				Alert warning = (Alert) warningsForText.first();
				final String code = warning.getCode();
				String warningText = buildCautionText(code, key, warningsForText);
				warning = Alert.create(type, warningText);
				secondMerge.add(warning);
			}
			else if (warningsForText.size() > 1)
			{
				// collect the ancestors of each warning's read code

				DataList common = new DataList();
				DataList codeLists = new DataList();

				// The first code's ancestor list is the candidate list and the other codes add
				// ancestor sets for findCommonAncestor; a code with no ReadCode entry throws here,
				// which safeMergeWarnings turns into an empty result for this type.
				for (int c = 0; c < warningsForText.size(); c++)
				{
					final Alert inner = (Alert) warningsForText.get(c);

					final String code = inner.getCode();
					final ReadCode temp = ReadCode.getByCode(code);

					if (c == 0)
					{
						common = temp.getAncestors();
					}
					else
					{
						codeLists.add(temp.getAncestorSet());
					}
				}

				ReadCode firstCommon = ReadCode.findCommonAncestor(common, codeLists);

				// not all read codes might have parents....

				if (firstCommon == null || firstCommon.isCode("....."))
				{
					// Logging the ancestors is diagnostic only; its exceptions are caught so the
					// per-code warnings below are still added.
					if (firstCommon == null)
					{
						try
						{
							for (int c = 0; c < warningsForText.size(); c++)
							{
								final Alert inner = (Alert) warningsForText.get(c);

								final String code = inner.getCode();
								ReadCode temp = ReadCode.getByCode(code);
								temp.logAncestors();
							}

							Log.debug("Found codes with null 'first common parent code'.");
						}
						catch (Exception ex)
						{
							Log.errorWithMessage(ex,
								"Found codes with null 'first common parent code', but had exception trying to log their ancestors.");
						}
					}

					// add separate warnings
					for (int c = 0; c < warningsForText.size(); c++)
					{
						// A common code equal to ..... is handled like no common code: each code
						// gets its own alert with only itself in the caution text.
						final Alert inner = (Alert) warningsForText.get(c);
						final DataList separateList = new DataList();
						separateList.add(inner);
						String warningText = buildCautionText(inner.getCode(), key, separateList);
						secondMerge.add(Alert.create(type, warningText));
					}
				}
				else
				{
					// build up caution text:

					final String code = firstCommon.getCode();
					// One alert for the whole group, headed by the ancestor's description and
					// listing every triggering code.
					String warningText = buildCautionText(code, key, warningsForText);
					Alert warning = new Alert();
					warning.setType(type);
					warning.setName(warningText);
					warning.setCode(code);
					secondMerge.add(warning);
				}
			}
		}

		return secondMerge;
	}

	/**
	 * Produces the heading code's description in italics, a colon and the warning text, then a
	 * line break and the triggering codes; for codes A and B with descriptions dA and dB the terms
	 * read " dA A,  dB B". Each part is escaped separately so only the i and br tags remain
	 * markup.
	 */
	private static String buildCautionText(
		String code, String key, DataList warningsForText)
	{
		String readCodeTerms = "";

		for (int c = 0; c < warningsForText.size(); c++)
		{
			final Alert inner = (Alert) warningsForText.get(c);

			String innerCode = inner.getCode();
			final String innerCodeDesc = ReadCode.lookupDescription(innerCode);
			readCodeTerms += " " + innerCodeDesc + " " + innerCode;

			if (c != warningsForText.size() - 1)
			{
				readCodeTerms += ", ";
			}
		}

		final String parentCodeDesc =
			HtmlText.escapeHtml(ReadCode.lookupDescription(code));
		final String text = HtmlText.escapeHtml(key);
		final String readCodeInnerTerms =
			HtmlText.escapeHtml(readCodeTerms);
		final String htmlCode = "<i>" + parentCodeDesc + "</i>";
		String warningText =
			htmlCode + ": " + text + "<br />Caution triggered by:" + readCodeInnerTerms;

		return warningText;
	}

	/**
	 * Used when hasLoginCount is true. Ctv3CodeEntry.loadByApp maps each queried code to a list of
	 * codes, and every query row yields one alert per code listed for its matched code, carrying
	 * the row's ordinal and alert type. Any exception is logged and the partial alerts are dropped
	 * for Alert.empty().
	 */
	public static DataList getPrecautionAlerts(
		MultilexDrug drug, String sex, ObjectSet source, float age)
	{
		// also match precautions linked to an empty code
		final KeyValueMap treeHierarchyMap =
			Ctv3CodeEntry.loadByApp(source);

		final DataList keysList = treeHierarchyMap.keyList();
		keysList.add("");
		// Giving the empty key its own entry lets the map get below find a list for rows matched
		// through the empty code.
		treeHierarchyMap.addToList("", "");

		final DataList alerts = new DataList(50);
		final String query = buildPrecautionQuery(drug, sex, keysList, age);

		try
		{
			final RecordReader reader =
				EntityDatabase.getInstance().queryRows(query, 1);
	
			while (reader.next())
			{
				// Columns are read in the SELECT order built by buildPrecautionQuery: text, code,
				// alert type, relevance id, ordinal; changing either side alone breaks these
				// reads.
				final String warningText = reader.readString();
				final String ctv3CodeId = reader.readString();
				final short alertType = reader.readShort();
				final int relId = reader.readInt();
				final int ordinal = reader.readInt();
				// The relevance id, not the alert type column, decides the warning type.
				final int warningType = warningTypeToId(warningText, relId);
				final DataList codes = (DataList) treeHierarchyMap.get(ctv3CodeId);
	
				for (int i = 0; i < codes.size(); i++)
				{
					String code = (String) codes.get(i);
					Alert alert = Alert.create(warningType, warningText);
					alert.setOrdinal(ordinal);
					alert.setAlertType(alertType);
					alert.setCode(code);
					alerts.add(alert);
				}
			}
	
			return alerts;
		}
		catch (Exception ex)
		{
			Log.error(ex);
		}
		
		return Alert.empty();
	}

	/**
	 * Joins the precaution table to the code-link table on PrecautionId, filtered by the drug's
	 * clinical set, an inclusive age range (age 42.5 passes AgeMin 18 and AgeMax 65), the sex ids
	 * from WarningRules.sexFilter and the code keys, including the empty one.
	 */
	private static String buildPrecautionQuery(
		MultilexDrug drug, String sex, DataList keysList, float age)
	{
		final DataList sexList = WarningRules.sexFilter(sex);
		final long clinicalSetId = drug.getClinicalSetId();
		final String precautionTable =
			Database.getDbNameForEntity(111);
		final String codeLinkTable =
			Database.getDbNameForEntity(110);
		// The builder comes from TempBuffers and is passed back through finishBuilder, which
		// returns the query string.
		final StringBuilder query = TempBuffers.borrowBuilder();

		query.append("SELECT alert.");
		query.append("DetailsText");
		query.append(", ");
		query.append("codeLink.");
		query.append("Code");
		query.append(", ");
		query.append("alert.");
		query.append("AlertType");
		query.append(", ");
		query.append("codeLink.");
		query.append("RelevanceId");
		query.append(", ");
		query.append("alert.");
		query.append("Ordinal");
		query.append(" FROM ");
		query.append(precautionTable);
		query.append(" alert, ");
		query.append(codeLinkTable);
		query.append(" codeLink");

		query.append(" WHERE alert.ClinicalSetId = ");
		query.append(clinicalSetId);
		query.append(" AND alert.PrecautionId = codeLink.PrecautionId");

		// age rules
		query.append(" AND alert.AgeMin <= ");
		query.append(age);
		query.append(" AND alert.AgeMax >= ");
		query.append(age);

		query.append(" AND ");
		DataList.appendSqlIn(query, (Collection) sexList, "alert.SexId");
		query.append(" AND ");
		DataList.appendSqlIn(query, (DataList<?>) keysList, "codeLink.Code");

		return TempBuffers.finishBuilder(query);
	}

	/**
	 * Relevance 0, 1 and 2 map to 19, 18 and 20; any other value is logged and treated as 19, e.g.
	 * 7 gives 19. warningText is used only in that log message.
	 */
	private static int warningTypeToId(String warningText, int warningType)
	{
		int id = -1;

		if (warningType == 0)
		{
			id = 19;
		}
		else if (warningType == 1)
		{
			id = 18;
		}
		else if (warningType == 2)
		{
			id = 20;
		}
		else
		{
			Log.debug(
				"Unknown warning type [" + warningType + "]. Will be treated as a standard warning. Warning text ["
					+ warningText + "]");
			id = 19;
		}

		return id;
	}

}
