/*
 * Maps a ShiftDetail to its isEnded() value so that ShiftDetail can filter query results on it.
 */
package app.clinical;

/* package */ final class EndedShiftDetailExtractor extends Transformer
{
	public Boolean extract( final ShiftDetail sd )
	{
		return sd.isEnded();
	}

	@Override
	public Object transform( Object obj )
	{
		return extract( ( ShiftDetail )obj );
	}
}
