/*
 * Holds one dated set of six air-pollutant concentrations and converts it to and from an XmlTag
 * record keyed by the POLLUTANT_ constants. It also grades values into bands 1 to 10. Each
 * pollutant's nine thresholds are built once at class initialisation, spread evenly between its
 * _MIN and _MAX constants, and bandIndex looks values up in them. maxBand, averageOf,
 * averageBands, averageScore and describeAverages use bandIndex and getValue to summarise a list
 * of readings. scoreLabel turns a band or an averaged score into a translated word. NaN marks a
 * pollutant that was not measured.
 */
package app.clinical;

public class PollutionReading {
	
	public static final String	POLLUTANT_NOX = "NOX";
	
	public static final String	POLLUTANT_NO2 = "NO2";
	
	public static final String	POLLUTANT_PM10 = "PM10";
	
	public static final String	POLLUTANT_PM25 = "PM25";
	
	public static final String	POLLUTANT_PM25ABS = "PM25ABS";

	public static final String	POLLUTANT_PMCOARSE = "PMCOARSE";
	
	/** Attribute storing the reading date */
	public static final String	DATE_KEY = "DT_DATA";
	
	public static final String	ENVIRONMENT_KEY = "env";
	
	/**
	 * Built during class initialisation, before the _MAX and _MIN fields below are reached in
	 * textual order. This works only because those fields are compile-time constants whose
	 * literals are inlined. If they became non-constant expressions, computeThresholds would read
	 * them as 0.0 and every threshold would be 0.
	 */
	private static final KeyValueMap THRESHOLDS = buildThresholds();

	/** Pollutant value unit */
	private static final String UNIT = "\u03bcg/m\u00B3";
	
	private static final int VERSION = 1;

	/** nitrogen oxides */
	private double nox = Double.NaN;

	/** nitrogen dioxide */
	private double no2 = Double.NaN;
	
	private double pm10 = Double.NaN;
	
	private double pm25 = Double.NaN;
	
	private double pm25Abs = Double.NaN;
	
	private double pmCoarse = Double.NaN;

	/** Timestamp of reading */
	private FuzzyDate date = FuzzyDate.maxValue();
	
	/**
	 * These are the ends of each pollutant's scale. computeThresholds makes the _MIN value the
	 * first threshold and the _MAX value the ninth.
	 */
	private static final double	NOX_MAX = 87.90694;

	private static final double	NO2_MAX = 41.24207;

	private static final double	PM10_MAX = 32.00713;
	
	private static final double	PM25_MAX = 31.93062;
	
	private static final double	PM25ABS_MAX = 3.511354;
	
	private static final double	PMCOARSE_MAX = 22.71092;

	private static final double	NOX_MIN = 0;

	private static final double	NO2_MIN = 11.36050;

	private static final double	PM10_MIN = 11.73938;
	
	private static final double	PM25_MIN = 7.616292;
	
	private static final double	PM25ABS_MIN = 0.8549309;
	
	private static final double	PMCOARSE_MIN = 5.535024;

	
	public void load(XmlTag record) {
		
		// A missing attribute yields NaN, the same marker the fields start with, so unmeasured
		// pollutants stay unset.
		nox = record.getDoubleAttributeOr(POLLUTANT_NOX, Double.NaN);
		no2 = record.getDoubleAttributeOr(POLLUTANT_NO2, Double.NaN);
		pm10 = record.getDoubleAttributeOr(POLLUTANT_PM10, Double.NaN);
		pm25 = record.getDoubleAttributeOr(POLLUTANT_PM25, Double.NaN);
		pm25Abs = record.getDoubleAttributeOr(POLLUTANT_PM25ABS, Double.NaN);
		pmCoarse = record.getDoubleAttributeOr(POLLUTANT_PMCOARSE, Double.NaN);
		date = record.getDateTimeValueOrDefault(DATE_KEY);
		
		
	}
	
	public XmlTag toRecord() {
		
		XmlTag record = new XmlTag(ENVIRONMENT_KEY);
		
		// Uses the same keys that load reads, and passes as defaults the same NaN and
		// FuzzyDate.maxValue() that the fields start with.
		record.setDoubleAttributeIfChanged(POLLUTANT_NOX, nox, Double.NaN);
		record.setDoubleAttributeIfChanged(POLLUTANT_NO2, no2, Double.NaN);
		record.setDoubleAttributeIfChanged(POLLUTANT_PM10, pm10, Double.NaN);
		record.setDoubleAttributeIfChanged(POLLUTANT_PM25, pm25, Double.NaN);
		record.setDoubleAttributeIfChanged(POLLUTANT_PM25ABS, pm25Abs, Double.NaN);
		record.setDoubleAttributeIfChanged(POLLUTANT_PMCOARSE, pmCoarse, Double.NaN);
		record.setDateTimeIfChanged(DATE_KEY, date, FuzzyDate.maxValue());

		return record;
	}
	
