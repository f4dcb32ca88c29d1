/*
 * DrugCodes is a static toolkit for drug identifiers and numeric codes. It tests unit and
 * medication-type codes, recognises the marker that opens an unknown drug id and the SNOMED
 * prefix, and splits SNOMED description ids into a concept id and a description. A combined code
 * packs a prefix and a suffix into one long as prefix × MILLION + suffix. getSuffix and
 * getCodePrefix take such a code apart again.
 */
package app.clinical;

public abstract class DrugCodes {

	/**
	 * isUnknownDrugId matches this value as a prefix, and Patient's unknown-drug warnings skip
	 * keys that start with the same literal.
	 */
	public static final String NO_DRUG_ID = "-1;-1;-1;";
	public static final String TEXTUAL_DRUG_PREFIX = "TEXTUAL DRUG : ";

	/**
	 * Prefix that isSnomedId tests and that parseSnomedId strips before splitting at the first
	 * ';'.
	 */
	public static final String SNOMED_PREFIX = "SNOMED:";

	/**
	 * Base for combined codes. The prefix fills the millions and the suffix the lower six digits,
	 * so 12 and 345 combine to 12,000,345.
	 */
	public static final long MILLION = 1000000L;

	/**
	 * combineCode treats a suffix at or below this value as a marker and folds it into a negative
	 * combined code.
	 */
	public static final int NULL_MARKER = -100;

	/**
	 * Evaluates to -100,000.
	 */
	public static final int NULL_MARKER_LARGE = -1000 * 100;

	public static final int DAYS_TEN = 10;

	/**
	 * Ten 365-day years plus three days, which is 3,653 days.
	 */
	public static final int DAYS_TEN_YEARS = (365 * 10) + 3;

	/**
	 * Numeric unit and type codes. isCountedUnit accepts 14 to 25, 27 and 29, and
	 * isSecondaryCareType compares against 11.
	 */
	public static final long UNIT_CODE_0 = 0;

	public static final long UNIT_CODE_4 = 4;

	public static final long UNIT_CODE_5 = 5;

	public static final long UNIT_CODE_6 = 6;

	public static final long UNIT_CODE_7 = 7;

	public static final long UNIT_CODE_8 = 8;

	public static final long UNIT_CODE_9 = 9;

	public static final long UNIT_CODE_10 = 10;

	public static final long UNIT_CODE_11 = 11;

	public static final long UNIT_CODE_12 = 12;

	public static final long UNIT_CODE_13 = 13;

	public static final long UNIT_CODE_14 = 14;

	public static final long UNIT_CODE_15 = 15;

	public static final long UNIT_CODE_16 = 16;

	public static final long UNIT_CODE_17 = 17;

	public static final long UNIT_CODE_18 = 18;

	public static final long UNIT_CODE_19 = 19;

	public static final long UNIT_CODE_20 = 20;

	public static final long UNIT_CODE_21 = 21;

	public static final long UNIT_CODE_22 = 22;

	public static final long UNIT_CODE_23 = 23;

	public static final long UNIT_CODE_24 = 24;

	public static final long UNIT_CODE_25 = 25;

	public static final long UNIT_CODE_26 = 26;

	public static final long UNIT_CODE_27 = 27;

	public static final long UNIT_CODE_28 = 28;

	public static final long UNIT_CODE_29 = 29;

	/**
	 * Text labels for units. No method in this class maps them to the numeric codes above.
	 */
	public static final String USE_UNIT = "use(s)";

	public static final String UNIT_UNIT = "unit(s)";

	public static final String TABLET_UNIT = "tablet(s)";

	public static final String SUPPOSITORY_UNIT = "suppository(ies)";

	public static final String SACHET_UNIT = "sachet(s)";

	public static final String PESSARY_UNIT = "pessary(ies)";

	public static final String MILLILITRE_UNIT = "millilitre(s)";

	public static final String MILLIGRAM_UNIT = "milligram(s)";

	public static final String MICROGRAM_UNIT = "microgram(s)";

	public static final String LITRE_PER_MINUTE_UNIT = "litres/minute";

	public static final String LITRE_UNIT = "litre(s)";

	public static final String GRAM_UNIT = "gram(s)";

	public static final String FTU_UNIT = "FTU";

	public static final String ENEMA_UNIT = "enema(s)";

	public static final String DROP_UNIT = "drop(s)";

	public static final String CAPSULE_UNIT = "capsule(s)";

	public static final String APPLICATOR_UNIT = "applicator";

	public static final String APPLICATION_UNIT = "application(s)";

	public static final String AMPOULE_UNIT = "ampoule(s)";

	public static final String ACTUATION_UNIT = "actuation(s)";

	public static final String MIU_UNIT = "MIU(s)";

	public static final String IU_UNIT = "IU(s)";

	public static final String PUFF_UNIT = "puff(s)";

	public static final String PATCH_UNIT = "patch(es)";

	public static final String SPRAY_UNIT = "spray(s)";

	public static final String BAG_UNIT = "bag";

	public static final String CELL_UNIT = "cell";

	public static final String CM_UNIT = "cm";

	public static final String CUP_UNIT = "cup";

	public static final String DEVICE_UNIT = "device";

	public static final String FILM_UNIT = "film";

	public static final String GIGA_VECTOR_GENOMES_UNIT = "giga vector genomes";

	public static final String IMPLANT_UNIT = "implant";

	public static final String INCH_UNIT = "inch";

	public static final String IR_UNIT = "IR";

	public static final String KBQ_UNIT = "kBq";

	public static final String KCAL_UNIT = "kcal";

	public static final String KY_UNIT = "KY unit";

	public static final String LF_UNIT = "Lf unit";

