package app.clinical;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A file filter used to select cache files that are no longer required. This filter selects files
 * that are not mentioned in the list of allowed files.
 */
final class CacheFileFilter implements FilenameFilter {
    /**
     * Names in this list are rejected by accept, so these are the files that are kept. Every other
     * name is selected.
     */
    final DataList excludedNames;

    /**
     * Constructs an instance with a list of allowed file names.
     * @param excludedNames A list of strings containing the file names that should be excluded by this filter.
     */
    CacheFileFilter(DataList excludedNames) {
    	this.excludedNames = excludedNames;
    }

    /**
     * Tests a file name to see if this filter should include or exclude it.
     * @param directory The parent directory of the file. It is not used; this filter tests only the name.
     * @param name The name of the file.
     * @return True if the given name does not match any string in this instance's allowed files list.
     */
    @Override
    public boolean accept(File directory, String name) {
        // Only the name is tested; the directory argument is ignored.
        return !excludedNames.contains(name);
    }
}
