/*
 * Groups clinical events under their read code as the group key.
 */
package app.clinical;

final class CodeLabelFunction extends ListGrouper
{
	@Override
    public Object groupKey(Object o)
	{
		ClinicalEvent n = (ClinicalEvent) o;
		return label(n);
	}

	public String label(ClinicalEvent n)
	{
		return n.getReadCode();
	}
}
