/*
 * Decides which care episodes stay in the organisations list: transform returns TRUE for episodes
 * to keep and FALSE for those to drop, as the filterEqual call in OrganisationsScreen expects.
 */
package app.clinical;

class OrganisationFilter extends Transformer {
    final OrganisationsScreen owner;
    OrganisationFilter(OrganisationsScreen organisationsScreen) {
        owner = organisationsScreen;
    }
    // Episodes whose registration type has bit 30 set are left out
    public Boolean isSelectable(CareEpisode careEpisode) {
        return !MathUtils.hasAllBits(careEpisode.getRegistrationType(), 1073741824L) ? Boolean.TRUE : Boolean.FALSE;
    }
    @Override
    public Object transform(Object object) {
        return isSelectable((CareEpisode) object);
    }
}
