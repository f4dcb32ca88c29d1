/*
 * Sorts HospitalMedication entries by status text: getSortValue casts each item and returns
 * getSummary, which is getStatusText.
 */
package app.clinical;

final class HospitalMedicationSortKey extends FieldComparator
{
    public String getSummary(HospitalMedication data)
    {
        return data.getStatusText();
    }

    @Override
    public Comparable getSortValue(Object item)
    {
        HospitalMedication data = (HospitalMedication) item;
        return getSummary(data);
    }
}
