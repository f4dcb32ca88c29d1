/*
 * Wraps a clinical event so it can be shown by its title, and filters a list of events down to
 * wrapped options whose title descends from a configured parent ethnicity code.
 */
package app.clinical;

public final class EthnicityOption
implements NamedValue
{
    private ClinicalEvent ethnicity = null;

    public EthnicityOption(final ClinicalEvent ethnicity) {
        this.ethnicity = ethnicity;
    }

    @Override
    public String getDisplayName() {
        return this.ethnicity.getTitle();
    }

    public static DataList filterParentEthnicities(final Patient patient,
                                                    final DataList ethnicities) {

        DataList filteredEthnicities = new DataList();

        ClinicalEvent ethnicity = null;
        for(int i=0; i<ethnicities.size(); i++) {
            ethnicity = (ClinicalEvent)ethnicities.get(i);
            if( isParentEthnicity(ethnicity) ) {
                filteredEthnicities.add(new EthnicityOption(ethnicity));
            }
        }

        return filteredEthnicities;
    }

    /**
     * True when the title lies under any code returned for ETHNICITY_PARENT_CODE.
     */
    private static boolean isParentEthnicity(final ClinicalEvent ethnicity) {
        return ReadCode.isDescendantOfAny( ethnicity.getTitle(), ReadCodes.getCodeArray("ETHNICITY_PARENT_CODE") );
    }
}
