package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * The RegisterPatient request carries the demographics PatientRegistrationForm put on the
 * patient, and its reply gives the new record's id or the server's validation error.
 */
class RegisterPatientRequestTest
{
	/** As MainWindow.initServices: writing and reading a record logs and reads the app delegate. */
	@BeforeAll
	static void installServices()
	{
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
	}

	@Test
	void registrationSendsTheFormsDemographicsAndReadsTheNewId()
	{
		// As PatientRegistrationForm.submitRegistration fills the searched-for patient.
		Patient patient = new Patient();
		patient.setUniqueId("UNSAVED_7");
		patient.setDateOfBirth(FuzzyDate.maxValue());
		patient.setGender("F");
		patient.setNhsNumber("9434765919");

		RegisterPatientRequest request = new RegisterPatientRequest(patient);
		XmlTag sent = request.buildRequest();

		assertEquals("RegisterPatient", sent.getTagName());
		XmlTag record = (XmlTag) sent.getChildrenByName("Patient").get(0);
		assertEquals("UNSAVED_7", record.getAttribute("UniqueId"));
		assertEquals("9434765919", record.getAttribute("NhsNumber"));
		assertEquals("F", record.getAttribute("Gender"));

		RegisterPatientReply handler = (RegisterPatientReply) request.getReplyHandler();
		XmlTag reply = new XmlTag("RegisterPatientReply");
		reply.setAttribute("UniqueId", "UNSAVED_7");
		reply.setAttribute("PatientUniqueId", "P42");
		assertTrue(handler.accepts(reply));
		handler.handleReply(reply);
		assertEquals("P42", handler.getPatientUniqueId());
		assertNull(handler.getValidationError());
	}
}
