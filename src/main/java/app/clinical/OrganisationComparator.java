/*
 * Orders organisations and care episodes by name, using an episode's organisation name and an
 * organisation's own name, so both kinds sort together in one list.
 */
package app.clinical;

import java.util.Comparator;

class OrganisationComparator implements Comparator {
    final OrganisationsScreen owner;
    OrganisationComparator(OrganisationsScreen organisationsScreen) {
        owner = organisationsScreen;
    }
    public int compareNames(UniqueEntity name1, UniqueEntity name2) {
        return nameOf(name1).compareTo(nameOf(name2));
    }
    private String nameOf(UniqueEntity entity) {
        // Any other non-null type reaches the Organisation cast and fails with a
        // ClassCastException.
        return entity instanceof CareEpisode ? ((CareEpisode) entity).getOrganisationName() : ((Organisation) entity).getName();
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((UniqueEntity) o1, (UniqueEntity) o2);
    }
}
