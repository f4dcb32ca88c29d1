package app.clinical;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the client takes from the logon replies and keeps in its stores,
 * and the rules the logon screens rest on.
 */
class LogonRulesTest
{
	@BeforeAll
	static void installCodec()
	{
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
	}

	@AfterEach
	void restore()
	{
		Session2.resetCredentialStore();
		EntityDatabase.setInstance(new LocalDataStore());
		Messages.setHandler(null);
		// A logon screen's smart-card version panel turns fingerprint mode on for the session.
		Session2.setFingerprintEnabled(false);
	}

	private static XmlTag authenticateReply(int status)
	{
		return XmlTag.parse("<AuthenticateUserReply Status=\"" + status + "\" SessionId=\"s-42\" UserUniqueId=\"100001\""
				+ " MillisUntilPasswordExpiry=\"259200000\" MemorableInfo=\"riverside7\">"
				+ "<Organisation UniqueId=\"ORG1\" Name=\"Riverside Community Health\" OdsId=\"RCH01\" Live=\"y\" MobileWorking=\"y\">"
				+ "<Role UniqueId=\"200001\" Description=\"District Nurse\" OrgId=\"RCH01\" UserUniqueId=\"100001\" Enabled=\"y\">"
				+ "<Name Title=\"Ms\" FirstName=\"Dana\" Surname=\"User\"/></Role>"
				+ "</Organisation></AuthenticateUserReply>");
	}

	@Test
	void anAcceptedLogonKeepsTheSessionAndTheOrganisationsWithTheirIds() throws Exception
	{
		AuthenticateUserReplyHandler handler = new AuthenticateUserReplyHandler();
		handler.handleReply(authenticateReply(101));

		assertEquals(101, handler.getStatus());
		// The session id goes out on every later request (ApiRequest).
		assertEquals("s-42", Session2.getCredentialStore().getSessionId());
		assertEquals(259200000L, Session2.getCredentialStore().getMillisUntilPasswordExpiry());
		Organisation organisation = (Organisation) handler.getOrganisations().first();
		// The organisation is saved under its unique id (a null id broke the save of the logon result).
		assertEquals("ORG1", organisation.getUniqueId());
		assertEquals("RCH01", organisation.getOdsId());
		assertEquals("200001", ((StaffRole) organisation.getRoles().first()).getUniqueIdValue());
	}

	@Test
	void aRefusedLogonLoadsNoOrganisations() throws Exception
	{
		AuthenticateUserReplyHandler handler = new AuthenticateUserReplyHandler();
		handler.handleReply(authenticateReply(102));

		assertEquals(102, handler.getStatus());
		assertTrue(handler.getOrganisations().isEmpty());
		assertFalse(Session2.getCredentialStore().hasLoggedOn());
	}

	@Test
	void aStoredEntryReadsBackItsValue()
	{
		// The memorable information's hashes (entry 1) and the lockout minutes (entry 4) are kept as
		// attributes of their store record.
		MiscellaneousEntry hashes = MiscellaneousEntry.create(1L);
		hashes.setString(MiscellaneousEntry.getAllTripleHashes("riverside7"));
		MiscellaneousEntry reloaded = new MiscellaneousEntry();
		reloaded.fromData(XmlTag.parse(hashes.toXmlString()));

		assertEquals(1, reloaded.getTypeId());
		assertEquals(hashes.getString(), reloaded.getString());
	}

	@Test
	void newMemorableInformationMustMatchAndBeStrong()
	{
		// The logon password, as LogonManager keeps it (memorable information may not equal it).
		Session2.setPassword(CryptoUtil.hashPassword("Demo1234!".toCharArray()));
		List<String> shown = new ArrayList<>();
		Messages.setHandler((MessageHandler) Proxy.newProxyInstance(MessageHandler.class.getClassLoader(),
				new Class<?>[] { MessageHandler.class }, (proxy, method, args) ->
				{
					if (method.getName().startsWith("show"))
						shown.add(String.valueOf(args[0]));
					return null;
				}));

		assertFalse(MemorableInfoManager.confirmMatches("riverside7", "riverside8"));
		assertFalse(MemorableInfoManager.confirmMatches("river7", "river7"));
		assertFalse(MemorableInfoManager.confirmMatches("river side7", "river side7"));
		assertFalse(MemorableInfoManager.confirmMatches("aAaAaAaA", "aaaaaaaa"));
		assertTrue(MemorableInfoManager.confirmMatches("Riverside7", "riverSIDE7"));
		assertEquals("The memorable information must match.", shown.get(0));
		assertEquals("Memorable information can only contain letters and numbers.", shown.get(2));
		assertEquals("Your memorable information is not a strong enough phrase.", shown.get(3));
		assertEquals(4, shown.size());
	}

	@Test
	void theLoginAuditIsFoundByItsStatus()
	{
		// Records "0" (last success) and "1" (failures) are looked up by the LoginStatus column
		// they are saved under, as the second logon and the unlock do.
		DataList idColumns = new LocalLoginAudit().getIdColumns();

		assertEquals(1, idColumns.size());
		assertEquals("LoginStatus", ((ColumnDefinition) idColumns.first()).getColumnName());
	}

	@Test
	void organisationFlagsFollowTheirSetting()
	{
		Organisation organisation = new Organisation();
		organisation.loadFromTag(XmlTag.parse("<Organisation UniqueId=\"ORG3\" OdsId=\"OOH01\" Type=\"Community Services\">"
				+ "<OrganisationPreferences><Preference Preference=\"CanUseOohFunctionality\" Setting=\"true\"/>"
				+ "<Preference Preference=\"PatientRegistration\" Setting=\"false\"/></OrganisationPreferences></Organisation>"));

		// The home screen's tiles branch on these.
		assertTrue(organisation.canUseOoh());
		assertFalse(organisation.isRegistrationEnabled());
		assertFalse(organisation.isMentalHealth());
	}

	@Test
	void theServerDateKeepsItsTimeOfDay()
	{
		// Replies set the client's clock from ServerDate (ApiRequests.handleReply).
		XmlTag reply = XmlTag.parse("<CheckVersionReply ServerDate=\"2026-12-17T09:07:16.0Z\"/>");

		FuzzyDate serverDate = reply.getDate("ServerDate", (FuzzyDate) null);

		assertEquals(DateUtils.parseDateTime("2026-12-17T09:07:16.0Z", (byte) 0).getEpochMillis(), serverDate.getEpochMillis());
		assertNull(reply.getDate("Missing", (FuzzyDate) null));
	}

	@Test
	void aLogonProgressUpdateReachesTheProgressBar()
	{
		// Both logon screens take progress as a ProgressListener and redraw it on the event thread;
		// before the total and remaining work are known they show the first-time setup text.
		MainWindow.installPlatform();
		LoginPanel panel = new LoginPanel();
		LoginScreen screen = new LoginScreen();

		assertDoesNotThrow(panel::updateProgress);
		assertDoesNotThrow(screen::refreshProgress);
	}
}
