/*
 * Sends UpdatePatientRecord requests, built by request() from a version, citizen id, code and file
 * type, to ResponseHandler2.handleResponse and checks what lands on the current patient. An
 * accepted request returns an empty string and sets the audit's response uid. It also stores a
 * report, a coded result that the report refers to by id, and an attachment whose bytes are saved
 * as a BinaryData through the store. Each refusal returns its message and leaves the patient and
 * the saved list unchanged. Services are set once for the class, while each test gets a fresh
 * store, patient 1001 and a logged-on role.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * The client-integration call UpdatePatientRecord (ResponseHandler2.handleResponse) checks
 * a request against the current patient and the local reference codes, then stores its pathology
 * report, coded results and attachments on that patient; a refused request stores nothing.
 */
class UpdatePatientRecordTest
{
	/**
	 * These raw bytes are sent Base64-encoded in the request's Data element and must come back
	 * unchanged from the saved BinaryData.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };

	/** As MainWindow.initServices: region rules, logging, storage, the codec and the event thread. */
	@BeforeAll
	static void installServices()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
	}

	private Patient patient;
	/**
	 * Collects every entity the handler saves through the store, in order, and is new for each
	 * test instance.
	 */
	private final DataList saved = new DataList();

	/** The reference store knows the CTV3 code 42A..; a nurse is logged on and has patient 1001 open. */
	@BeforeEach
	void openPatient()
	{
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList queryEntitiesIn(int entityId, Collection values, String field)
			{
				DataList found = new DataList();
				// Only a lookup for entity id 7 whose values contain 42A.. finds a code, so XaZZZ
				// finds none and is refused as invalid.
				if (entityId == 7 && values.contains("42A.."))
				{
					ReadCode code = new ReadCode();
					code.setCode("42A..");
					found.add(code);
				}
				return found;
			}

			@Override
			public Entity findEntity(int entityId, String uniqueId)
			{
				return null;
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				// Every save succeeds and is recorded, so the test can read the BinaryData back.
				saved.add(entity);
				return true;
			}
		});
		patient = new Patient();
		patient.setUniqueId("1001");
		// The request's CitizenId is compared with this number.
		patient.setNhsNumber("9434765919");
		CareEpisode episode = new CareEpisode();
		episode.setUniqueId("CE1");
		patient.setCurrentCareEpisode(episode);
		PatientCache.setCurrentPatient(patient);
		XmlTag role = new XmlTag("Role");
		role.setAttribute("UniqueId", "200001");
		role.setAttribute("UserUniqueId", "100001");
		role.addChild(new XmlTag("Name"));
		StaffRole nurse = new StaffRole();
		// The role is built from XML with its ids and an empty Name, then set as the session's
		// staff member.
		nurse.fromData(role);
		Session2.setStaffMember(nurse);
	}

	@AfterEach
	void closePatient()
	{
		// Clearing these after each test keeps one test's patient and role out of the next.
		PatientCache.setCurrentPatient(null);
		Session2.setStaffMember(null);
	}

	private static String request(String version, String citizenId, String code, String fileType)
	{
		// Only the version, citizen id, code and file type vary. The rest, including RequestUID
		// R-1 and the report's name and notes, is the same in every request.
		return "<ClientIntegrationRequest><RequestUID>R-1</RequestUID><APIKey>k</APIKey>"
			+ "<DeviceName>Analyser</DeviceName><DeviceVersion>2.1</DeviceVersion>"
			+ "<Function>UpdatePatientRecord</Function><FunctionVersion>" + version + "</FunctionVersion>"
			+ "<FunctionParameters><Identity><CitizenId>" + citizenId + "</CitizenId></Identity><Clinical><Event>"
			+ "<PathologyReport><Name>Full blood count</Name><Notes>Taken at home</Notes></PathologyReport>"
			+ "<ClinicalCode><Code Scheme=\"CTV3\">" + code + "</Code><Value>131</Value></ClinicalCode>"
			+ "<RecordAttachment><FileName>Film</FileName><FileType>" + fileType + "</FileType><Data>"
			+ Base64Codec.encode(PNG) + "</Data></RecordAttachment>"
			+ "</Event></Clinical></FunctionParameters></ClientIntegrationRequest>";
	}

	@Test
	void acceptedRequestIsStoredOnTheCurrentPatient()
	{
		AuditMessage audit = new AuditMessage();

		// An empty string means the request was accepted.
		assertEquals("", ResponseHandler2.handleResponse(request("1", "9434765919", "42A..", "PNG"), audit));

		assertEquals("R-1", audit.getResponseUid());
		PathologyReportEntry report = (PathologyReportEntry) patient.getPathologyReports().get(0);
		assertEquals("Full blood count", report.getTitle());
		assertEquals("Taken at home", report.getComments());
		String resultId = (String) report.getPathologyDiagnoses().get(0);
		// The report lists its diagnoses by unique id, and the result itself is found among the
		// patient's clinical entries by that id.
		ClinicalEvent result = (ClinicalEvent) BaseRecord2.indexByUniqueId(patient.getClinicalEntries()).get(resultId);
		assertEquals("42A..", result.getReadCode());
		AttachmentRecord attachment = (AttachmentRecord) patient.getAttachments().get(0);
		// The attachment's file name joins FileName and FileType with a dot: Film and PNG give
		// Film.PNG.
		assertEquals("Film.PNG", attachment.getFileName());
		// The first entity saved is the BinaryData holding the bytes, and the attachment refers to
		// it by its id.
		BinaryData binary = (BinaryData) saved.get(0);
		assertEquals(binary.getUniqueId(), attachment.getDataId());
		assertArrayEquals(PNG, ((FileAttachment) binary.getParts().get(0)).getData());
		// The record's Save uploads the report.
		assertTrue(new SavePatientRequest(patient).buildDocument().serialize().contains("Title=\"Full blood count\""));
	}

	@Test
	void refusedRequestsStoreNothing()
	{
		// Each refusal changes one part of an otherwise valid request and passes a null audit: a
		// wrong citizen id, an unknown code, a PDF, and version 2.
		assertEquals("Patient identifier does not match the current patient. Expected \"9434765919\". Received \"9999999999\".",
			ResponseHandler2.handleResponse(request("1", "9999999999", "42A..", "PNG"), null));
		assertEquals("The code \"XaZZZ\" is invalid.",
			ResponseHandler2.handleResponse(request("1", "9434765919", "XaZZZ", "PNG"), null));
		assertEquals("Unsupported File Type [PDF]",
			ResponseHandler2.handleResponse(request("1", "9434765919", "42A..", "PDF"), null));
		assertEquals("Unsupported function version",
			ResponseHandler2.handleResponse(request("2", "9434765919", "42A..", "PNG"), null));
		// After all four refusals, the patient holds no report or attachment and nothing was
		// saved.
		assertTrue(patient.getPathologyReports().isEmpty());
		assertTrue(patient.getAttachments().isEmpty());
		assertTrue(saved.isEmpty());

		// With no current patient, even a valid request is refused.
		PatientCache.setCurrentPatient(null);
		assertEquals("No current patient", ResponseHandler2.handleResponse(request("1", "9434765919", "42A..", "PNG"), null));
	}
}
