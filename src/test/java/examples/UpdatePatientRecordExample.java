package examples;

import javax.swing.SwingUtilities;

import app.clinical.AuditMessage;
import app.clinical.Base64Codec;
import app.clinical.HomeScreen;
import app.clinical.MainWindow;
import app.clinical.Patient;
import app.clinical.PatientCache;
import app.clinical.PatientRecordScreen;
import app.clinical.ResponseHandler2;
import px.mw.windows.boot.PxBoot;

/**
 * A caller of the client-integration call UpdatePatientRecord (ResponseHandler2.handleResponse):
 * a device hands the client a ClientIntegrationRequest for the patient whose record is open.
 * It starts the client as ./start.sh does; once the user has logged on (home screen), it opens
 * patient 1001's record the way the client opens a record (PatientRecordScreen.showDialog, which
 * makes it the current patient), then sends one request that is stored on that record and one
 * that the validator refuses (another patient's citizen id), and prints both answers ("" is
 * accepted). Saving the record then uploads the report, the result and the attachment.
 * Run it from the run folder that ./start.sh builds, against the stand-in server:
 *   cd target/run/app && java -Djava.library.path=../../native \
 *     -cp "mobileworking.jar:../../test-classes:$(cat ../../cp.txt)" \
 *     examples.UpdatePatientRecordExample -env:bespoke:http://127.0.0.1:18080
 */
public final class UpdatePatientRecordExample
{
	/** Patient 1001 of the stand-in's seed (data/seed/patients.xml) and its NHS number. */
	static final String PATIENT_ID = "1001";
	static final String CITIZEN_ID = "9434765919";
	/** Patient 1002's NHS number: a request for a patient whose record is not open. */
	static final String OTHER_CITIZEN_ID = "9434765927";

	public static void main(String[] args) throws Exception
	{
		PxBoot.main(args);
		while (MainWindow.getInstance() == null || !(MainWindow.getInstance().getDisplayedScreen() instanceof HomeScreen))
			Thread.sleep(500);
		SwingUtilities.invokeLater(() -> PatientRecordScreen.showDialog(PATIENT_ID, MainWindow.getInstance()));
		Patient patient;
		while ((patient = PatientCache.getCurrentPatient()) == null)
			Thread.sleep(500);

		System.out.println("UpdatePatientRecord for patient " + patient.getUniqueId() + ": ["
			+ ResponseHandler2.handleResponse(request("EX-1", CITIZEN_ID), new AuditMessage()) + "]");
		System.out.println("UpdatePatientRecord for another patient: ["
			+ ResponseHandler2.handleResponse(request("EX-2", OTHER_CITIZEN_ID), new AuditMessage()) + "]");
	}

	/** A pulse oximeter reading: the oxygen saturation (reference code Y05..) and the device trace. */
	static String request(String requestUid, String citizenId)
	{
		byte[] trace = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };
		return "<ClientIntegrationRequest>"
			+ "<RequestUID>" + requestUid + "</RequestUID><APIKey>example</APIKey>"
			+ "<DeviceName>Pulse oximeter</DeviceName><DeviceVersion>1.0</DeviceVersion>"
			+ "<Function>UpdatePatientRecord</Function><FunctionVersion>1</FunctionVersion>"
			+ "<FunctionParameters>"
			+ "<Identity><CitizenId>" + citizenId + "</CitizenId></Identity>"
			+ "<Clinical><Event>"
			+ "<PathologyReport><Name>Pulse oximetry</Name><Notes>Resting, room air, at home</Notes></PathologyReport>"
			+ "<ClinicalCode><Code Scheme=\"CTV3\">Y05..</Code><Value>97</Value></ClinicalCode>"
			+ "<RecordAttachment><FileName>Oximeter trace</FileName><FileType>PNG</FileType>"
			+ "<Data>" + Base64Codec.encode(trace) + "</Data></RecordAttachment>"
			+ "</Event></Clinical>"
			+ "</FunctionParameters></ClientIntegrationRequest>";
	}
}
