/*
 * Runs PxLoadTest.runLoadTest on a two-user CSV and four message templates, with the job scheduler
 * replaced by one that hands each request to answer. answer records the DeviceID header, the tag
 * and the filled attributes in sent, replies with an Error to CompleteLogon from DEV-2, and
 * replies with a Reply tag carrying a Status otherwise. The expected list shows each template
 * filled from its user's CSV row, in order, and shows that after DEV-2's failed CompleteLogon its
 * remaining messages are not sent. Services are installed once for the whole class, before any
 * test.
 */
package app.windows.screen.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.clinical.ApiRequest;
import app.clinical.AppSession;
import app.clinical.AppStorage;
import app.clinical.CountryConfig;
import app.clinical.LocaleRules;
import app.clinical.ApiRequests;
import app.clinical.AppErrorHandler;
import app.clinical.DiagnosticLog;
import app.clinical.EntityDatabase;
import app.clinical.JobScheduler;
import app.clinical.JobSchedulerHolder;
import app.clinical.LocalDataStore;
import app.clinical.XmlCodecFactory;
import app.clinical.XmlCodecRegistry;
import app.clinical.XmlTag;
import app.windows.util.EventThreadDispatcher;
import app.clinical.RetryPolicy;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;
import app.clinical.ThreadUtils;

/**
 * PxLoadTest replays each message line for each CSV user, filled with that user's fields,
 * as the user's device (the DeviceID header), and skips the rest of a user whose CompleteLogon
 * fails.
 */
class PxLoadTestTest
{
	/** As MainWindow.initServices, for sending. */
	@BeforeAll
	static void installServices()
	{
		// Static because JUnit runs a @BeforeAll method once for the class, before any instance
		// exists.
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		EntityDatabase.setInstance(new LocalDataStore());
		AppStorage.setInstance(new WindowsPlatformFiles());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		ApiRequests.setStatusProvider(new RetryPolicy());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
	}

	/** What went out: "device tag attribute=value ..." for the attributes the tool fills. */
	private final List<String> sent = new ArrayList<>();

	/** Answers as the server would; CompleteLogon of user "refused" gets an Error. */
	private XmlTag answer(ApiRequest request)
	{
		XmlTag params = request.getParams();
		// Taken from the request's headers, so each recorded line shows which device the tool sent
		// as.
		String device = (String) request.buildHeaders().get("DeviceID");
		StringBuilder line = new StringBuilder(device + " " + params.getTag());
		// Only these attributes are recorded, and only when set, so Password and OrgId never
		// appear in the lines.
		for (String name : new String[] { "UserName", "UnitID", "UserUniqueID", "StaffID", "PatientId" })
			if (params.getAttribute(name) != null)
				line.append(" ").append(name).append("=").append(params.getAttribute(name));
		sent.add(line.toString());
		// Matched by device: DEV-2 is the deviceId of the CSV's "refused" row.
		if (params.getTag().equals("CompleteLogon") && device.equals("DEV-2"))
		{
			XmlTag error = new XmlTag("Error");
			error.setIntAttribute("Code", 104);
			error.addChildTag("Message", "Not permitted");
			return error;
		}
		XmlTag reply = new XmlTag(params.getTag() + "Reply");
		reply.setIntAttribute("Status", 101);
		return reply;
	}

	@Test
	void eachUserReplaysTheMessagesAsItsOwnDeviceUntilItsLogonFails(@TempDir Path dir) throws Exception
	{
		// Replaces the scheduler factory so runLoadTest's requests go straight to answer with no
		// network; submitRequest returns answer's tag, and the other members do nothing or report
		// ready.
		JobSchedulerHolder.setFactory(() -> new JobScheduler()
		{
			public XmlTag submitRequest(ApiRequest job)
			{
				return answer(job);
			}

			public void cancelJobsOfKind(int jobId)
			{
			}

			public void setPriorityOfKind(int jobId)
			{
			}

			public boolean isReady()
			{
				return true;
			}
		});
		File users = dir.resolve("users.csv").toFile();
		// Header row names the columns, then one user per row; e.g. nurse1 sends as DEV-1 with
		// organisation RCH01, patient 1001, user unique id 100101 and staff id 200101.
		Files.writeString(users.toPath(), "userId,deviceId,organisationId,patientUniqueId,userUniqueID,staffUniqueId\n"
			+ "nurse1,DEV-1,RCH01,1001,100101,200101\n"
			+ "refused,DEV-2,RCH01,1002,100102,200102\n");
		File messages = dir.resolve("messages.txt").toFile();
		// Empty attributes are filled per user; the expected lines show UserName from userId,
		// UserUniqueID from userUniqueID, UnitID from organisationId, StaffID from staffUniqueId
		// and PatientId from patientUniqueId.
		Files.writeString(messages.toPath(), "<AuthenticateUser UserName=\"\" Password=\"\"/>\n"
			+ "<CompleteLogon OrgId=\"RCH01\" UserUniqueID=\"\"/>\n"
			+ "<RetrieveUserAccessRights UnitID=\"\" StaffID=\"\"/>\n"
			+ "<PatientRetrieve PatientId=\"\"/>\n");

		PxLoadTest.runLoadTest(users, messages);

		// nurse1 sends all four messages; for "refused", RetrieveUserAccessRights and
		// PatientRetrieve are missing after its CompleteLogon gets the Error.
		assertEquals(List.of(
			"DEV-1 AuthenticateUser UserName=nurse1",
			"DEV-1 CompleteLogon UserUniqueID=100101",
			"DEV-1 RetrieveUserAccessRights UnitID=RCH01 StaffID=200101",
			"DEV-1 PatientRetrieve PatientId=1001",
			"DEV-2 AuthenticateUser UserName=refused",
			"DEV-2 CompleteLogon UserUniqueID=100102"), sent);
	}
}
