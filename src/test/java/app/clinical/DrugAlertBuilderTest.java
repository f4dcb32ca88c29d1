/*
 * Runs DrugAlertBuilder.buildAlerts for a prescribed drug against a small fake reference set and
 * counts the resulting alerts by type. SmallReferenceSet reports an interaction only for the id
 * hash it was built with and always returns one general precaution. It returns empty lists for
 * every other lookup. The first test checks the interaction's message and count, and that the
 * interaction is the only drug-specific alert. The second test adds a sensitivity for a drug the
 * store cannot find and checks that the interaction is still raised.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

class DrugAlertBuilderTest
{
	/** A reference set holding one interaction and one contra-indication for the drug. */
	private static class SmallReferenceSet implements AlertDataSource
	{
		/**
		 * Id hash of the one drug this set reports an interaction with.
		 */
		private final long interactingIdHash;

		SmallReferenceSet(long interactingIdHash)
		{
			this.interactingIdHash = interactingIdHash;
		}

		public DataList findInteractions(long id, DataList ids)
		{
			DataList rows = new DataList();
			// The ids list is searched for the hash written as a string, so a row is added only
			// when the builder passes ids in that text form. The row's text is the wording of the
			// expected message, and its 3 becomes the alert's count.
			if (ids.contains("" + interactingIdHash))
				rows.add(new SyncRecord(interactingIdHash, "increases the effect of", 3, 2L));
			return rows;
		}

		public DataList findPrecautions(long clinicalSetId, long sexId, float age)
		{
			DataList rows = new DataList();
			// Returned whatever the clinical set, sex and age, so every call yields exactly one
			// contra-indication.
			rows.add(new KeyValueItem("Avoid in severe renal impairment", "", 2));
			return rows;
		}

		public DataList findAllergyMatches(long id, DataList ids) { return new DataList(); }
		public DataList findSensitivityRecords(long id, DataList ids) { return new DataList(); }
		public DataList findIngredientSensitivities(long id, DataList ids) { return new DataList(); }
		public DataList getSensitivityGroups(long id) { return new DataList(); }
		public DataList findExistingMedications(long id, DataList ids) { return new DataList(); }
		public DataList findDuplicateTherapies(long id, DataList ids) { return new DataList(); }
		public DataList getPatientReviews(long id) { return new DataList(); }
		public DataList findPrecautionsByCodes(long clinicalSetId, long sexId, float age, DataList codes) { return new DataList(); }
	}

	/**
	 * The form id is fixed at 1. The id hash given to the reference set is read from a drug built
	 * here.
	 */
	private static MultilexDrug drug(long productId, String name)
	{
		MultilexDrug drug = new MultilexDrug();
		drug.setProductId(productId);
		drug.setFormId(1);
		drug.setFullName(name);
		return drug;
	}

	@Test
	void anInteractionAndAContraIndicationAreRaisedFromTheReferenceSet()
	{
		MultilexDrug prescribed = drug(10, "Warfarin 1mg tablets");
		MultilexDrug current = drug(20, "Aspirin 75mg tablets");
		// The data source is static, so it is set before buildAlerts runs. It is built with
		// Aspirin's hash, so the interaction is against the current drug.
		DrugAlertBuilder.setDataSource(new SmallReferenceSet(current.getIdHash()));

		// Only the current-drugs list holds a drug. The other lists are empty and the last
		// argument is null.
		DataList alerts = DrugAlertBuilder.buildAlerts(prescribed, DataList.singleton(current), new DataList(),
				new DataList(), new DataList(), 40f, "M", new DataList(), new DataList(), null);

		// Type 11 is filtered for interactions and type 17 for contra-indications, as the expected
		// counts below rely on.
		DataList interactions = Alert.filterByType(alerts, 11);
		assertEquals(1, interactions.size());
		assertEquals("Interaction with Aspirin 75mg tablets: increases the effect of Aspirin 75mg tablets",
				((Alert) interactions.get(0)).getMessage());
		// The count 3 is the value passed into the interaction row by the reference set.
		assertEquals(3, ((Alert) interactions.get(0)).getCount());

		DataList contraIndications = Alert.filterByType(alerts, 17);
		assertEquals(1, contraIndications.size());
		// The general contra-indication is not drug specific; the interaction is.
		DataList specific = Alert.filterDrugSpecific(alerts);
		// The drug-specific filter must return a list equal to the interaction list, so the
		// general contra-indication is excluded.
		assertEquals(interactions, specific);
	}

	@Test
	void aSensitivityToADrugNotInTheStoreStillLetsTheOtherAlertsBeRaised()
	{
		MultilexDrug prescribed = drug(10, "Warfarin 1mg tablets");
		MultilexDrug current = drug(20, "Aspirin 75mg tablets");
		MultilexDrug sensitivity = drug(30, "Penicillin V 250mg tablets");
		// This test also installs the platform services and a store whose queryEntitiesByMap finds
		// nothing. As a result, the sensitivity drug has no local record.
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		AppStorage.setInstance(new WindowsPlatformFiles());
		DiagnosticLog.setSink(new AppErrorHandler());
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList queryEntitiesByMap(int entityId, java.util.HashMap fields)
			{
				return new DataList();
			}
		});
		DrugAlertBuilder.setDataSource(new SmallReferenceSet(current.getIdHash())
		{
			@Override
			public DataList findSensitivityRecords(long id, DataList ids)
			{
				// Every call reports a Rash, Mild sensitivity keyed by the penicillin drug's hash,
				// whichever ids are asked for.
				return DataList.singleton(new CompositeKey(sensitivity.getIdHash(), "Rash", "Mild"));
			}
		});

		DataList alerts = DrugAlertBuilder.buildAlerts(prescribed, DataList.singleton(current), DataList.singleton(sensitivity),
				new DataList(), new DataList(), 40f, "M", new DataList(), new DataList(), null);

		// The interaction alert is still raised, and no type 10 alert appears for the sensitivity
		// whose drug could not be found.
		assertEquals(1, Alert.filterByType(alerts, 11).size());
		assertEquals(0, Alert.filterByType(alerts, 10).size());
	}
}
