/*
 * Accepts a file only when the root is the file itself or one of its parent directories, and the
 * file's own name is not in the excluded list.
 */
package app.clinical;

import java.io.File;
import java.io.FileFilter;

class ExcludingFileFilter implements FileFilter
{
	final File root;
	final DataList excludedNames;

	ExcludingFileFilter(File rootPath, DataList subdirsToExclude)
	{
		this.root = rootPath;
		this.excludedNames = subdirsToExclude;
	}

	@Override
	public boolean accept(File pathname)
	{
		File p = pathname;

		while (p != null)
		{
			String name = pathname.getName();
			// File.equals compares path text, so the root and the visited paths must be written in
			// the same form, such as both absolute, for a match.
			if (p.equals(this.root) && !excludedNames.contains(name))
			{
				//Accept files lying under the root whose name is not excluded
				return true;
			}

			p = p.getParentFile();
		}

		return false;
	}
}
