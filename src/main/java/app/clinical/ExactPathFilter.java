/*
 * Accepts only the file whose absolute path equals the stored path string exactly, character for
 * character.
 */
package app.clinical;

import java.io.File;
import java.io.FileFilter;

class ExactPathFilter implements FileFilter {

    private String path = "";

    public ExactPathFilter(String path) {
        this.path = path;
    }

    @Override
    public boolean accept(File file) {
        return file.getAbsolutePath().equals(path);
    }

}
