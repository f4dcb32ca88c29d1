package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A medication request read back from the patient's stored record (the device reads the record
 * before it uploads it): the header and the change request keep their unique ids, so the save
 * names them.
 */
class MedicationRequestRecordTest {

	@Test
	void requestEntriesKeepTheirIdsWhenReadBack() {
		XmlTag headerRecord = new XmlTag("PrescriptionRequestHeader");
		headerRecord.setAttribute("UniqueId", "500045");
		headerRecord.setAttribute("notes", "Running low");
		PrescriptionRequestHeader header = new PrescriptionRequestHeader();
		header.loadFromRecord(headerRecord, null);
		assertEquals("500045", header.getUniqueId());
		assertEquals("Running low", header.getRequestNotes());

		XmlTag requestRecord = new XmlTag("MedicationChangeRequest");
		requestRecord.setAttribute("UniqueId", "500044");
		requestRecord.setAttribute("ReqOutcome", "0");
		requestRecord.setAttribute("PrescriptionRequestHeaderId", "500045");
		MedicationChangeRequest request = new MedicationChangeRequest();
		request.loadFromRecord(requestRecord, null);
		assertEquals("500044", request.getUniqueId());
	}
}
