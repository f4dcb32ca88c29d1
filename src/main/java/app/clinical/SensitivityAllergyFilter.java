/*
 * Privacy filter for sensitivity and allergy document items, driven by an optional type read from
 * and written to the SensitivityAllergyType attribute. The types are 0 for sensitivity, 1 for
 * allergy and 2 for intolerance. For sensitivity and intolerance, matching checks each item's
 * status value. For allergy, the list left after the base count limits is pruned instead.
 * isDateRangeValid decides for each type whether a date range applies.
 */
package app.clinical;

import java.util.Collection;

public class SensitivityAllergyFilter extends ResultPrivacyFilter
{
	public static final String SENSITIVITIES_ALLERGIES_NAME = "SensitivitiesAllergies";
	private static final long TYPE_SENSITIVITY = 0;
	private static final long TYPE_ALLERGY = 1;
	private static final long TYPE_INTOLERANCE = 2;

	private Long typeFilter = null;

	@Override
	public void readFields(XmlTag tag)
	{
		super.readFields(tag);
		this.typeFilter = tag.getLongAttributeOrNull("SensitivityAllergyType");
	}

	@Override
	public void writeFields(XmlTag tag)
	{
		super.writeFields(tag);
		tag.setLongAttributeIfNotNull("SensitivityAllergyType", typeFilter);
	}

	@Override
	protected void applyCountLimits(DataList items)
	{
		super.applyCountLimits(items);
		// Pruning runs after the base limits, on the list they leave.
		this.filterAllergyEntries(items);
	}

	/**
	 * Runs only for the allergy type. It first drops items whose isGeneralFilterOne is false, then
	 * drops every item whose isReadyForDisplay is true. Both loops walk backwards so that removing
	 * an item does not skip the next one.
	 */
	private void filterAllergyEntries(DataList items)
	{
		if(typeFilter == null || typeFilter != TYPE_ALLERGY) return;

		for (int i = items.size() - 1; i >= 0; i--)
		{
			DocumentItem doc = (DocumentItem)items.get(i);
			if(!doc.isGeneralFilterOne()) items.remove(i);

		}

		DocumentItem header = null;

		for (int i = items.size() - 1; i >= 0; i--)
		{
			DocumentItem doc = (DocumentItem)items.get(i);
			if(doc.isReadyForDisplay())
			{
				items.remove(i);
				// Because the loop walks backwards, the item kept is the last ready one in list
				// order. Example: if A and B in [A, B] are both ready, the list ends empty and
				// only B is added back.
				if(header == null) header = doc;
			}
		}

		//if all items have been removed, include the header at least
		if(CollectionUtils.isEmpty((Collection)items) && header != null) items.add(header);
	}

	protected boolean matchesFilters(DocumentItem doc, Patient patient)
	{
		if(!super.matchesFilters(doc, patient)) return false;
		if(!matchesType(doc)) return false;
		return true;
	}

	private boolean matchesType(DocumentItem doc)
	{
		if(typeFilter == null) return true;

		// The allergy type and any other value keep every item at this point.
		if(typeFilter != TYPE_SENSITIVITY && typeFilter != TYPE_INTOLERANCE) return true;

		// Sensitivity keeps items whose getStatusValue is 1, and intolerance keeps items where it is 0.
		short type = doc.getStatusValue();
		if(typeFilter == TYPE_SENSITIVITY) {
			return type == 1 ? true : false;
		}
		else
		if(typeFilter == TYPE_INTOLERANCE) {
			return type == 0 ? true : false;
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected type " + typeFilter);
			return true;
		}
	}

	/** Whether the general filter is "one" (see toRecord). */
	private boolean isFilterOne() {
		return toRecord();
	}

	@Override
	public boolean isDateRangeValid() {
		// Null gives false, and sensitivity or allergy give true. Intolerance gives true only when
		// isFilterNone or isFilterOne holds. Any other value gives false.
		if(typeFilter == null) return false;
		if(typeFilter == TYPE_SENSITIVITY || typeFilter == TYPE_ALLERGY) return true;
		if(typeFilter == TYPE_INTOLERANCE) {
			if(isFilterNone() || isFilterOne()) return true;
		}
		return false;
	}

	@Override
	public String getName() {
		return SENSITIVITIES_ALLERGIES_NAME;
	}

	@Override
	protected boolean matchesFilters(UniqueEntity entity, Patient patient) {
		return matchesFilters((DocumentItem) entity, patient);
	}

}
