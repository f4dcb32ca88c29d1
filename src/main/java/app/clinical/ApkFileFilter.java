package app.clinical;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter implementation for Android APK packages.
 * Accepts only files with the .apk extension.
 */
final class ApkFileFilter implements FileFilter {
    
    @Override
    public boolean accept(final File file) {
        final String extension = FileUtils3.getFileExtension(file);
        // Exact, case-sensitive comparison with the extension FileUtils3 returns.
        return extension.equals("apk");
    }
}
