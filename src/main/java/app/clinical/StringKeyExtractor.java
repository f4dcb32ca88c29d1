/*
 * Keys each object by its template version unique id for KeyedMapBuilder, casting it to Template
 * first.
 */
package app.clinical;

/* package */ final class StringKeyExtractor extends KeyedMapBuilder
{
	public String extractKey( Template template )
	{
		return template.getTemplateVersionUniqueId();
	}

	@Override
	public Object keyOf( Object obj )
	{
		return extractKey( (Template) obj );
	}
}
