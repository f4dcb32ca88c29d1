/*
 * Maps an EntryEditor to its start time. FluidTargetFormatter uses it to sort targets; any other
 * object type fails the cast.
 */
package app.clinical;

final class TargetStartDateKey extends Transformer
{
	public FuzzyDate getStartDate(EntryEditor editor)
	{
		return(editor.getStartTime());
	}

	@Override
	public Object transform(Object obj)
	{
		return(getStartDate((EntryEditor) obj));
	}
}