	public static void writeAll(XmlTag parent, DataList readings) {

		// Each element must be a PollutionReading, or the cast throws ClassCastException. Records
		// are appended to parent in list order.
		for (int i = 0; i < readings.size(); i++) {

			PollutionReading reading = (PollutionReading) readings.get(i);

			parent.addChild(reading.toRecord());

		}
		
	}
	
	public double getNox() {

		return nox;

	}

	public void setNox(double nox) {

		this.nox = nox;

	}

	public double getNo2() {

		return no2;

	}

	public void setNo2(double no2) {

		this.no2 = no2;

	}
	
	public double getPm10() {
		return pm10;
	}

	public void setPm10(double pm10) {
		this.pm10 = pm10;
	}

	public double getPm25() {
		return pm25;
	}

	public void setPm25(double pm25) {
		this.pm25 = pm25;
	}

	public double getPm25Abs() {
		return pm25Abs;
	}

	public void setPm25Abs(double pm25Abs) {
		this.pm25Abs = pm25Abs;
	}

	public double getPmCoarse() {
		return pmCoarse;
	}

	public void setPmCoarse(double pmCoarse) {
		this.pmCoarse = pmCoarse;
	}

	public FuzzyDate getDate() {

		return date;

	}

	public void setDate(FuzzyDate date) {

		this.date = date;

	}
	
	public static PollutionReading fromRecord(XmlTag record) {
		PollutionReading reading = new PollutionReading();
		reading.load(record);
		return reading;
	}
	
	/** Serialized record text */
	@Override
	public String toString() {
		
		return toRecord().serialize();
	
	}
	
	public static DataList pollutantNames() {
		
		DataList pollutants = new DataList();
	
		pollutants.add(POLLUTANT_NOX);
		pollutants.add(POLLUTANT_NO2);
		pollutants.add(POLLUTANT_PM10);
		pollutants.add(POLLUTANT_PM25);
		pollutants.add(POLLUTANT_PM25ABS);
		pollutants.add(POLLUTANT_PMCOARSE);

		return pollutants;
	}
	

	public void setReading(String key, double reading, FuzzyDate date) {
		
		// The date is replaced before the key is checked, so an unrecognised key, which only logs,
		// still changes the date.
		setDate(date);
		
		if (key.equals("NOX")) {
			
			setNox(reading);
			
		}
		else if (key.equals("NO2")) {
			
			setNo2(reading);

		}
		else if (key.equals("PM10")) {

			setPm10(reading);

		}
		else if (key.equals("PM25")) {

			setPm25(reading);

		}
		else if (key.equals("PM25ABS")) {

			setPm25Abs(reading);

		}
		else if (key.equals("PMCOARSE")) {

			setPmCoarse(reading);

		}
		else {
			
			Log.debug("Unexepcted type '" + key + "'");

		}
		return;
	}
	
	public static String scoreLabel(double score) {
		
		// Bands 1-3 give Low, 4-6 Moderate, 7-9 High and exactly 10 Very high. A fractional
		// average from averageScore falls in the same ranges: 6.9 is Moderate and 9.5 is High, and
		// only 10.0 reaches Very high.
		if (score > 0 && score < 4) {
			
			return TranslationCalls.translate("Low");
		}

		else if (score >=4 && score < 7) {

			return TranslationCalls.translate("Moderate");

		}
		else if (score >=7 && score < 10) {

			return TranslationCalls.translate("High");

		}
		else if (score == 10) {

			return TranslationCalls.translate("Very high");

		}
		else {
			// Zero, negative, NaN and values above 10 end up here. Callers get an empty string,
			// which describeAverages treats as no label.
			Log.debug("Unexpected pollution score: " + score);
			return "";
		}

		
	}
	
	/** @return one-based band from 1 to 10, or -1 for an unknown pollutant or an unset (NaN) reading */
	public static int bandIndex(String pCollectionType, double reading) {
	
		double[] thresholds = (double[]) THRESHOLDS.get(pCollectionType);
		
		if (thresholds == null || Double.isNaN(reading)) {
			return -1;
		}
		
		// Thresholds ascend, so the first one at or above the reading picks the band. For NOX (0
		// to 87.90694, step 10.9883675), a reading of 15 passes 0 and 10.99 and stops at 21.98,
		// giving band 3. Any value at or below 0 is band 1.
		for (int i = 0; i < thresholds.length; i++) {
		
			double threshold = thresholds[i];
			
			if (reading <= threshold) {
				return i + 1;
			}
			
			continue;
		}
		
		/* Essentially, off the top of the scale - greater than maxiumum threshold */
		return thresholds.length + 1;
	}

