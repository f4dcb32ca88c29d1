/*
 * Shows the patient's relationships after the entity's filters run on them; the entity must be a
 * RelationshipsFilter.
 */
package app.clinical;

public class ColumnFilter extends FieldRenderer {
    @Override
    public void populate(Entity entity, Patient patient) {
        RelationshipsFilter entry = (RelationshipsFilter) entity;
        DataList relationships = new DataList(patient.getRelationships());
        entry.applyFilters(relationships, patient);
        super.addEntries(relationships, patient);
    }
}
