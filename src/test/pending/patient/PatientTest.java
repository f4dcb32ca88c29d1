package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PatientTest
{
	private static Patient patientWithCode(String eventId, String code)
	{
		Patient patient = new Patient();
		patient.setUniqueId("P1");
		Event event = new Event(patient);
		event.setUniqueId(eventId);
		patient.getEvents().add(event);
		ClinicalEvent entry = new ClinicalEvent();
		entry.setUniqueId("C1");
		entry.setReadCode(code);
		entry.setEvent(event);
		patient.getReadCodes().add(entry);
		return patient;
	}

	@Test
	void savedRecordReadsBackWithItsEventsAndEntries()
	{
		XmlNode saved = patientWithCode("E1", "XaBEN").toSaveXml();

		Patient copy = new Patient();
		copy.readXml(saved);

		assertEquals(1, copy.getEvents().size());
		Event event = (Event) copy.getEvents().get(0);
		assertEquals("E1", event.getUniqueId());
		assertEquals(1, copy.getReadCodes().size());
		ClinicalEvent entry = (ClinicalEvent) copy.getReadCodes().get(0);
		assertEquals("XaBEN", entry.getReadCode());
		assertSame(event, entry.getEvent());
	}

	@Test
	void entriesOfAFlaggedEventAreVisibleOnlyWhenFlaggedAreIncluded()
	{
		XmlNode saved = patientWithCode("E1", "XaBEN").toSaveXml();
		XmlNode eventNode = (XmlNode) saved.getChildrenByTag("Event").get(0);
		eventNode.setAttribute("Flg", "1");

		Patient copy = new Patient();
		copy.readXml(saved);

		assertTrue(copy.getReadCodes().isEmpty());
		assertTrue(copy.getClinicalEntities(false).isEmpty());
		assertEquals(1, copy.getClinicalEntities(true).size());
	}
}
