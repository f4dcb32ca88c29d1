package app.clinical;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * FilenameFilter that matches a regular expression to the file name
 */
class RegexFilenameFilter implements FilenameFilter {
    final ReleasePanel owner;
    final Pattern pattern;
    
    RegexFilenameFilter(ReleasePanel panel, Pattern pattern) {
		super();
		this.owner = panel;
		this.pattern = pattern;
	}

	@Override
	public boolean accept(File dir, String name) {
        // matches() requires the whole name to fit the pattern, not just part of it; the directory
        // is not checked.
        return pattern.matcher(name).matches();
    }
}
