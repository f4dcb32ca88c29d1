/*
 * Maps each PatientScoringGroupItem to its unique id so findScoringGroup can filter a patient's
 * items by the stored item id.
 */
package app.clinical;

class ScoringItemUniqueIdMapper extends Transformer
{
    final PatientScoringGroupItemScore owner;

    ScoringItemUniqueIdMapper(PatientScoringGroupItemScore scoreItem)
    {
        super();
        owner = scoreItem;
    }

    public String uniqueIdOf(PatientScoringGroupItem item)
    {
        return item.getUniqueId();
    }

    @Override
    public Object transform(Object patientscoringgroupitem)
    {
        return uniqueIdOf((PatientScoringGroupItem) patientscoringgroupitem);
    }
}
