/*
 * Accepts a file only if its path appears in a list file that is read once from the base directory
 * when the filter is built. The path is taken relative to that base directory and lowercased
 * before the check. List lines are lowercased too, so matching ignores case. The list's entry for
 * the files-to-delete name, written with a leading backslash, is skipped, so that file is never
 * accepted.
 */
package app.clinical;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

/**
 * A file filter that restricts files selected to those that were present
 * in the original directory listing file.
 */
public final class ExclusionFileFilter implements FileFilter
{
	private String basePath = null;
	private HashSet allowedPaths = null;
	
	public ExclusionFileFilter(String basePath) throws IOException
	{
		this.basePath = basePath;
		loadPaths();
	}
	
	public boolean accept(File file)
	{
		String absolutePath = file.getAbsolutePath();
		// The absolute path must begin with basePath. The part after it keeps its leading
		// separator, so list lines need the same form, for example "\sub\a.txt".
		String relativePath = absolutePath.substring(basePath.length());
		relativePath = relativePath.toLowerCase();
		boolean allowed = allowedPaths.contains(relativePath);
		return(allowed);
	}
	
	private void loadPaths() throws IOException
	{
		if(allowedPaths == null)
		{
			allowedPaths = new HashSet();
			
			// If the list file cannot be opened, the FileReader constructor throws IOException and
			// the filter is not created.
			File directoryFile = new File(basePath, DirectoryChecksum.fileListName);
			FileReader reader = new FileReader(directoryFile);
			BufferedReader bufReader = new BufferedReader(reader);

			for(String path = bufReader.readLine(); path != null; path = bufReader.readLine())
			{
				if(path.equalsIgnoreCase("\\" + DirectoryChecksum.filesToDeleteName)) continue;
				path = path.toLowerCase();
				allowedPaths.add(path);
			}
			
			bufReader.close();
		}
	}
}
