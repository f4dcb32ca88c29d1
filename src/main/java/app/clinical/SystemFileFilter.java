/*
 * A FileFilter that rejects any file or directory whose lower-cased absolute path contains
 * thumbs.db or desktop.ini.
 */
package app.clinical;

import java.io.File;
import java.io.FileFilter;

/**
 * Filters out system files such as thumbs.db and desktop.ini.
 */
final class SystemFileFilter implements FileFilter {

   @Override
   public boolean accept(final File file) {

      final String absolutePath = file.getAbsolutePath();
      final String compPath = absolutePath.toLowerCase();
      // Matches anywhere in the path and ignores case, so C:\x\Thumbs.db.bak is also rejected.
      final boolean containsSystemFiles = compPath.contains("thumbs.db") || compPath.contains("desktop.ini");

      if (containsSystemFiles) System.out.println("System file detected, ignoring " + compPath);

      return !containsSystemFiles;
   }
}
