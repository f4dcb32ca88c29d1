/*
 * Orders Files by last-modified time, handing each file's timestamp to FieldComparator as a Long
 * key.
 */
package app.clinical;

import java.io.File;

final class LastModifiedComparator
	extends FieldComparator
{
	public Comparable getKey (File file)
	{
		return new Long (file.lastModified ());
	}

	@Override
	public Comparable getKey (Object o)
	{
		return getKey ((File) o);
	}
}
