/*
 * Accepts files whose extension, as FileUtils3 extracts it, equals the stored extension ignoring
 * case.
 */
package app.clinical;

import java.io.File;
import java.io.FileFilter;

final class ExtensionFileFilter implements FileFilter {
    final String extension;

    ExtensionFileFilter(String x) {
        this.extension = x;
    }

    @Override
    public boolean accept(File f) {
        return FileUtils3.getFileExtension(f).equalsIgnoreCase(this.extension);
    }
}
