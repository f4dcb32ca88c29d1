/*
 * Reads warning lines about name conflicts and remapped kept members, collects the methods,
 * classes and fields they name, and removes those from a map file. parseWarnings must run first:
 * it fills methodsToRemove, classesToRemove and fieldsToRemove, or sets all three to null on an
 * unrecognised warning. removeConflicts then loads the file at path through
 * ProguardMapping.fromFile, removes fields, methods and classes, and writes the result back to the
 * same file.
 */
package app.clinical;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProguardConflictRemover
{
    private DataList lines = new DataList();
    private String path = "";
    private DataList methodsToRemove = null;
    private DataList classesToRemove = null;
    private KeyValueMap fieldsToRemove = null;

    public ProguardConflictRemover(DataList lines, String filePath)
    {
        this.lines = lines;
        path = filePath;
    }

    /**
     * Tests each line against the patterns in a fixed order, handles the first that matches, and
     * returns how many lines were handled. Lines not starting with "Warning: " are ignored, and
     * the two summary lines are accepted but not counted. Any other warning line nulls the three
     * result fields and returns -1. Example: a summary line, a note line and one method conflict
     * line give 1.
     */
    public int parseWarnings()
    {
        int proguardWarningCount = 0;

        // In both method patterns group 1 is the signature and group 2 the name quoted after
        // "mapped to" or "remapped to", so recordMethodMapping serves both; the field patterns add
        // the class name in front as group 1.
        final Pattern methodRegexPattern = Pattern.compile("^Warning: .*: method '(.*)' can't be mapped to '(.*)' because it would conflict with method '.*', which is already being mapped to '.*'$");
        final Pattern fieldRegexPattern = Pattern.compile("^Warning: (.*): field '(.*)' can't be mapped to '(.*)' because it would conflict with field '.*', which is already being mapped to '.*'$");
        final Pattern mappedMethodRegexPattern = Pattern.compile("^Warning: .*: method '(.*)' is not being kept as '.*', but remapped to '(.*)'$");
        final Pattern mappedFieldRegexPattern = Pattern.compile("^Warning: (.*): field '(.*)' is not being kept as '.*', but remapped to '(.*)'$");
        final Pattern mappedClassRegexPattern = Pattern.compile("^Warning: (.*) is not being kept as '.*', but remapped to '.*'$");
        final Pattern alreadyMappedRegexPattern = Pattern.compile("^Warning: there were .* kept classes and class members that were remapped anyway.$");
        final Pattern totalWarningRegexPattern = Pattern.compile("^Warning: there were .* conflicting class member name mappings.$");
        final Pattern classLineRegexPattern = Pattern.compile("^Warning: .*$");

        // The greedy groups split at the last space before the parenthesis: "java.lang.String
        // get(int)" gives java.lang.String, get and int.
        final Pattern methodLineRegexPattern = Pattern.compile("(.*) (.*)\\((.*)\\)"); //Splits return type, method name and arguments
        final Pattern fieldLineRegexPattern = Pattern.compile("(.*) (.*)"); //Splits field type and field name

        // Fresh collections are created on every call, so running again discards earlier results
        // and anything set through the setters.
        methodsToRemove = new DataList();
        classesToRemove = new DataList();
        fieldsToRemove = new KeyValueMap();
        final int linesCount = lines.size();
        for (int i = 0; i < linesCount; i++)
        {
            final String line = (String) lines.get(i);
            final Matcher methodRegexMatcher = methodRegexPattern.matcher(line);
            final Matcher fieldRegexMatcher = fieldRegexPattern.matcher(line);
            final Matcher mappedMethodRegexMatcher = mappedMethodRegexPattern.matcher(line);
            final Matcher mappedFieldRegexMatcher = mappedFieldRegexPattern.matcher(line);
            final Matcher mappedClassRegexMatcher = mappedClassRegexPattern.matcher(line);
            final Matcher allreadyMappedRegexPatternMatcher = alreadyMappedRegexPattern.matcher(line);
            final Matcher totalWarningRegexPatternMatcher = totalWarningRegexPattern.matcher(line);
            final Matcher classLineRegexMatcher = classLineRegexPattern.matcher(line);
            boolean validRegex = true;
            if (methodRegexMatcher.matches())
            {
                recordMethodMapping(methodRegexMatcher, methodLineRegexPattern);
                proguardWarningCount++;
            }
            else if (fieldRegexMatcher.matches())
            {
                recordFieldMapping(fieldRegexMatcher, fieldLineRegexPattern);
                proguardWarningCount++;
            }
            else if (mappedMethodRegexMatcher.matches())
            {
                recordMethodMapping(mappedMethodRegexMatcher, methodLineRegexPattern);
                proguardWarningCount++;
            }
            else if (mappedFieldRegexMatcher.matches())
            {
                recordFieldMapping(mappedFieldRegexMatcher, fieldLineRegexPattern);
                proguardWarningCount++;
            }
            else if (mappedClassRegexMatcher.matches())
            {
                final String className = mappedClassRegexMatcher.group(1);
                classesToRemove.add(className);
                proguardWarningCount++;
            }
            else if (!allreadyMappedRegexPatternMatcher.matches() && !totalWarningRegexPatternMatcher.matches() && classLineRegexMatcher.matches())
            {
                Log.debug("Unhandled warning line in the proguard map file: [" + line + "], can't obfuscate properly!");
                validRegex = false;
            }

            if (!validRegex)
            {
                methodsToRemove = null;
                classesToRemove = null;
                fieldsToRemove = null;
                return -1;
            }
        }

        return proguardWarningCount;
    }

    private void recordFieldMapping(final Matcher mappedFieldRegexMatcher, final Pattern fieldLineRegexPattern)
    {
        final String className = mappedFieldRegexMatcher.group(1);
        final String fieldLine = mappedFieldRegexMatcher.group(2);
        final String t = mappedFieldRegexMatcher.group(3);
        final Matcher matcher = fieldLineRegexPattern.matcher(fieldLine);
        matcher.matches();
        final String fieldType = matcher.group(1);
        FieldMapping fieldMapping = new FieldMapping(matcher.group(2), t, fieldType);
        fieldsToRemove.addToList(className, fieldMapping);
    }

    private void recordMethodMapping(final Matcher mappedMethodRegexMatcher, final Pattern methodLineRegexPattern)
    {
        final String methodLine = mappedMethodRegexMatcher.group(1);
        final String t = mappedMethodRegexMatcher.group(2);
        final Matcher matcher = methodLineRegexPattern.matcher(methodLine);
        matcher.matches();
        final String returnType = matcher.group(1);
        final String method = matcher.group(2);
        final String arguments = matcher.group(3);
        MethodMapping m = new MethodMapping(t);
        m.setName(method);
        m.setReturnType(returnType);
        m.setArguments(arguments);
        //Also add a mapping keyed by the method's own name
        MethodMapping m1 = new MethodMapping(method);
        m1.setName(method);
        m1.setReturnType(returnType);
        m1.setArguments(arguments);
        methodsToRemove.add(m);
        methodsToRemove.add(m1);
    }

    /**
     * Returns false without touching the file when all three collections are null or empty, which
     * is the state before parseWarnings or after it returned -1. It also returns false when
     * fromFile yields null. Otherwise the file at path is overwritten in place and true is
     * returned.
     */
    public boolean removeConflicts() throws IOException
    {
        if (DataList.isNullOrEmpty(methodsToRemove) && DataList.isNullOrEmpty(classesToRemove) && KeyValueMap.isNullOrEmpty(fieldsToRemove))
        {
            Log.debug("No Methods or Classes found to remove from map file. Has calculateThingsToRemove() been called before trying to remove the conflicts?");
            return false;
        }

        Log.info("Methods to remove:");
        DataList.dump(methodsToRemove);
        Log.info("Classes to remove:");
        DataList.dump(classesToRemove);
        Log.info("Fields to remove:");
        dumpFieldsToRemove(fieldsToRemove);

        File pxProguardMapFile = new File(path);
        final ProguardMapping pxProguardMap = ProguardMapping.fromFile(pxProguardMapFile);
        if (pxProguardMap == null)
        {
            Log.info("Null PxProguardMap from file path: " + path + ". Failing parsing proguard errors.");
            return false;
        }
        pxProguardMap.removeMembers(fieldsToRemove);
        pxProguardMap.removeMethods(methodsToRemove);
        pxProguardMap.removeClasses(classesToRemove);
        pxProguardMap.write(pxProguardMapFile);
        return true;
    }

    /**
     * Logs each class key and then one line per field: type, original name and, in parentheses,
     * the mapped name. A null map logs nothing.
     */
    private static void dumpFieldsToRemove(final KeyValueMap fieldsToRemove)
    {
        if (fieldsToRemove == null)
        {
            return;
        }

        final DataList keyList = fieldsToRemove.keyList();

        for (int i = 0; i < keyList.size(); i++)
        {
            String className = (String) keyList.get(i);
            Log.info("Class " + className + ":");
            final DataList fieldMappings = (DataList) fieldsToRemove.get(className);
            for (int j = 0; j < fieldMappings.size(); j++)
            {
                FieldMapping fieldMapping = (FieldMapping) fieldMappings.get(j);
                String fieldType = fieldMapping.getType();
                String fieldOriginalName = fieldMapping.getOriginalName();
                String fieldObfuscatedName = fieldMapping.getObfuscatedName();
                Log.info(fieldType + " " + fieldOriginalName + " (" + fieldObfuscatedName + ")");
            }
        }
    }

    public DataList getLines()
    {
        return lines;
    }

    public void setLines(DataList lines)
    {
        this.lines = lines;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public DataList getMethodsToRemove()
    {
        return methodsToRemove;
    }

    /**
     * Setting the collections directly lets removeConflicts run without parseWarnings, which would
     * otherwise replace them.
     */
    public void setMethodsToRemove(DataList methodsToRemove)
    {
        this.methodsToRemove = methodsToRemove;
    }

    public DataList getClassesToRemove()
    {
        return classesToRemove;
    }

    public void setClassesToRemove(DataList classesToRemove)
    {
        this.classesToRemove = classesToRemove;
    }

    public KeyValueMap getFieldsToRemove()
    {
        return fieldsToRemove;
    }

    public void setFieldsToRemove(KeyValueMap fieldsToRemove)
    {
        this.fieldsToRemove = fieldsToRemove;
    }
}
