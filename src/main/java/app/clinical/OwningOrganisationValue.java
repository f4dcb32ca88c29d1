package app.clinical;

/**
 * Maps an entry to the organisation its care episode was transferred to.
 */
final class OwningOrganisationValue extends Transformer {
    public Organisation getOwningOrganisation(AbstractClinicalEntry entry) {
        return entry.getOwningOrganisation();
    }

    @Override
    public Object transform(Object o) {
        return getOwningOrganisation((AbstractClinicalEntry) o);
    }
}
