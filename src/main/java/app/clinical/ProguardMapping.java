package app.clinical;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parses a ProGuard or R8 mapping file, reads and writes it in a compact 
 * binary form, and looks up class, field and method names in it.
 * Mappings of classes, fields and methods can also be removed.
 */
public final class ProguardMapping {
   /** Indent of the member lines in a mapping file */
   public static final String INDENT = "    ";
   
   /**
    * Splits method lines into their line-number fields, e.g. "1:5:void run():10:14 -> a" gives
    * ["1","5","void run()","10","14 -> a"].
    */
   private static final String SEPARATOR = ":";
   public static final String COMMENT_PREFIX = "#";
   
   private ConcurrentHashMap classesByObfuscated = new ConcurrentHashMap();
   private ConcurrentHashMap obfuscatedNames = new ConcurrentHashMap();

   /**
    * Only parse sets this, so a mapping built by fromBytes keeps it false. In that case method
    * lines never take the R8 path and mapIntMemberOrDefault returns line numbers unchanged.
    */
   private boolean compilerR8 = false;
   
   /**
    * Reads the binary form produced by writeTo. Any Throwable is printed and null is returned, so
    * callers must check for null.
    */
   public static ProguardMapping fromBytes(byte[] bytes) {
      ByteArrayInputStream bin = null;
      DataInputStream in = null;
      try {
         bin = new ByteArrayInputStream(bytes);
         in = new DataInputStream(bin);
         ProguardMapping m = new ProguardMapping();
         m.readFrom(in);
         return m;
      } catch (Throwable ex) {
         ex.printStackTrace();
         return null;
      } finally {
         IoUtils.closeQuietly(in);
         IoUtils.closeQuietly(bin);
      }
   }
   
   /**
    * Parses a text mapping file and returns null if the file cannot be opened or any line fails to
    * parse.
    */
   public static ProguardMapping fromFile(File file) {
      FileInputStream in = null;
      try {
         in = new FileInputStream(file);
         return fromStream(in);
      } catch (Throwable ex) {
         Log.error(ex);
         return null;
      } finally {
         IoUtils.closeQuietly(in);
      }
   }
   
   /**
    * parse closes the stream through its reader, whether or not parsing succeeds.
    */
   public static ProguardMapping fromStream(InputStream in) {
      ProguardMapping result = new ProguardMapping();
      boolean success = result.parse(in);
      if (success) return result;
      return null;
   }

   /**
    * The "#" test comes before the indent test, so an unindented comment never reaches
    * parseClassLine. A member line that comes before any class line passes a null currentClass,
    * which throws and fails the whole parse. On any failure the offending line is logged and false
    * is returned, and the maps keep every class added before that line.
    */
   private boolean parse(InputStream in) {
      LineNumberReader reader = null;
      String line = null;
      try {
         reader = new LineNumberReader(new BufferedReader(new InputStreamReader(in)));
         line = reader.readLine();
         ClassMapping currentClass = null;
         while (line != null) {
            if (line.startsWith(COMMENT_PREFIX)) {
               // The header is matched exactly and read line by line, so it only affects method
               // lines that come after it.
               if (line.equals("# compiler: R8")) compilerR8 = true;
               // Comment line, ignore.
            } else if (line.startsWith(INDENT)) {
               line = line.trim();
               if (isComment(line)) {
                  // Comment in the body of a class, ignore.
               } else {
                  // A "(" marks a method: "void run() -> b" is a method line, while "int count ->
                  // a" is a field line.
                  if (isMethodLine(line)) {
                     parseMethodLine(currentClass, line); 
                  } else {
                     parseFieldLine(currentClass, line); 
                  }
               }
            } else {
               currentClass = parseClassLine(line, this);
            }
            line = reader.readLine();
         }
      } catch (Throwable ex) {
         Log.info("Failed to parse line " + line);
         Log.error(ex);
         return false;
      } finally {
         IoUtils.closeQuietly(reader);
      }
      return true;
   }

   private static boolean isComment(String line) {
      return line.trim().startsWith(COMMENT_PREFIX);
   }
   
