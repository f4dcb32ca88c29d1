/*
 * Defines a fixed set of vaccination ages, each with a numeric key, a translated label, a month
 * count and extra days, and keeps them in a shared static registry indexed by key. Each constant
 * is built through create, which registers it while the class initialises; isDefined, fromCode and
 * getAll then read that registry. Ages order by months, then extra days, then key.
 */
package app.clinical;

import java.util.Comparator;

public class ImmunisationAge {

    /**
     * Declared before the constants so it already exists when their create calls run during static
     * initialisation; if it were moved below them, create would see a null registry.
     */
    private static KeyValueMap registry = new KeyValueMap();
    private static final Comparator ageComparator = new EntryComparator();

    /**
     * Keys run from 30 to 50, and the third argument is the age in months, so ages given in years
     * are stored as multiples of twelve, for example 3 Years as 36.
     */
    public static final ImmunisationAge atBirth = create(30, TranslationCalls.translate("At Birth"), 0);
    public static final ImmunisationAge twoMonths = create(31, TranslationCalls.translate("2 Months"), 2);
    public static final ImmunisationAge fourMonths = create(32, TranslationCalls.translate("4 Months"), 4);
    public static final ImmunisationAge sixMonths = create(33, TranslationCalls.translate("6 Months"), 6);
    public static final ImmunisationAge nineMonths = create(34, TranslationCalls.translate("9 Months"), 9);
    public static final ImmunisationAge twelveMonths = create(35, TranslationCalls.translate("12 Months"), 12);
    public static final ImmunisationAge eighteenMonths = create(36, TranslationCalls.translate("18 Months"), 18);
    public static final ImmunisationAge twentyFourMonths = create(37, TranslationCalls.translate("24 Months"), 24);
    /**
     * Primary is given 49 months, which places it after the two 48-month entries and before 5
     * Years at 60 when ordered by months.
     */
    public static final ImmunisationAge primary = create(38, TranslationCalls.translate("Primary"), 49);
    public static final ImmunisationAge oneMonth = create(39, TranslationCalls.translate("1 Month"), 1);
    public static final ImmunisationAge threeMonths = create(40, TranslationCalls.translate("3 Months"), 3);
    public static final ImmunisationAge fiveMonths = create(41, TranslationCalls.translate("5 Months"), 5);
    public static final ImmunisationAge eightMonths = create(42, TranslationCalls.translate("8 Months"), 8);
    public static final ImmunisationAge threeYears = create(43, TranslationCalls.translate("3 Years"), 36);
    public static final ImmunisationAge fourYears = create(44, TranslationCalls.translate("4 Years"), 48);
    public static final ImmunisationAge fiveYears = create(45, TranslationCalls.translate("5 Years"), 60);
    public static final ImmunisationAge sixYears = create(46, TranslationCalls.translate("6 Years"), 72);
    public static final ImmunisationAge fifteenMonths = create(47, TranslationCalls.translate("15 Months"), 15);

    /**
     * Shares 48 months and zero extra days with fourYears, so compare falls through to the keys:
     * 44 minus 48 is negative, and fourYears comes first.
     */
    public static final ImmunisationAge fourToSixYears = create(48, TranslationCalls.translate("4-6 Years"), 48);
    public static final ImmunisationAge thirteenToSixteenYears = create(49, TranslationCalls.translate("13-16 Years"), 156);

    /**
     * The only entry with extra days, 8 months plus 7 days, so it orders just after eightMonths.
     */
    public static final ImmunisationAge eightMonthsOneWeek = create(50, TranslationCalls.translate("8 Months 1 Week"), 8, 7);

    private long key = -1;
    private String label = "";
    private long ageMonths = -1;
    private long extraDays = -1;

    /**
     * Calling the constructor directly does not register the instance; only create adds it to the
     * registry.
     */
    public ImmunisationAge(long key, String label, long ageMonths, long extraDays) {
        this.key = key;
        this.label = label;
        this.ageMonths = ageMonths;
        this.extraDays = extraDays;
    }

    public static ImmunisationAge create(long key, String label, long ageMonths) {
        return create(key, label, ageMonths, 0);
    }

    public static ImmunisationAge create(long key, String label, long ageMonths, long extraDays) {
        ImmunisationAge age = new ImmunisationAge(key, label, ageMonths, extraDays);
        // A reused key is only logged; the new instance is still built and returned.
        if(((ImmunisationAge)registry.putByLongKey(key, age)) != null){
            Log.debug("Duplicate PxVaccPartAge for type: "+key);
        }

        // More than 31 extra days is only logged, not rejected or converted into months.
        if(extraDays > 31){
            Log.debug("Adding more than 31 days, increase the number of months instead");
        }

        return age;
    }

    public static boolean isDefined(long key) {
        return registry.containsKey(key);
    }

    /**
     * Sorted such that increasing age order.
     */
    public static DataList getAll(){
        // Sorts the list from valueList in place before handing it back.
        DataList all = registry.valueList();
        all.sortBy(ageComparator);
        return all;
    }

    public static ImmunisationAge fromCode(long key){
        return ((ImmunisationAge)registry.get(key));
    }

    /**
     * Compare two ages.
     */
    public static int compare(ImmunisationAge a, ImmunisationAge b){

        // Example: eightMonths against eightMonthsOneWeek gives 8 minus 8, which is 0, then 0
        // minus 7, which is -7, so eightMonths orders first.
        long comp = a.getAgeMonths() - b.getAgeMonths();
        if(comp == 0){
            // if age months equal
            comp = a.getExtraDays() - b.getExtraDays();
            if(comp == 0){
                // if age months and extra days equal
                // compare keys
                comp = a.getKey() - b.getKey();
            }
        }

        return (int)comp;
    }

    public long getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The number of months at which this Part of an immunisation package should be dispensed.
     */
    public long getAgeMonths() {
        return ageMonths;
    }

    /**
     * The extra days may be used to modify the age on top of number of months.
     */
    public long getExtraDays() {
        return extraDays;
    }
}
