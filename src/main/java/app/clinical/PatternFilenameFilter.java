/*
 * Accepts a file name only when the whole name matches the regular expression compiled in the
 * constructor; the directory argument plays no part.
 */
package app.clinical;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PatternFilenameFilter implements FilenameFilter {
    private Pattern pattern = null;

    public PatternFilenameFilter(String fileNamePattern) {
        pattern = Pattern.compile(fileNamePattern);
    }

    @Override
    public boolean accept(File directoryPath, String filename) {
        return pattern.matcher(filename).matches();
    }

   
}