   private static boolean isMethodLine(String line) {
      return line.contains("(");
   }

   /**
    * For "int count -> a" this gives the type "int", the old name "count" and the new name "a". A
    * line without " -> " throws ArrayIndexOutOfBoundsException and fails the parse.
    */
   private static void parseFieldLine(ClassMapping currentClass, String line) {
      String[] bits = line.split(" -> ");
      String left = bits[0];
      String newName = bits[1];           
      String[] nameParts = left.split(" ");
      String type = nameParts[0];
      String oldField = nameParts[1];
      currentClass.addFieldMapping(newName, oldField, type);
   }

   private void parseMethodLine(ClassMapping currentClass, String line) {
      // e.g. <from>:<to>:<returnType> <name>(<args>) -> <newName>
      // or   <returnType> <name>(<args>) -> <newName>
      DataList bits = StringUtils.splitToList(line, SEPARATOR);
      int length = bits.size();
      // With the R8 header, a line that splits into 4 or 5 parts carries original line numbers
      // after the member. Any other line, or a file without the header, takes the plain path
      // below.
      if (compilerR8 && (length == 4 || length == 5)) {
         // R8 lines also carry the original line numbers.
         parseR8MethodLine(currentClass, bits);
      } else {
         int lineNumber = -1;
         int toLine = -1;
         String body;
         // Three parts means a line range; for example, "1:5:void run() -> a" gives lineNumber 1,
         // toLine 5 and the body "void run() -> a". Without a range, both line numbers stay -1.
         if (length == 3) {
            String origLineString = bits.getString(0);
            String mappedLineString = bits.getString(1);
            body = bits.getString(2);
            lineNumber = Integer.parseInt(origLineString);
            toLine = Integer.parseInt(mappedLineString);
         } else {
            // Mapping without line numbers.
            body = bits.getString(0);   
         }
         
         // The body splits on spaces into returnType, the name with its arguments, "->" and the
         // new name. The new name is therefore taken from index 3.
         DataList parts = StringUtils.splitToList(body, " ");
         
         String returnType = parts.getString(0);
         String memberWithArgs = parts.getString(1);
         int index = memberWithArgs.indexOf("(");
         int index2 = memberWithArgs.indexOf(")", index);
         // For "setTitle(java.lang.String)", the old name is the text before "(", "setTitle", and
         // args is the text between the brackets, "java.lang.String"; for "run()", args is "".
         String oldName = StringCanonicaliser.canonicaliseSubstring(memberWithArgs, 0, index);
         String args = StringCanonicaliser.canonicaliseSubstring(memberWithArgs, index + 1, index2);
         String newName = StringCanonicaliser.canonicaliseListItem(parts, 3);
            
         currentClass.addMethodMapping(newName, oldName, lineNumber, toLine, args, returnType);
      }
   }

   /**
    * The five-part form "1:5:void run():10:14 -> a" traces to lineNumber 1, endLineNumber 5,
    * fromLine 10, toLine 14, the old name "run", args "" and the new name "a".
    */
   private void parseR8MethodLine(ClassMapping currentClass, DataList bits) {
      // <start>:<end>:<returnType> <name>(<args>):<originalStart>[:<originalEnd>] -> <newName>
      // Without <originalEnd> the start line is used in its place.
      String obStartString = bits.getString(0);
      String obEndString = bits.getString(1);
      String origMemberDef = bits.getString(2); // e.g. void setTitle(java.lang.String)
      String startLineString = null, endLineString = null, obNameString = null;
      if (bits.size() == 4) {
         DataList obParts = StringUtils.splitToList(bits.getString(3), " -> ");
         startLineString = obParts.getString(0);
         endLineString = obStartString;
         obNameString = StringCanonicaliser.canonicaliseListItem(obParts, 1);
      } else {
         startLineString = bits.getString(3);
         DataList origParts = StringUtils.splitToList(bits.getString(4), " -> ");
         endLineString = origParts.getString(0);
         obNameString = StringCanonicaliser.canonicaliseListItem(origParts, 1);         
      }
      int lineNumber = Integer.parseInt(obStartString);
      int endLineNumber = Integer.parseInt(obEndString);
      int fromLine = Integer.parseInt(startLineString);
      int toLine = Integer.parseInt(endLineString);
      
      DataList memberDefParts = StringUtils.splitToList(origMemberDef, " ");
      String returnType = memberDefParts.getString(0); // e.g. void
      String memberWithArgs = memberDefParts.getString(1); // e.g. setTitle(java.lang.String)
      int index1 = memberWithArgs.indexOf("(");
      int index2 = memberWithArgs.indexOf(")", index1);
      
      String oldName = StringCanonicaliser.canonicaliseSubstring(memberWithArgs, 0, index1);
      String args = StringCanonicaliser.canonicaliseSubstring(memberWithArgs, index1 + 1, index2);
      
      currentClass.addMethodMapping(obNameString, 
                                                     oldName, 
                                                     lineNumber, 
                                                     endLineNumber,
                                                     fromLine, 
                                                     toLine, 
                                                     args, 
                                                     returnType);
   }

