package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The record summary's tiles: EntrySummaryPanel loads each action's icon from the patient record
 * images folder by the name getActionTitle gives.
 */
class RecordSectionSummaryTest
{
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	@Test
	void actionTitleNamesTheImageFileInThePatientRecordFolder()
	{
		RecordSectionSummary summary = new RecordSectionSummary();
		summary.computeCounts((short) 3, new Patient());

		// The panel puts the folder before it, so the title is the file's name alone.
		assertEquals("summary3.png", summary.getActionTitle());
	}
}
