/*
 * Sort key that orders pending uploads by their administered date.
 */
package app.clinical;

class UploadSortKey extends FieldComparator<MassVaccinationPending, Comparable>
{
	final PendingUploadsTable table;

	UploadSortKey(PendingUploadsTable table)
	{
		this.table = table;
	}

	@Override
	public Comparable sortKey(MassVaccinationPending mvp)
	{
		return mvp.getDtAdministered();
	}
}
