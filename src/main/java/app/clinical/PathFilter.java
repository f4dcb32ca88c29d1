package app.clinical;

import java.io.File;

/**
 * Converter for filtering paths during the build/packaging process.
 * Accepts paths under the release path prefixes, skipping class files and CVS directories.
 */
final class PathFilter implements Converter {

    /**
     * Class files are rejected first, so a .class file is never accepted even under a listed
     * prefix.
     */
    public Boolean isIncluded(String path) {
        // Exclude .class files
        final String extension = FileUtils3.getExtension(path);
        if (extension.equals("class")) {
            return Boolean.FALSE;
        }
        
        // Exclude CVS directories
        File file = new File(path);
        // Checks the file and every ancestor, so a CVS folder at any depth excludes the path.
        while (file != null) {
            if (file.getName().equals("CVS")) {
                return Boolean.FALSE;
            }
            file = file.getParentFile();
        }
        
        // Accept paths under any release path prefix, with dev folder parts stripped
        for (int i = 0; i < ReleaseBuildConstants.EXCLUDED_PATHS.size(); i++) {
            final String excludedPath = ((String) ReleaseBuildConstants.EXCLUDED_PATHS.get(i));
            // Strips dev segments before matching: "dev\\SystmOneUtils\\a.java" becomes
            // "SystmOneUtils\\a.java". Later passes change nothing.
            path = path.replace("\\dev\\", "").replace("dev\\", "");
            if (path.startsWith(excludedPath)) {
                return Boolean.TRUE;
            }
        }
        
        return Boolean.FALSE;
    }

    @Override
    public Object convert(Object o) {
        // Casts, so a non-String argument throws ClassCastException.
        return isIncluded((String) o);
    }
}