	/**
	 * Maps each of the six POLLUTANT_ keys to its ascending nine-value array, which bandIndex
	 * casts back to double[].
	 */
	private static KeyValueMap buildThresholds() {
		
		KeyValueMap pollutants = new KeyValueMap();
		
		pollutants.put(POLLUTANT_NOX, computeThresholds(POLLUTANT_NOX));
		pollutants.put(POLLUTANT_NO2, computeThresholds(POLLUTANT_NO2));
		pollutants.put(POLLUTANT_PM25, computeThresholds(POLLUTANT_PM25));
		pollutants.put(POLLUTANT_PM10, computeThresholds(POLLUTANT_PM10));
		pollutants.put(POLLUTANT_PM25ABS, computeThresholds(POLLUTANT_PM25ABS));
		pollutants.put(POLLUTANT_PMCOARSE, computeThresholds(POLLUTANT_PMCOARSE));

		return pollutants;
	

		
	}
	
	private static double[] computeThresholds(String key) {
		
		double supremum = 0.0;
		
		double infimum = 0.0;

		if (key.equals(POLLUTANT_NOX)) {

			supremum = NOX_MAX;

			infimum = NOX_MIN;

		}
		else if (key.equals(POLLUTANT_NO2)) {
			
			supremum = NO2_MAX;

			infimum = NO2_MIN;


		}
		else if (key.equals(POLLUTANT_PM25)) {
			
			supremum = PM25_MAX;

			infimum = PM25_MIN;


		}
		else if (key.equals(POLLUTANT_PM10)) {

			supremum = PM10_MAX;

			infimum = PM10_MIN;


		}
		else if (key.equals(POLLUTANT_PM25ABS)) {

			supremum = PM25ABS_MAX;

			infimum = PM25ABS_MIN;


		}
		else if (key.equals(POLLUTANT_PMCOARSE)) {

			supremum = PMCOARSE_MAX;

			infimum = PMCOARSE_MIN;


		}

		else {
			
			Log.debug("Unexpected type '" + key + "'");
			// Null leaves a pollutant without thresholds, and bandIndex then returns -1 for it.
			return null;

		}
		

		// Nine thresholds make eight equal steps and ten bands: band 1 at or below the minimum,
		// band 10 above the maximum.
		int bands = 9;
		
		double[] thresholds = new double[bands];
		
		// Dividing by bands - 1 puts the last threshold on supremum. For NO2 the step is (41.24207
		// - 11.36050) / 8 = 3.73519625, so thresholds run 11.36050, 15.0957 and so on up to
		// 41.24207.
		double range = (supremum - infimum) / (bands - 1);
		
		for (int i = 0; i < bands; i++) {
			
			thresholds[i] = (range * i) + infimum;
			continue;
		}
		
		return thresholds;
	}
	
	public double getValue(String key) {

		if (key.equals("NOX")) {

			return getNox();

		}
		else if (key.equals("NO2")) {

			return getNo2();

		}
		else if (key.equals("PM10")) {

			return getPm10();

		}
		else if (key.equals("PM25")) {

			return getPm25();

		}
		else if (key.equals("PM25ABS")) {

			return getPm25Abs();

		}
		else if (key.equals("PMCOARSE")) {

			return getPmCoarse();

		}

		else {
			
			Log.debug("Unexpected type '" + key + "'");
			// -1 marks an unknown key. bandIndex also returns -1 for such a key, since no
			// thresholds exist under it.
			return -1;
		}

		
	}
	
	public static KeyValueMap averageOf(DataList readings) {
		
		/* map pollutant to running total, until divided by the count */
		KeyValueMap totals = new KeyValueMap();
		
		DataList pollutantKeys = PollutionReading.pollutantNames();
		
		for (int i = 0; i < readings.size(); i++) {

			PollutionReading individual = (PollutionReading) readings.get(i);
			
			for (int j = 0; j < pollutantKeys.size(); j++) {
				
				String pollutant = (String) pollutantKeys.get(j);

				// An unset (NaN) value in any reading makes that pollutant's total, and so its
				// average, NaN.
				double reading = individual.getValue(pollutant);
				
				Double runningTotal = (Double) totals.get(pollutant);
				
				if (runningTotal == null) {
					runningTotal = new Double(0);
				}
				
				runningTotal = new Double(runningTotal.doubleValue() + reading);
				
				totals.put(pollutant, runningTotal);
				continue;
			}
			
			continue;
		}
		
		KeyValueMap averages = new KeyValueMap();
		
		for (int i = 0; i < pollutantKeys.size(); i++) {

			String pollutant = (String) pollutantKeys.get(i);

			Double total = (Double) totals.get(pollutant);

			// Each of the six pollutants gets an entry. Two NOX readings of 10 and 20 total 30 and
			// average 15. An empty list leaves totals empty, so each average is 0.0 / 0, which is
			// NaN.
			double average = (total == null ? 0.0 : total.doubleValue()) / readings.size();
			
			averages.put(pollutant, new Double(average));
			continue;
		}
		
		return averages;
	}

