package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The visit booking step offers the patient's open referrals owned by the organisation
 * logged on at (BookVisitPanel.load through Referral.getActiveReferrals). An episode that was
 * never transferred is owned by the organisation that recorded it, and carries no
 * TransferredToOrgId (CareEpisode.setOwningOrganisationId clears it for the recording one).
 */
class BookVisitReferralsTest
{
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	@AfterEach
	void clearSession()
	{
		Session2.setCurrentUser(null);
	}

	private static Patient record(String transferredTo)
	{
		XmlTag tag = XmlTag.parse("<Patient UniqueId=\"1001\" DateOfBirth=\"-688003200000\" Gender=\"F\">"
				+ "<Name Title=\"Mrs\" FirstName=\"Margaret\" Surname=\"Hill\"/>"
				+ "<CareEpisode UniqueId=\"CE1\" Current=\"y\" Start=\"1554112800000\" OrganisationId=\"RCH01\""
				+ (transferredTo == null ? "" : " TransferredToOrgId=\"" + transferredTo + "\"") + "/>"
				+ "<Event UniqueId=\"E1\" Car=\"CE1\" DtE=\"1795167000000\">"
				+ "<Referral UniqueId=\"R1\" Description=\"District Nursing\" RecAt=\"RCH01\" DRef=\"1790931600000\"/>"
				+ "<Referral UniqueId=\"R2\" Description=\"Podiatry\" RecAt=\"RCH01\" DRef=\"1741942800000\" EndDate=\"1751274000000\"/>"
				+ "</Event></Patient>");
		Patient patient = new Patient();
		patient.fromData(tag);
		return patient;
	}

	private static List<String> offeredAt(String odsId, Patient patient)
	{
		Organisation org = new Organisation();
		org.setOdsId(odsId);
		Session2.setCurrentUser(org);
		List<String> ids = new ArrayList<>();
		for (Object referral : Referral.getActiveReferrals(patient))
			ids.add(((Referral) referral).getUniqueId());
		return ids;
	}

	@Test
	void openReferralsOfAnEpisodeNeverTransferredAreOfferedByItsRecordingOrganisation()
	{
		assertEquals(List.of("R1"), offeredAt("RCH01", record(null)));
		assertEquals(List.of(), offeredAt("MHT01", record(null)));
	}

	@Test
	void aTransferredEpisodeBelongsToTheOrganisationItWasTransferredTo()
	{
		assertEquals(List.of(), offeredAt("RCH01", record("MHT01")));
		assertEquals(List.of("R1"), offeredAt("MHT01", record("MHT01")));
	}
}