   /**
    * Splits a class line on spaces. The first token is the original name and the third token is
    * the new name followed by the line's colon.
    */
   private static ClassMapping parseClassLine(String line, ProguardMapping gmap) {
      line = line.trim();
      DataList bits = StringUtils.splitToList(line, " ");
      String className = StringCanonicaliser.canonicaliseListItem(bits, 0);
      // javax.jms.JMSRuntimeException -> bks:
      String obfuscatedClass = bits.getString(2);
      // Drops the last character, the colon that ends the class line.
      obfuscatedClass = StringCanonicaliser.canonicaliseSubstring(obfuscatedClass, 0, obfuscatedClass.length() - 1);
      return gmap.addClass(className, obfuscatedClass);
   }

   /**
    * A later class line with the same new name replaces the earlier ClassMapping, and a repeated
    * original name overwrites its reverse entry.
    */
   private ClassMapping addClass(String originalName, String newName) {
      ClassMapping result = new ClassMapping(newName);
      result.setObfuscatedName(originalName);
      classesByObfuscated.put(newName, result);
      obfuscatedNames.put(originalName, newName);
      return result;
   }

   /**
    * Reads all the mappings written by writeTo, replacing the current ones.
    * @param in to read the mappings and data from.
    * @throws IOException if there is trouble reading the data.
    */
   public void readFrom(DataInputStream in) throws IOException {
      // The binary layout is a class count, then for each class its original name, its new name
      // ("" when the two are the same) and the ClassMapping's own data. This must stay in the
      // order writeTo writes it. Both maps are replaced, not merged.
      int numClasses = in.readInt();
      classesByObfuscated = new ConcurrentHashMap(numClasses);
      obfuscatedNames.clear();
      for (int i = 0; i < numClasses; i++) {
         String originalClassName = in.readUTF();
         originalClassName = StringCanonicaliser.canonicaliseStatic(originalClassName);
         String obfuscatedClassName = in.readUTF();
         // An empty name means the class kept its original name.
         if (StringUtils.isEmpty(obfuscatedClassName)) obfuscatedClassName = originalClassName;
         obfuscatedNames.put(originalClassName, obfuscatedClassName);
         ClassMapping currentClass = new ClassMapping(obfuscatedClassName);
         currentClass.readMappings(in);
         classesByObfuscated.put(obfuscatedClassName, currentClass);
      }
   }

   /**
    * Writes all the mappings to the output stream.
    * Can be parsed quickly with a call to readFrom.
    * @param out to write the mappings and data to.
    * @throws IOException if there is trouble writing the data.
    */
   public void writeTo(DataOutputStream out) throws IOException {
      // Iterates the map, so classes are written in whatever order the ConcurrentHashMap yields
      // them.
      out.writeInt(classesByObfuscated.size());
      Iterator i = classesByObfuscated.entrySet().iterator();
      while (i.hasNext()) {
         Entry e = (Entry)i.next();
         String obfuscated = (String)e.getKey();
         ClassMapping value = (ClassMapping)e.getValue();
         String originalName = value.getObfuscatedName();
         out.writeUTF(originalName);
         // A class whose name did not change is written with an empty new name to save space.
         // readFrom turns the empty name back into the original.
         if (originalName.equals(obfuscated)) obfuscated = "";
         out.writeUTF(obfuscated);
         value.writeMappings(out);
      }
   }

