/*
 * Builds growth centile curves for a patient and a coded term from tab-separated text tables. Each
 * column becomes a series of (date sort key, value) points anchored at the date of birth.
 * getCentiles serves the patient's cache first and otherwise loads the term table. For births at
 * 37 weeks or earlier it also loads the pre-term table, shifts the term curves and merges the two
 * sets by series name. The result, which is null when no table file opens, is stored back in the
 * patient cache.
 */
package app.clinical;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

public class CentileSeries extends DataSeries
{
	private static final String CENTILE_PREFIX = "centile";
	private static final String SEPARATOR = "_";
	private static final String MALE_SUFFIX = SEPARATOR + "male";
	private static final String FEMALE_SUFFIX = SEPARATOR + "female";
	private static final String PRE_SUFFIX = SEPARATOR + "pre";

	public CentileSeries(String name, DataList points)
	{
		super(name, points);
	}

	/**
	 * Joins the points of the given series into a new list in argument order, skipping null
	 * entries, so mergeSeries can pass a side that lacks that name. Example: pre points [p1, p2]
	 * and term points [t1] give [p1, p2, t1].
	 */
	public static CentileSeries combine(String name, CentileSeries ... all)
	{
		DataList points = new DataList();

		for(int i = 0; i < all.length; i++)
		{
			DataSeries series = all[i];
			if(series != null) points.addAll(series.getPoints());
		}

		return new CentileSeries(name, points);
	}

	/**
	 * Moves every point later by ageDiff days by calling addDays on each point's first value. The
	 * points are changed in place, not copied.
	 */
	private void setAgeOffset(int ageDiff)
	{
		DataList points = this.getPoints();
		for(int i = 0; i < points.size(); i++)
		{
			Pair point = (Pair)points.get(i);
			FuzzyDate date = (FuzzyDate)point.getFirstValue();
			date.addDays(ageDiff);
		}
	}

	/**
	 * Collects the first value of each point and hands that list to FuzzyDate.fromPair.
	 */
	public Pair toCodedTerm()
	{
		DataList times = Pair.getFirsts(this.getPoints());
		return FuzzyDate.fromPair(times);
	}

	public static DataList getCentiles(Patient patient, TimelineItem item)
	{
		String codeTerm = item.getCodedTerm();
		DataList centiles = patient.getCachedCentiles(codeTerm);
		if(centiles == null) centiles = loadCentiles(patient, codeTerm);
		return centiles;
	}

	private static DataList loadCentiles(Patient patient, String codeTerm)
	{
		DataList centiles = loadCentileFile(patient, codeTerm, 0, false);
		if(centiles != null)
		{
			//early births also get the pre-term centiles, shifted by the missing days
			int gestationWeeks = patient.getGestationWeeks();
			// Example: 34 weeks gives (40 - 34) * 7 = 42 days, and 37 weeks gives 21 days. At 38
			// weeks or more the pre-term step is skipped.
			if(gestationWeeks <= 37)
			{
				int daysDiff = (40 - gestationWeeks) * 7;
				DataList preCentiles = loadCentileFile(patient, codeTerm, daysDiff, true);
				// The term curves are shifted only when a pre-term file exists. Without one they
				// stay unshifted.
				if(preCentiles != null)
				{
					shiftSeries(centiles, daysDiff);
					centiles = mergeSeries(preCentiles, centiles);
				}
			}
		}

		// The result is cached even when it is null. getCentiles treats a null from the cache as a
		// miss and loads again.
		patient.cacheCentiles(codeTerm, centiles);

		return centiles;
	}

	/**
	 * Returns null when storage cannot open the named .txt file. Otherwise it parses the file
	 * against the patient's date of birth.
	 */
	private static DataList loadCentileFile(Patient patient, String codeTerm, int ageDiff, boolean preTerm)
	{
		String gender = patient.getGender();
		FuzzyDate dob = patient.getDateOfBirth();
		String fileName = buildFileName(codeTerm, gender, preTerm);
		InputStream stream = AppStorage.getInstance().openStream(fileName, ".txt");
		if(stream == null) return null;

		return parseCentileTable(dob, stream, ageDiff);
	}

