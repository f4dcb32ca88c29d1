/*
 * Accepts a File when its bare name, without the directory path, matches the whole pattern.
 * Pattern.matcher(...).matches needs a full match, so a partial match is rejected.
 */
package app.clinical;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public final class PatternFileFilter implements FileFilter {
   private Pattern pattern = null;

   /**
    * Compiles the expression here, so bad syntax throws PatternSyntaxException when the filter is
    * built, not when a file is tested.
    */
   public PatternFileFilter(String patternExpression) {
      pattern = Pattern.compile(patternExpression);
   }

   public PatternFileFilter(Pattern fileNamePattern) {
      this.pattern = fileNamePattern;
   }
   
   @Override
   public boolean accept(File file) {
      String fileName = file.getName();
      return pattern.matcher(fileName).matches();
   }
}