   /**
    * Maps a new class name back to its original name, e.g. "a" gives "java.util.List" when that
    * mapping exists. An unknown name such as "zz" comes back unchanged.
    */
   public String mapClassName(String obfuscatedClassName) {
      ClassMapping currentClass = (ClassMapping)classesByObfuscated.get(obfuscatedClassName);
      if (currentClass == null) return obfuscatedClassName;
      return currentClass.getObfuscatedName();
   }

   public ClassMapping getClassMapping(String obfuscatedClassName) {
      return (ClassMapping)classesByObfuscated.get(obfuscatedClassName);
   }
   
   /**
    * Lets ClassMapping.getMappedName pick the method using the line number. An unknown class gives
    * back the method name unchanged.
    */
   public String mapIntMember(String className, String method, int lineNumber) {
      ClassMapping currentClass = (ClassMapping)classesByObfuscated.get(className);
      if (currentClass == null) return method;
      return currentClass.getMappedName(method, lineNumber);
   }

   /**
    * Maps a line number of a method through the R8 line mappings.
    * If there is no mapping for it, the line number is returned unchanged.
    * @param className obfuscated class name.
    * @param method obfuscated method name.
    * @param lineNumber to map.
    * @return the mapped line number.
    */
   public int mapIntMemberOrDefault(String className, String method, int lineNumber) {
      // Only do this for R8, otherwise return immediately.
      if (!compilerR8) return lineNumber;
      // Each lookup that finds nothing, first the class and then the method, falls back to the
      // line number as given.
      ClassMapping currentClass = (ClassMapping)classesByObfuscated.get(className);
      if (currentClass == null) return lineNumber;
      MethodMapping methodMapping = currentClass.findMapping(method, lineNumber);
      if (methodMapping == null) return lineNumber;
      return methodMapping.remapLine(lineNumber);
   }

   
   /**
    * Finds the method whose argument list, after mapping each type name, exactly matches one
    * candidate's getArguments string. The first match wins, and null is returned if the class is
    * unknown or no candidate matches.
    */
   public MethodMapping findMethod(String mappedClass, String mappedMethod, DataList args) {
      ClassMapping currentClass = (ClassMapping)classesByObfuscated.get(mappedClass);
      if (currentClass == null) return null;
      // map the class of each and make sure they are the same
      DataList possibleMappings = currentClass.getMethodMappingsFor(mappedMethod);
      // Arguments are mapped and joined with "," and no spaces, so ["a","int"], with "a" mapped to
      // "java.lang.String", gives "java.lang.String,int".
      String mappedArgs = joinNames(args, ",");
      for (int i = 0; i < DataList.sizeSafe(possibleMappings); i++) {
         MethodMapping mapping = (MethodMapping)possibleMappings.get(i);
         String obfuscatedArgs = mapping.getArguments();
         if (mappedArgs.equals(obfuscatedArgs)) return mapping;  
      }
      return null;
   }
   
   /**
    * Returns the field's original name, or the given name if either the class or the field has no
    * mapping.
    */
   public String mapFieldName(String mappedClass, String obfuscatedMember) {
      ClassMapping currentClass = (ClassMapping)classesByObfuscated.get(mappedClass);
      if (currentClass == null) return obfuscatedMember;
      FieldMapping fieldMapping = currentClass.getFieldMapping(obfuscatedMember);
      if (fieldMapping == null) return obfuscatedMember;
      return fieldMapping.getOriginalName();
   }     

   public String mapMethodArgs(String className, String method, Object[] argTypes) {
      ClassMapping currentClass = (ClassMapping)classesByObfuscated.get(className);
      if (currentClass == null) return method;
      return currentClass.findObfuscatedName(method, argTypes);
   }