	private static void shiftSeries(DataList centiles, int ageDiff)
	{
		for(int i = 0; i < centiles.size(); i++)
		{
			CentileSeries series = (CentileSeries)centiles.get(i);
			series.setAgeOffset(ageDiff);
		}
	}

	/**
	 * Indexes both lists by series name through NAME_KEY and walks the union of the names. A name
	 * found on only one side still yields a series, holding just that side's points.
	 */
	private static DataList mergeSeries(DataList preCentiles, DataList centiles)
	{
		KeyValueMap preMap = KeyValueMap.indexBy(preCentiles, NAME_KEY);
		KeyValueMap afterMap = KeyValueMap.indexBy(centiles, NAME_KEY);

		Set preNames = preMap.keySet();
		Set afterNames = afterMap.keySet();
		SetOperations union = SetOperations.union(preNames, afterNames);

		DataList seriesList = new DataList();
		Iterator names = union.iterator();
		while(names.hasNext())
		{
			String name = (String)names.next();
			CentileSeries preSeries = (CentileSeries)preMap.get(name);
			CentileSeries afterSeries = (CentileSeries)afterMap.get(name);
			seriesList.add(combine(name, preSeries, afterSeries));
		}

		return seriesList;
	}

	/**
	 * Builds names like centile_female_<term>_pre from the prefix, the gender suffix, the
	 * underscore form of the term and the optional pre-term suffix. Genders other than F and M
	 * give back the borrowed builder and return an empty name.
	 */
	public static String buildFileName(String codedTerm, String gender, boolean preTerm)
	{
		StringBuilder name = TempBuffers.borrowBuilder();
		name.append(CENTILE_PREFIX);

		if(gender.equals("F")) name.append(FEMALE_SUFFIX);
		else if(gender.equals("M")) name.append(MALE_SUFFIX);
		else
		{
			TempBuffers.returnBuilder(name);
			return "";
		}

		String conceptName = FileUtils3.toUnderscoreName(codedTerm);
		name.append(SEPARATOR).append(conceptName);

		if(preTerm) name.append(PRE_SUFFIX);

		return TempBuffers.finishBuilder(name);
	}

	/**
	 * The first line is the header: its first cell is dropped and each remaining cell names one
	 * series, in column order. Every later row holds an offset in its first cell and then one
	 * value per series.
	 */
	private static DataList parseCentileTable(FuzzyDate dob, InputStream stream, int dayOffset)
	{
		DataList lines = FileUtils3.readLines(stream);

		DataList columns = StringUtils.split((String)lines.firstElement(), "\t");
		columns.pollFirst(); //ignore day column

		DataList seriesList = new DataList();
		for(int i = 0; i < columns.size(); i++)
		{
			String name = (String)columns.get(i);
			seriesList.add(new CentileSeries(name, new DataList()));
		}

		for(int r = 1; r < lines.size(); r++)
		{
			String line = (String)lines.get(r);
			DataList parts = StringUtils.split(line, "\t");

			// The offset read from the file plus dayOffset sets the point's date. Rows where this
			// sum is negative are skipped.
			int millis = parts.getParsedInt(0) + dayOffset;
			if(millis < 0) continue; //pre-term centiles can include values before dob

			FuzzyDate date = FuzzyDate.addTimeUnits(dob, millis, 6);
			for(int i = 1; i < parts.size(); i++)
			{
				Float value = parts.getParsedFloat(i);
				Pair point = new Pair(FuzzyDate.toSortKey(date), value);
				// Value column i maps to series i - 1 because the offset column was dropped from
				// the header.
				DataSeries series = (DataSeries)seriesList.get(i-1);
				series.addPoint(point);
			}
		}

		return seriesList;
	}
}
