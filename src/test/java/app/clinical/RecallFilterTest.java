package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The patient recall search (SearchPatientCallRecall) with the recall filter the user set. */
class RecallFilterTest
{
	@AfterEach
	void restoreStore()
	{
		EntityDatabase.setInstance(new LocalDataStore());
	}

	/** Of two recall types, one selected on the recall types screen (preference 51, as it saves it) is the one searched for. */
	@Test
	void theSearchCoversOnlyTheSelectedRecallTypes()
	{
		Preference selected = Preference.forId(51L);
		selected.setList(DataList.singleton("830002"));
		selected.setString("");
		DataList types = new DataList(new Object[] { CallRecallType.create("830001", "Annual asthma review", ""),
				CallRecallType.create("830002", "Leg ulcer review", "") });
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return entityId == 11 ? DataList.singleton(selected) : entityId == 98 ? new DataList(types.toArray()) : new DataList();
			}
		});

		XmlTag search = new PatientSearchCallRecallRequest(RecallFilter.create()).buildDocument();

		assertEquals("830002", search.getAttribute("RecallTypeUids"));
	}
}
