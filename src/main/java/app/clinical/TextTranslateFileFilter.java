/*
 * Accepts directories whose names appear in the given list, and regular files whose names start
 * with texttranslate. It rejects everything else.
 */
package app.clinical;

import java.io.File;
import java.io.FileFilter;

final class TextTranslateFileFilter implements FileFilter
{
	final DataList directoryNames;


	TextTranslateFileFilter(DataList directoryNames)
	{
		this.directoryNames = directoryNames;
	}


	@Override
	public boolean accept(File item)
	{
		final String name = item.getName();

		// Directory names must match a list entry exactly, while file names only need the prefix.
		if(item.isDirectory() && directoryNames.contains(name))
		{
			return true;
		}

		if(item.isFile() && name.startsWith("texttranslate"))
		{
			return true;
		}

		return false;
	}
}
