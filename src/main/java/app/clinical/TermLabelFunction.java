/*
 * Maps a clinical event to its read code, which label returns.
 */
package app.clinical;

final class TermLabelFunction extends Transformer
{
	@Override
    public Object transform(Object o)
	{
		ClinicalEvent n = (ClinicalEvent) o;
		return label(n);
	}

	public String label(ClinicalEvent n)
	{
		return n.getReadCode();
	}
}
