/*
 * Keeps only files whose extension, as FileUtils3.getFileExtension derives it from the name,
 * equals the stored string.
 */
package app.clinical;

import java.io.File;
import java.io.FileFilter;

/**
 * Returns files that match the file extension
 */
final class ExtensionFilter implements FileFilter {
    final String extension;
    
    ExtensionFilter(String extension) { this.extension = extension; }
    
    /**
     * The comparison is case-sensitive, so a stored "pdf" rejects a file whose extension comes out
     * as "PDF".
     */
    @Override
    public boolean accept(File file) { return FileUtils3.getFileExtension(file).equals(extension); }
}