	public static KeyValueMap averageBands(DataList readings) {
		
		KeyValueMap averageBands = new KeyValueMap();
		
		KeyValueMap averages = PollutionReading.averageOf(readings);
		
		DataList pollutants = averages.keyList();
		
		for (int i = 0; i < pollutants.size(); i++) {
			
			String pollutant = (String) pollutants.get(i);

			Double scalarThenSymbolic = (Double) averages.get(pollutant);

			double average = scalarThenSymbolic.doubleValue();
		
			int bands = PollutionReading.bandIndex(pollutant, average);
			
			// Keeps only pollutants whose average has a band, so a NaN average leaves no key and
			// callers must allow for a missing entry.
			if (bands > -1) {

				averageBands.put(pollutant, new Integer(bands));
				
			}

			continue;
		}

		return averageBands;
	}
	
	public static double averageScore(DataList readings) {
		
		double scoreTotal = 0.0;
		for (int i = 0; i < readings.size(); i++) {

			PollutionReading individual = (PollutionReading) readings
					.get(i);
			
			// Each reading adds its worst band, or 0 when none of its pollutants is set. The mean
			// is then rounded to one decimal: bands 7, 8 and 10 average 8.333 and give 8.3.
			scoreTotal += individual.maxBand();
			continue;
		}
		
		double averageScore = scoreTotal / readings.size();

		return MathUtils.roundDouble(averageScore, 1);
	}
	
	public static String describeAverages(DataList readings) {
		
		KeyValueMap averages = PollutionReading.averageOf(readings);
		
		KeyValueMap averageBands = PollutionReading.averageBands(readings);
		
		DataList pollutants = averages.keyList();
		
		pollutants.sort();

		StringBuilder text = new StringBuilder();

		for (int i = 0; i < pollutants.size(); i++) {

			// Puts the separator before every entry after the first.
			StringUtils.appendIf(text, i > 0, StringUtils.SEPARATOR, "");

			String pollutant = (String) pollutants.get(i);

			String nameFor = PollutionReading.displayName(pollutant);
			
			double reading = ((Double) averages.get(pollutant)).doubleValue();
			
			/* Round to one decimal place */
			reading = MathUtils.roundDouble(reading, 1);
			
			String easyBandDescriptor = "";
			
			// Null when the average was NaN, so no label is added. Otherwise the band number goes
			// to scoreLabel, where 1-3 become Low and so on.
			Integer bands = ((Integer) averageBands.get(pollutant));
			
			if ( bands != null) {

				easyBandDescriptor = PollutionReading.scoreLabel(bands
						.doubleValue());
			}

			text.append(nameFor);

			text.append(": ");

			// A NOX average of 15 gives "NOx: 15.0μg/m³ - Low" before translation.
			text.append(reading);
			text.append(UNIT);

			if (!StringUtils.isEmpty(easyBandDescriptor)) {
				text.append(" - ").append(
						easyBandDescriptor);
			}

			continue;
		}
		
		return text.toString();
	
	}
	
	/**
	 * Highest band across all six pollutants, from 1 to 10. It is 0 only when no pollutant has
	 * both thresholds and a set value.
	 */
	public int maxBand() {
		
		int worstAmongMany = 0;
		
		DataList pollutants = pollutantNames();
		
		for (int i = 0; i < pollutants.size(); i++) {

			String pollutant = (String) pollutants.get(i);

			double anyPollutant = this.getValue(pollutant);

			int bandAmongOne = PollutionReading.bandIndex(pollutant, anyPollutant);
			
			// The -1 from bandIndex for unset values never beats the starting 0.
			if (bandAmongOne > worstAmongMany) {
				
				worstAmongMany = bandAmongOne;

			}
			
			continue;
		}
		
		return worstAmongMany;
	}
	
	public static String displayName(String pollutant) {
		
		String name = "";
		
		// Unrecognised names log and return the empty string set above.
		if (pollutant.equals("NOX")) {

			name = "NOx";

		}
		else if (pollutant.equals("NO2")) {

			name = "NO2";

		}
		else if (pollutant.equals("PM10")) {

			name = "PM10";

		}
		else if (pollutant.equals("PM25")) {

			name = "PM2.5";

		}
		else if (pollutant.equals("PM25ABS")) {

			name = "PM2.5 (abs)";

		}
		else if (pollutant.equals("PMCOARSE")) {

			name = "PM (coarse)";

		}

		else {
			Log.debug("Unexpected type '" + pollutant + "'");
		}
		
		return name;
	}
}
