package app.clinical;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter that returns true for all files.
 */
class AcceptAllFilter implements FileFilter {
    final ReleasePanel owner;
    
    AcceptAllFilter(ReleasePanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public boolean accept(File file) {
        // Every file, directories included, passes, so nothing under the folder is left out.
        return true;
    }
}
