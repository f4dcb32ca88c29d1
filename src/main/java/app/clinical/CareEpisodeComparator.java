/*
 * Orders care episodes by the names of their resolved organisations, using StringUtils.compare.
 */
package app.clinical;

import java.util.Comparator;

final class CareEpisodeComparator implements Comparator {
    /**
     * Both episodes must have an organisation set, since the names are read from those objects.
     */
    public int compareByOrganisation(CareEpisode one, CareEpisode two) {
        String oneName = one.getOrganisationName();
        String twoName = two.getOrganisationName();
        return StringUtils.compare(oneName, twoName, false);
    }

    @Override
    public int compare(Object o1, Object o2) {
        CareEpisode one = (CareEpisode) o1;
        CareEpisode two = (CareEpisode) o2;
        return this.compareByOrganisation(one, two);
    }
}
