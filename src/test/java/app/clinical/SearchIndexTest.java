package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The patients on the device are found by the start of a name, NHS number, postcode or
 * date of birth (as PatientSearchPanel indexes them and searches its text), best match first.
 */
class SearchIndexTest
{
	private Locale savedLocale;

	@BeforeEach
	void ukDates()
	{
		savedLocale = Locale.getDefault();
		Locale.setDefault(Locale.UK);
	}

	@AfterEach
	void restoreLocale()
	{
		Locale.setDefault(savedLocale);
	}

	private static Patient patient(String id, String forename, String surname, FuzzyDate dob)
	{
		Patient p = new Patient();
		p.setUniqueId(id);
		p.setName(new PersonName("", forename, "", surname));
		p.setDateOfBirth(dob);
		return p;
	}

	@Test
	void matchesFromTheStartOfAFieldAndRanksByTermsMatched()
	{
		Patient smith = patient("P1", "John", "Smith", FuzzyDate.of(1980, 3, 12));
		Patient johnson = patient("P2", "Mary", "Johnson", FuzzyDate.of(1975, 7, 1));
		SearchIndex index = new SearchIndex();
		DataList onDevice = new DataList();
		onDevice.add(smith);
		onDevice.add(johnson);
		index.indexItems(onDevice);

		assertEquals(List.of(smith), index.search("SMI"));
		assertTrue(index.search("ohn").isEmpty()); // not at the start of a field
		assertEquals(List.of(smith, johnson), index.search("john smith"));
		assertEquals(List.of(johnson), index.search(johnson.getDateOfBirth().toString()));
	}
}
