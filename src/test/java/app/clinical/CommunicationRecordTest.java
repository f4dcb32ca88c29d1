/*
 * Checks the first summary line of an incoming communication. With a real final date it is the
 * direction followed by a space; with FuzzyDate.minValue() as the final date, the line gains a
 * not-final marker.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The record's communications list: only a communication without a final date is marked not final. */
class CommunicationRecordTest
{
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	@Test
	void onlyACommunicationWithoutFinalDateIsMarkedNotFinal()
	{
		CommunicationRecord communication = new CommunicationRecord();
		communication.setDirection("Incoming");
		communication.setDtFinal(FuzzyDate.fromMillis(1794996000000L));
		assertEquals("Incoming ", communication.getSummaryLines(new Patient()).get(0));

		communication.setDtFinal(FuzzyDate.minValue());
		assertEquals("Incoming  (Not final)", communication.getSummaryLines(new Patient()).get(0));
	}
}
