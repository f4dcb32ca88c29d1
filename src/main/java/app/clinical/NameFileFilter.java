/*
 * Accepts files whose name matches the stored pattern according to StringUtils.matchesPattern.
 */
package app.clinical;

import java.io.File;
import java.io.FileFilter;

final class NameFileFilter implements FileFilter {
    final String pattern;

    NameFileFilter(String x) {
        this.pattern = x;
    }

    @Override
    public boolean accept(File f) {
        return StringUtils.matchesPattern(f.getName(), this.pattern);
    }
}
