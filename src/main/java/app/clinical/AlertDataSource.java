/*
 * Declares the lookups DrugAlertBuilder uses to fetch allergy, sensitivity, interaction,
 * existing-medication, duplicate-therapy, review and precaution rows for a drug, keyed by an id
 * with id or code lists.
 */
package app.clinical;

public interface AlertDataSource
{
	int maxResults = 10;
	DataList findAllergyMatches(long id, DataList ids);
	DataList findSensitivityRecords(long id, DataList ids);
	DataList findIngredientSensitivities(long id, DataList ids);
	DataList getSensitivityGroups(long id);
	DataList findInteractions(long id, DataList ids);
	DataList findExistingMedications(long id, DataList ids);
	DataList findDuplicateTherapies(long id, DataList ids);
	DataList getPatientReviews(long id);
	DataList findPrecautions(long clinicalSetId, long sexId, float age);
	DataList findPrecautionsByCodes(
		long clinicalSetId, long sexId, float age, DataList codes);
}
