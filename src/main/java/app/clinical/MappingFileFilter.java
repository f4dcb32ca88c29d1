package app.clinical;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter implementation for ProGuard mapping files.
 * Accepts only files named "mapping.txt".
 */
final class MappingFileFilter implements FileFilter {

    @Override
    public boolean accept(final File file) {
        // Compares the whole file name exactly; the parent directory is ignored.
        return file.getName().equals("mapping.txt");
    }
}