	public static final String LOZENGE_UNIT = "lozenge";

	public static final String MBQ_UNIT = "MBq";

	public static final String MEQ_UNIT = "mEq";

	public static final String MICROLITRE_UNIT = "microlitre";

	public static final String MICROMOL_UNIT = "micromol";

	public static final String MMOL_UNIT = "mmol";

	public static final String MPAS_UNIT = "mPas";

	public static final String NANOGRAM_UNIT = "nanogram";

	public static final String AMPOULE_PAIR_UNIT = "pair of ampoules";

	public static final String PASTILLE_UNIT = "pastille";

	public static final String PFU_UNIT = "PFU";

	public static final String PIECE_UNIT = "piece";

	public static final String PILLULE_UNIT = "pillule";

	public static final String RECTAL_TUBE_UNIT = "rectal tube";

	public static final String SCOOP_UNIT = "scoop";

	public static final String SINGLE_USE_DEVICE_UNIT = "single-use device";

	public static final String STICK_UNIT = "stick";

	public static final String TERA_VECTOR_GENOMES_UNIT = "tera vector genomes";

	public static final String TUB_UNIT = "tub. unit";

	public static final String VIAL_UNIT = "vial";

	public static final String KU_UNIT = "kU(s)";

	/**
	 * Codes 26 and 28 fall outside the accepted set even though their neighbours are inside, and 0
	 * to 13 are never counted.
	 */
	public static boolean isCountedUnit(final long unitId) {
		return unitId == DrugCodes.UNIT_CODE_14 || unitId == DrugCodes.UNIT_CODE_15 || unitId == DrugCodes.UNIT_CODE_16 || unitId == DrugCodes.UNIT_CODE_17 || unitId == DrugCodes.UNIT_CODE_18
				|| unitId == DrugCodes.UNIT_CODE_19 || unitId == DrugCodes.UNIT_CODE_20 || unitId == DrugCodes.UNIT_CODE_21 || unitId == DrugCodes.UNIT_CODE_22 || unitId == DrugCodes.UNIT_CODE_24
				|| unitId == DrugCodes.UNIT_CODE_23 || unitId == DrugCodes.UNIT_CODE_25 || unitId == DrugCodes.UNIT_CODE_27 || unitId == DrugCodes.UNIT_CODE_29;
	}

	/**
	 * Secondary care items are those recorded as from a hospital (medication type 11).
	 */
	public static boolean isSecondaryCareType(final long typeCode) {
		// The comparison is against UNIT_CODE_11, so a type code of 11 is the only one that counts
		// as secondary care.
		return typeCode == DrugCodes.UNIT_CODE_11;
	}

	/**
	 * @param id
	 * @return true if id starts with NO_DRUG_ID string
	 */
	public static boolean isUnknownDrugId(final String id) {
		// A null id throws NullPointerException from String.startsWith.
		return id.startsWith(NO_DRUG_ID);
	}

	/**
	 * @param id
	 * @return true if id starts with the SNOMED_PREFIX
	 */
	public static boolean isSnomedId(final String id) {
		// The match is case-sensitive, so "snomed:" does not match.
		return id.startsWith(SNOMED_PREFIX);
	}

	/**
	 * Parse a Snomed drugDescriptionId to a pair of conceptId and description. A Snomed drugDescriptionId begins with 'SNOMED:', followed by the drug-concept
	 * ID, then ';' then the description.
	 */
	public static Pair parseSnomedId(String drugDescriptionId) {
		// When the prefix is missing, "-1" stands as the concept id and the whole input becomes
		// the description.
		if (!isSnomedId(drugDescriptionId)) {
			Log.debug("Not a Snomed drugDescriptionId " + drugDescriptionId);
			return new Pair("-1", drugDescriptionId);
		}
		String res = drugDescriptionId.substring(SNOMED_PREFIX.length());
		// The split is at the first ';' only, so "SNOMED:123;A;B" gives "123" and "A;B".
		final int first = res.indexOf(';');
		if (first == -1) {
			Log.debug("Badly formed drugDescriptionId " + res);
			// With no ';' the concept id is "-1" and the text after the prefix, such as "123" from
			// "SNOMED:123", becomes the description.
			return new Pair("-1", res);
		}
		final int len = res.length();
		// Return the pair
		return new Pair(res.substring(0, first), res.substring(first + 1, len));
	}

	public static long getSuffix(final long combinedBnfCode) {
		// Java's % keeps the dividend's sign, so a folded marker code of -5,000,100 gives back the
		// suffix -100.
		return combinedBnfCode % DrugCodes.MILLION;
	}

	public static long getCodePrefix(final long combinedBnfCode) {
		// The -1 check comes first so that -1 stays -1 rather than becoming 0 through the
		// division.
		if (combinedBnfCode == -1) {
			return -1;
		}
		// Math.abs undoes combineCode's negation, so -5,000,100 / 1,000,000 = -5 gives back the
		// prefix 5.
		return Math.abs(combinedBnfCode / DrugCodes.MILLION);
	}

	public static long combineCode(final long suffix, final long prefix) {

		// The prefix is multiplied first. A prefix above roughly 9.2 × 10^12 overflows long.
		final long tmpCode = prefix * DrugCodes.MILLION;
		long thisResult;
		// Marker suffixes give -(prefix × MILLION − suffix). Prefix 5 with suffix -100 gives
		// -5,000,100, which getSuffix and getCodePrefix turn back into -100 and 5.
		if (suffix <= NULL_MARKER) {
			thisResult = -(tmpCode - suffix);
		} else {
			// Value within range.
			thisResult = tmpCode + suffix;
		}
		return thisResult;
	}

}