   /**
    * Logs each class as "original (id)->new (id)", followed by its member mappings indented with a
    * tab.
    */
   public void printMapping() {
      StringBuilder b = new StringBuilder();
      Iterator i = classesByObfuscated.entrySet().iterator();
      while (i.hasNext()) {
         Entry e = (Entry)i.next();
         String newClass = (String)e.getKey();
         ClassMapping value = (ClassMapping)e.getValue();
         b.append(value.getObfuscatedName());
         appendIdentity(b, value.getObfuscatedName());
         b.append("->");
         b.append(newClass);
         appendIdentity(b, newClass);
         b.append("\r\n");
         value.appendClassMappings(b, "\t");
      }
      Log.info(b.toString());
   }
   
   /**
    * The identity hash code shows whether two equal names share one String instance, which is
    * useful when checking the canonicalised strings.
    */
   static void appendIdentity(StringBuilder b, Object object) {
      b.append(" (");
      b.append(System.identityHashCode(object));
      b.append(")");
   }

   /**
    * Entries from map2 replace any with the same new name. The ClassMapping objects themselves are
    * put into this map, so the two mappings then share them.
    */
   public void merge(ProguardMapping map2) {
      Iterator i = map2.classesByObfuscated.entrySet().iterator();
      while (i.hasNext()) {
         Entry e = (Entry)i.next();
         String newClass = (String)e.getKey();
         ClassMapping value = (ClassMapping)e.getValue();
         // This will replace anything already in there
         classesByObfuscated.put(newClass, value);
         obfuscatedNames.put(value.getObfuscatedName(), newClass);
      }
   }

   /**
    * Empties both maps, keeping the map objects themselves.
    */
   public void clear() {
      if (obfuscatedNames != null) obfuscatedNames.clear();
      if (classesByObfuscated != null) classesByObfuscated.clear();      
   }

   public boolean isEmpty() {
      return classesByObfuscated.isEmpty();
   }

   /**
    * Explains how the given original class and member are looked up
    * in the mapping.
    * @param b to append the explanation to.
    * @param className original/mapped class name, e.g. "java.lang.String".
    * @param member member name, e.g. "boo".
    * @param argTypeObjects argument types, e.g. {java.lang.CharSequence, boolean}.
    */
   public void appendMapping(StringBuilder b, String className, String member, Object[] argTypeObjects) {
      // Looks up the new name of an original class name, records each step in b, and hands the
      // member lookup to ClassMapping.explainMethodLookup.
      String originalClassName = className;
      String obfuscatedClassName = (String)obfuscatedNames.get(originalClassName);
      if (obfuscatedClassName == null) {
         b.append("Failed to find obfuscated class name for ");
         b.append(originalClassName);
         b.append("\r\n");
         // Falls back to the given name, because a class whose name did not change is stored under
         // that same name.
         obfuscatedClassName = originalClassName;
      }
      ClassMapping classMapper
         = (ClassMapping)classesByObfuscated.get(obfuscatedClassName);
      if (classMapper == null) {
         b.append("Failed to find class mapping for ");
         b.append(obfuscatedClassName);
         b.append("\r\n");
         return;
      }
      b.append("Found mapping from ");
      b.append(originalClassName);
      b.append(" -> ");
      b.append(obfuscatedClassName);
      b.append("\r\n");
      String originalMethodName = member;
      classMapper.explainMethodLookup(b, originalMethodName, argTypeObjects);
   }

   public DataList getObfuscatedNames() {
      return DataList.keysOf(obfuscatedNames);
   }

   /**
    * The list holds original class names. Removing each from the reverse index gives the new name,
    * which is then used to drop the ClassMapping; names that are not found are skipped.
    */
   public void removeClasses(DataList badClasses) {
      for (int i = 0, size = badClasses.size(); i < size; i++) {
         String obfuscatedName = (String)badClasses.get(i);
         obfuscatedName = (String)obfuscatedNames.remove(obfuscatedName);
         if (obfuscatedName != null) {
            classesByObfuscated.remove(obfuscatedName);
         }
      }
   }

