package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsPlatformFiles;

/** The growth chart's centiles: a baby born early also gets the pre-term centiles. */
class CentileSeriesTest
{
	@AfterEach
	void restoreServices()
	{
		CodeMapping.clearCache();
		EntityDatabase.setInstance(new LocalDataStore());
		AppStorage.setInstance(new WindowsPlatformFiles());
		DiagnosticLog.setSink(new AppErrorHandler());
	}

	@Test
	void aBabyBornAt34WeeksHasTheStandardCentilesMovedBySixWeeks()
	{
		DiagnosticLog.setSink(new AppErrorHandler());
		CodeMapping gestation = new CodeMapping();
		gestation.setId("LENGTH_OF_GESTATION");
		gestation.setCode("Y0GES");
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return entityId == 64 ? DataList.of(gestation) : new DataList();
			}
		});
		CodeMapping.clearCache();
		// Day 0 of the standard table is the due date; the pre-term table counts from it too.
		AppStorage.setInstance(new WindowsPlatformFiles()
		{
			@Override
			public InputStream openStream(String path, String name)
			{
				String table = path.endsWith("_pre") ? "day\tP50\n-42\t2.0\n-35\t2.2\n" : "day\tP50\n0\t3.3\n7\t3.5\n";
				return new ByteArrayInputStream(table.getBytes(StandardCharsets.UTF_8));
			}
		});
		FuzzyDate dob = FuzzyDate.ofYmd(2026, 1, 5);
		Patient baby = new Patient();
		baby.setGender("F");
		baby.setDateOfBirth(dob);
		ClinicalEvent weeks = new ClinicalEvent();
		weeks.setReadCode("Y0GES");
		weeks.setValue(34f);
		baby.getReadCodes().add(weeks);

		DataList centiles = CentileSeries.getCentiles(baby, new Weight());

		DataList points = ((CentileSeries) centiles.first()).getPoints();
		assertEquals(4, points.size());
		// Born six weeks early: the standard table's day 0 is 42 days after birth.
		FuzzyDate dueDate = FuzzyDate.addTimeUnits(dob, 42, 6);
		assertEquals(dueDate.getMillis(), ((FuzzyDate) ((Pair) points.get(2)).getFirstValue()).getMillis());
	}

	/** A weight reading, the coded term the chart asks centiles for. */
	private static final class Weight implements TimelineItem
	{
		public String getCodedTerm() { return "Weight"; }
		public String getDescription() { return "Weight"; }
		public ReadCode getReadCodeObject() { return null; }
		public float getSortValue() { return 0f; }
		public String getTypeName() { return ""; }
		public CodedItem getValidator() { return null; }
		public FuzzyDate getDtEvent() { return null; }
		public String getNoteText() { return ""; }
		public String getStatusText() { return ""; }
		public String getValueText() { return ""; }
	}
}
