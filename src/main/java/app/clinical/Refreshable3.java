package app.clinical;

/**
 * An entity the server refreshes: RefreshJob and the refresh replies match incoming records with
 * stored ones through these members.
 */
public interface Refreshable3 extends Entity {

    void fromData(XmlTag data);

    /**
     * Whether the record is live: EntityDatabase.removeInvalid keeps only these, and a refresh
     * removes the stored copy of one that is not. Kinds that mark deletions (a deleted date) say
     * so; the others are always live.
     */
    default boolean isNewRecord() {
        return true;
    }

    /**
     * An invalid stored record is replaced by the incoming one.
     */
    default boolean isValidRecord() {
        return true;
    }

    /**
     * The name used in logs about this entity.
     */
    default String getEntityDisplayName() {
        return getTagName();
    }

    /**
     * The patient the entity belongs to; null for entities not linked to a patient.
     */
    default String getPatientUniqueId() {
        return null;
    }

    default int getTableId() {
        return getEntityId();
    }

    /**
     * Links the entity to its patient after a refresh; entities without a patient ignore it.
     */
    default void setPatient(Patient patient) {
    }
}
