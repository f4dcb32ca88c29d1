/*
 * Builds the list of dose choices offered for an immunisation. It starts with fourteen fixed
 * ChoiceEntry items keyed by DOSE_ID_ constants with translated labels, followed by one entry for
 * each ImmunisationAge. The class is abstract and has only static members, so it serves as a
 * holder for the constants and for getDoseOptions.
 */
package app.clinical;

/**
 * Immunisation vaccine dose options
 *
 */
public abstract class VaccineDoseOptions {
	
	public static final long DOSE_ID_1 = 1;
	public static final long DOSE_ID_2 = 2;
	public static final long DOSE_ID_3 = 3;
	public static final long DOSE_ID_4 = 4;
	public static final long DOSE_ID_5 = 5;
	public static final long DOSE_ID_6 = 6;
	public static final long DOSE_ID_7 = 7;
	public static final long DOSE_ID_8 = 8;
	public static final long DOSE_ID_9 = 9;
	public static final long DOSE_ID_10 = 10;
	public static final long DOSE_ID_12 = 12;
	public static final long DOSE_ID_13 = 13;
	public static final long DOSE_ID_14 = 14;
	public static final long DOSE_ID_15 = 15;
	public static final long DOSE_ID_30 = 30;
	public static final long DOSE_ID_31 = 31;
	public static final long DOSE_ID_32 = 32;
	public static final long DOSE_ID_33 = 33;
	public static final long DOSE_ID_34 = 34;
	public static final long DOSE_ID_35 = 35;
	public static final long DOSE_ID_36 = 36;
	public static final long DOSE_ID_37 = 37;
	public static final long DOSE_ID_38 = 38;
	public static final long DOSE_ID_39 = 39;
	public static final long DOSE_ID_40 = 40;
	public static final long DOSE_ID_41 = 41;
	public static final long DOSE_ID_42 = 42;
	public static final long DOSE_ID_43 = 43;
	public static final long DOSE_ID_44 = 44;
	public static final long DOSE_ID_45 = 45;
	public static final long DOSE_ID_46 = 46;
	public static final long DOSE_ID_47 = 47;
	public static final long DOSE_ID_48 = 48;
	public static final long DOSE_ID_49 = 49;
	public static final long DOSE_ID_50 = 50;
	public static final long DOSE_ID_100 = 100;	
	public static final long DOSE_ID_1538 = 1538;
	public static final long DOSE_ID_1540 = 1540;
	
	public static final long DOSE_ID_1242 = 1242;
	
	/**
	 * Returns the set of valid options for the dose, followed by
	 * the immunisation ages.
	 * @return DataList of dose options
	 */
	public static DataList getDoseOptions() {
		
		DataList ret = new DataList();
		
		// Each entry pairs a boxed Long ID with a label, and the numbered labels stop matching
		// their IDs after "3". "4" is DOSE_ID_8, "5" is DOSE_ID_14 and "6" is DOSE_ID_15, while
		// DOSE_ID_4 is "Single". Code that reads a choice must use its ID rather than parse the
		// label.
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_1), Messages.translate("1")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_2), Messages.translate("2")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_3), Messages.translate("3")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_8), Messages.translate("4")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_14), Messages.translate("5")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_15), Messages.translate("6")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_4), Messages.translate("Single")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_5), Messages.translate("1st Scheduled Booster")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_6), Messages.translate("2nd Scheduled Booster")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_7), Messages.translate("Booster")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_9), Messages.translate("Unspecified Booster")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_10), Messages.translate("Adolescent 1")));
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_12), Messages.translate("Adolescent 2")));
		// The fixed part draws only on DOSE_ID_1 to DOSE_ID_15, and there is no DOSE_ID_11. The
		// higher dose constants are not added by this method.
		ret.add(new ChoiceEntry(Long.valueOf(DOSE_ID_13), Messages.translate("Under 1 yr")));
		
		// The age entries come after the fixed ones and keep ImmunisationAge's own key and label.
		// Their labels are not passed through Messages.translate here.
		DataList ages = ImmunisationAge.getAll();
		
		// The list is rebuilt on every call, so each caller gets a new DataList and changing it
		// does not affect later calls.
		for ( int i = 0; i < ages.size(); i++ ) {
			ImmunisationAge age = (ImmunisationAge) ages.get(i);
			String label = age.getLabel();
			long key = age.getKey();
			
			ret.add(new ChoiceEntry(Long.valueOf(key), label));
		}
		
		return ret;
	}
}
