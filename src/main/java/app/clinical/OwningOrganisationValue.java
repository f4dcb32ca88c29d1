package app.clinical;

/**
 * Maps an entry to the organisation that owns its care episode (CareEpisode.getTransferredTo).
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
