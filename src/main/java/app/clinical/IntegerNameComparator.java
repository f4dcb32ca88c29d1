/*
 * Orders files by their name read as an integer; names the lenient parse rejects get
 * Integer.MIN_VALUE, the lowest possible key.
 */
package app.clinical;

import java.io.File;

final class IntegerNameComparator extends FieldComparator {
    public Integer nameAsInteger(File object) {
        int i = NumberUtils.parseIntLenient(object.getName(), Integer.MIN_VALUE);
        return new Integer(i);
    }

    @Override
    public Comparable getSortKey(Object x0) {
        return nameAsInteger((File)x0);
    }
}
