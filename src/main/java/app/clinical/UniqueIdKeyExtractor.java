/*
 * Gives FieldComparator each Template's getName2() value as the sort key, casting the object to
 * Template first.
 */
package app.clinical;

/* package */ final class UniqueIdKeyExtractor extends FieldComparator
{
	public Comparable extractKey( Template template )
	{
		return template.getName2();
	}

	@Override
	public Comparable getKey( Object obj )
	{
		return extractKey( (Template) obj );
	}
}
