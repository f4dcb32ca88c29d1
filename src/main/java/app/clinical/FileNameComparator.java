/*
 * Orders files by their plain name string, supplied as the sort key FieldComparator requests.
 */
package app.clinical;

import java.io.File;

final class FileNameComparator extends FieldComparator {
    public String fileName(File object) {
        return object.getName();
    }

    @Override
    public Comparable getSortKey(Object x0) {
        return fileName((File)x0);
    }
}
