package app.clinical;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name starts with the prefix
 */
final class PrefixFilter implements FileFilter {
    final String prefix;
    
    PrefixFilter(String filter) { this.prefix = filter; }
    
    /**
     * Matches the bare name case-sensitively. Directories are tested as well as files.
     */
    @Override
    public boolean accept(File file) { return file.getName().startsWith(prefix); }
}
