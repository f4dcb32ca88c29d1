/*
 * Orders files by modification time, boxing File.lastModified, which is zero for missing files, as
 * the sort key.
 */
package app.clinical;

import java.io.File;

final class LastModifiedComparator2 extends FieldComparator {
    public Long lastModifiedTime(File object) {
        return object.lastModified();
    }

    @Override
    public Comparable getSortKey(Object x0) {
        return lastModifiedTime((File)x0);
    }
}
