package app.clinical;

/**
 * An entity the server refreshes: RefreshJob and the refresh replies match incoming records with
 * stored ones through these members.
 */
public interface Refreshable3 extends Entity {

    void fromData(XmlTag data);

    /**
     * A new record is not in the local store yet, so it has nothing to match.
     */
    default boolean isNewRecord() {
        return getInsertMode();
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
    default String getEntityName2() {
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
