package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A referral allocation as the server sends it. An open one holds the maximum end date
 * and is not ended (the record's allocation filter keeps it); one given an end date is ended and
 * its summary names the end.
 */
class ReferralAllocationTest
{
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	private static ReferralAllocation allocation(String end)
	{
		ReferralAllocation allocation = new ReferralAllocation();
		allocation.fromData(XmlTag.parse("<ReferralAllocation ReferralUniqueId=\"3501\" TeamName=\"CMHT East\""
				+ " Start=\"2026-12-07T00:00:00.0Z\" End=\"" + end + "\" OrganisationId=\"MHT01\"/>"));
		return allocation;
	}

	@Test
	void anOpenAllocationIsNotEndedAndOneWithAnEndDateIs()
	{
		ReferralAllocation open = allocation("9999-12-31T23:59:59.0Z");
		assertFalse(open.hasEnded());
		assertEquals("", open.getSummaryLines(new Patient()).get(2));

		ReferralAllocation ended = allocation("2026-12-10T00:00:00.0Z");
		assertTrue(ended.hasEnded());
		assertEquals("End: 10 Dec 2026", ended.getSummaryLines(new Patient()).get(2));
	}

	@Test
	void theDetailLinesListTheAllocationsStaff()
	{
		Patient patient = new Patient();
		patient.readXml(XmlTag.parse("<Patient UniqueId=\"1004\"><ReferralAllocation UniqueId=\"3701\" ReferralUniqueId=\"3501\""
				+ " TeamName=\"CMHT East\" Start=\"2026-12-07T00:00:00.0Z\" End=\"9999-12-31T23:59:59.0Z\" OrganisationId=\"MHT01\"/>"
				+ "<ReferralAllocationStaff ReferralAllocationUniqueId=\"3701\" StaffMember=\"Dana User\""
				+ " Start=\"2026-12-08T00:00:00.0Z\" End=\"9999-12-31T23:59:59.0Z\"/></Patient>"));
		ReferralAllocation allocation = (ReferralAllocation) patient.getReferralAllocations().get(0);

		assertEquals("Staff Member: Dana User", ((DataList) allocation.getDetailLines(patient).get(0)).get(0));
	}
}