   /**
    * Removes the given fields, listed by original class name, 
    * from the class mappings.
    * @param excludeThese map from original class name to its field names.
    */
   public void removeMembers(KeyValueMap excludeThese) {
      DataList classes = excludeThese.keyList();
      for (int i = 0; i < classes.size(); i++) {
         String className = (String)classes.get(i);
         DataList memberNames = (DataList)excludeThese.get(className);
         String obfuscatedClassName = (String)obfuscatedNames.get(className);
         if (obfuscatedClassName == null) {
            Log.debug("Couldn't find obfuscated class name for " + className);
         }
         ClassMapping classMapping
            = (ClassMapping)classesByObfuscated.get(obfuscatedClassName);
         if (classMapping == null) {
            Log.debug("Couldn't find class mapping for class " + className + " (" + obfuscatedClassName + ") to remove fields from");
         }
         classMapping.removeFields(memberNames);
      }
   }

   /**
    * Gathers, across all classes, whatever each ClassMapping's findDuplicateMappings returns.
    */
   public DataList getAllMembers() {
      DataList c = new DataList();
      DataList klazzen = DataList.valuesOf(classesByObfuscated);
      for (int i = 0, size = klazzen.size(); i < size; i++) {
         ClassMapping classMapping = (ClassMapping)klazzen.get(i);
         c.addAll(classMapping.findDuplicateMappings());
      }
      return c;
   }

   /**
    * Parses the text file with fromFile, then returns getAllMembers of the result.
    */
   public static DataList loadMapping(File mappingFile) {
      ProguardMapping gmap = ProguardMapping.fromFile(mappingFile);
      return gmap.getAllMembers();
   }

   /**
    * Writes the mapping to the given file.
    * @param logFile to write the data to.
    */
   public void write(File logFile) throws IOException {
      // Parent directories are created before the FileWriter opens the file. Classes are written
      // in nameComparator order, each as a header line ending in ":" and CRLF, followed by its
      // members.
      FileWriter appenduh = null;
      try {
         FileUtils3.createParentDirectories(logFile);
         appenduh = new FileWriter(logFile);
         DataList classes = DataList.valuesOf(classesByObfuscated);
         classes.sortBy(ClassMapping.nameComparator);
         for (int i = 0, size = classes.size(); i < size; i++) {
            ClassMapping value = (ClassMapping)classes.get(i);
            String obfuscatedClassName = value.getObfuscatedName();
            String originalClassName = value.getOriginalName();
            appenduh.write(obfuscatedClassName + " -> " + originalClassName + ":\r\n");
            value.writeTo(appenduh);
         }
      } finally {
         FileUtils3.closeQuietly(appenduh);
      }
   }

   public String unmapClass(String obfuscatedClassName) {
      String original = (String)obfuscatedNames.get(obfuscatedClassName);
      if (StringUtils.isEmpty(original)) return obfuscatedClassName; 
      return original;
   }

   /**
    * Removes the given member mappings from every class mapping.
    */
   public void removeMethods(DataList memberMappings) {
      // Every class is handed the whole list, so each one removes whichever of those mappings it
      // holds.
      DataList klazzen = DataList.valuesOf(classesByObfuscated);
      for (int i = 0, size = klazzen.size(); i < size; i++) {
         ClassMapping classMapping = (ClassMapping)klazzen.get(i);
         classMapping.removeMethods(memberMappings);
      }
   }

   
   /**
    * Trims each name and maps it through mapClassName before joining, so [" a ", "int"] gives
    * "java.util.List,int" when "a" maps to java.util.List. The borrowed builder is released by
    * finishBuilder and must not be used after that.
    */
   public String joinNames(DataList classNames, String separator) {
      StringBuilder b = TempBuffers.borrowBuilder();
      for (int i = 0; i < DataList.sizeSafe(classNames); i++) {
         String className = (String)classNames.get(i);
         className = className.trim();
         className = mapClassName(className);
         if (i > 0) b.append(separator); 
         b.append(className);
      }
      return TempBuffers.finishBuilder(b);
   }
}
