/*
 * Loads a Ctv3ItemFilter state from XML for two summary filter types and applies it to two summary
 * items of one patient, one with no summary end and one ended, then compares the read codes that
 * remain. A reference store opened in the temp folder backs the run, and after each test its
 * database 1 is closed and the entity store reset.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A view's summary filter: 5 keeps the past summary items, the others keep the active ones. */
class Ctv3ItemFilterTest
{
	@AfterEach
	void restoreServices()
	{
		EntityDatabase.getInstance().closeDatabase(1);
		EntityDatabase.setInstance(new LocalDataStore());
	}

	private static ClinicalEvent summaryItem(Patient patient, String code, FuzzyDate end)
	{
		Event event = new Event(patient);
		event.setDtEvent(FuzzyDate.parseSlashDate("01/06/2019"));
		ClinicalEvent item = ClinicalEvent.create();
		item.setEvent(event);
		item.setReadCode(code);
		item.setFlagEight(true);
		item.setSummaryEnd(end);
		return item;
	}

	private static DataList kept(String summaryFilterType)
	{
		Ctv3ItemFilter filter = new Ctv3ItemFilter();
		filter.loadState(XmlTag.parse("<Filter SummaryFilterType=\"" + summaryFilterType + "\"/>"));
		Patient patient = new Patient();
		DataList items = DataList.of(summaryItem(patient, "H33..", null), summaryItem(patient, "F4C0.", FuzzyDate.parseSlashDate("01/01/2020")));
		// applyFilters changes the passed list in place, which is why the codes are read from
		// items afterwards rather than from a returned value.
		filter.applyFilters(items, patient);
		DataList codes = new DataList();
		for (int i = 0; i < items.size(); i++)
			codes.add(((ClinicalEvent) items.get(i)).getReadCode());
		return codes;
	}

	@Test
	void pastSummaryFilterKeepsEndedItemsAndTheOthersKeepActiveOnes(@TempDir Path folder)
	{
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		ReferenceImportTest.openReferenceStore(folder);

		assertEquals(DataList.of("F4C0."), kept("5"));
		assertEquals(DataList.of("H33.."), kept("0"));
	}
}
