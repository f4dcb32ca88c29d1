/*
 * Maps an EntryEditor to its type, boxing the int from getLocationName into an Integer for
 * grouping.
 */
package app.clinical;

final class TargetTypeKey extends Transformer
{
	public Integer getType(EntryEditor editor)
	{
		return(editor.getLocationName());
	}

	@Override
	public Object transform(Object obj)
	{
		return(getType((EntryEditor) obj));
	}
}
