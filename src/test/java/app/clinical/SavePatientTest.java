package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/** A patient's SaveEntityJob upload is a SavePatient request answered by SavePatientHandler. */
class SavePatientTest
{
	/** As MainWindow.initServices: Event reads ClientProperties, reading and writing log. */
	@BeforeAll
	static void installServices()
	{
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
	}

	@Test
	void patientSaveSendsTheRecordAndItsReplyReachesSavePatientHandler()
	{
		Patient patient = new Patient();
		patient.setUniqueId("P1");
		Event event = new Event(patient);
		event.setUniqueId("E1");
		patient.getEvents().add(event);

		// SaveEntityJob.execute sends what the stored entity's createAdapter gives.
		ServerRequest request = ((StorableEntity) patient).createAdapter();
		XmlTag sent = request.buildRequest();

		assertEquals("SavePatient", sent.getTagName());
		assertEquals("P1", sent.getAttribute("PatientUniqueId"));
		Patient uploaded = new Patient();
		uploaded.readXml((XmlTag) sent.getChildrenByName("Patient").get(0));
		assertEquals("E1", ((Event) uploaded.getEvents().get(0)).getUniqueId());

		// ApiRequests routes a reply to the handler whose tag it starts with and which accepts it.
		ReplyHandler handler = request.getReplyHandler();
		assertTrue(handler instanceof SavePatientHandler);
		XmlTag reply = new XmlTag("SavePatientReply");
		reply.setAttribute("PatientUniqueId", "P1");
		reply.setAttribute("StatusCode", "102");
		assertTrue(reply.getTagName().startsWith(handler.getTag()));
		assertTrue(handler.accepts(reply));

		XmlTag otherPatient = new XmlTag("SavePatientReply");
		otherPatient.setAttribute("PatientUniqueId", "P2");
		otherPatient.setAttribute("StatusCode", "102");
		assertFalse(handler.accepts(otherPatient));
	}
}
