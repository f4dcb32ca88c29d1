/*
 * Maps a clinical event to its title, which code returns.
 */
package app.clinical;

final class TermCodeFunction extends Transformer
{
	@Override
    public Object transform(Object o)
	{
		ClinicalEvent n = (ClinicalEvent) o;
		return code(n);
	}

	public String code(ClinicalEvent n)
	{
		return n.getTitle();
	}
}
