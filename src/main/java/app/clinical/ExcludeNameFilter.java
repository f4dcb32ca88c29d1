/*
 * Accepts every file whose bare name, without its folder, is absent from the excluded list; listed
 * names are rejected.
 */
package app.clinical;

import java.io.File;
import java.io.FileFilter;

class ExcludeNameFilter implements FileFilter {

    private DataList excludedNames = new DataList();

    public ExcludeNameFilter(DataList excludedNames) {
        this.excludedNames = excludedNames;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return !this.excludedNames.contains(name);
    }

}
