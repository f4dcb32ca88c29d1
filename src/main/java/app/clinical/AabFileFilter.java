package app.clinical;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter implementation for Android App Bundle packages.
 * Accepts only files with the .aab extension.
 */
final class AabFileFilter implements FileFilter {

    @Override
    public boolean accept(final File file) {
        final String extension = FileUtils3.getFileExtension(file);
        // Exact, case-sensitive comparison with the extension FileUtils3 returns.
        return extension.equals("aab");
    }
}
