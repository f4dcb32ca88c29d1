package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ClassMapping
{
    /**
     * Orders ClassMapping instances by getOriginalName(); see OriginalNameComparator for the tie-break.
     */
    public static final Comparator nameComparator = new OriginalNameComparator();
    private String obfuscatedName = null;
    private ConcurrentHashMap methodMappings = new ConcurrentHashMap(); //String obfuscatedNames -> DataList's of MethodMapping
    private ConcurrentHashMap fieldMappings = new ConcurrentHashMap(); //String obfuscatedNames -> FieldMappings
    private String originalName = null;

    public ClassMapping(String originalName)
    {
        this.originalName = originalName;
    }

    public void readMappings(final DataInputStream dataInput) throws IOException
    {
        obfuscatedName = StringCanonicaliser.canonicaliseStatic(dataInput.readUTF());
        //Now read in the methods
        int count = dataInput.readUnsignedShort();
        // The map is replaced, not merged, so methods added before this call are dropped;
        // fieldMappings keeps its contents because the stream carries no fields.
        methodMappings = new ConcurrentHashMap(count);
        for (int i = 0; i < count; i++)
        {
            final String methodName = StringCanonicaliser.canonicaliseStatic(dataInput.readUTF());
            final int methodLines = dataInput.readUnsignedShort();
            final DataList methodLineList = new DataList(methodLines);
            for (int j = 0; j < methodLines; j++)
            {
                final MethodMapping methodMapping = new MethodMapping(methodName);
                methodMapping.readFrom(dataInput);
                methodLineList.add(methodMapping);
            }
            methodMappings.put(methodName, methodLineList);
        }
    }

    /**
     * Appends one line per method key: tab, the key, whatever ProguardMapping.appendIdentity adds,
     * then CRLF. Line order follows ConcurrentHashMap iteration, which is unspecified.
     */
    public void appendClassMappings(final StringBuilder sb, final String tab)
    {
        for (Map.Entry methodEntry : (Set<Map.Entry>) methodMappings.entrySet())
        {
            final String methodObfuscatedName = (String) methodEntry.getKey();
            sb.append(tab).append(methodObfuscatedName);
            ProguardMapping.appendIdentity(sb, methodObfuscatedName);
            sb.append("\r\n");
        }
    }

    public void explainMethodLookup(final StringBuilder builder, final String methodName, Object[] arguments)
    {
        builder.append("Looking for method name ").append(methodName);
        final String argumentDescription = describeParameters(arguments);
        builder.append(argumentDescription).append("\r\n");

        for (final Map.Entry methodEntry : (Set<Map.Entry>) methodMappings.entrySet())
        {
            final String methodObfuscatedName = (String) methodEntry.getKey();
            final DataList mappings = (DataList) methodEntry.getValue();
            builder.append("\t").append("Found method '").append(methodObfuscatedName).append("' got ").append(mappings.size()).append(" mappings").append("\r\n");
            for (int i = 0; i < mappings.size(); i++)
            {
                final MethodMapping methodMapping = (MethodMapping) mappings.get(i);

                builder.append("\t\t").append(methodMapping.getName()).append(" - ").append(methodMapping.getArguments());

                final String currentArguments = methodMapping.getArguments();

                if (methodMapping.getName().equals(methodName) && currentArguments.equals(argumentDescription))
                {
                    builder.append("  <------------ MATCHED");
                }

                builder.append("\r\n");
            }
        }
    }

    /**
     * Only methods are written; fieldMappings and originalName never reach the stream. Counts go
     * out through writeShort, which keeps the low 16 bits that readMappings reads back as
     * unsigned.
     */
    public void writeMappings(final DataOutputStream dataOutput) throws IOException
    {
        dataOutput.writeUTF(obfuscatedName);

        //Now write out the methods
        dataOutput.writeShort(methodMappings.size());
        for (Map.Entry methodEntry : (Set<Map.Entry>) methodMappings.entrySet())
        {
            dataOutput.writeUTF((String) methodEntry.getKey());
            final DataList methodLineList = (DataList) methodEntry.getValue();
            final int methodLines = methodLineList.size();
            dataOutput.writeShort(methodLines);
            for (int i = 0; i < methodLines; i++)
            {
                final MethodMapping methodMapping = (MethodMapping) methodLineList.get(i);
                methodMapping.writeTo(dataOutput);
            }
        }
    }

    /**
     * Returns the key of the first entry whose name equals originalMethod and whose argument
     * string equals describeParameters(arguments). When several keys match, the one returned
     * depends on hash-map iteration order. When nothing matches, the input name is returned, so a
     * miss looks the same as a mapping to the same name.
     */
    public String findObfuscatedName(final String originalMethod, Object[] arguments)
    {
        final String method = originalMethod;
        final String parameters = describeParameters(arguments);

        for (Map.Entry methodEntry : (Set<Map.Entry>) methodMappings.entrySet())
        {
            final String methodObfuscatedName = (String) methodEntry.getKey();
            final DataList mappings = (DataList) methodEntry.getValue();
            for (int i = 0; i < mappings.size(); i++)
            {
                final MethodMapping methodMapping = (MethodMapping) mappings.get(i);
                final String arguments1 = methodMapping.getArguments();
                if (methodMapping.getName().equals(method) && arguments1.equals(parameters))
                {
                    return methodObfuscatedName;
                }
            }
        }

        return originalMethod;
    }

    /**
     * Turns runtime argument values into a comma-separated type list. Boxed primitives become
     * primitive names, other classes use Class.getName(), and arrays give their component name
     * plus []. Only runtime classes are seen, so an Integer value yields int even for an Integer
     * parameter. Each element is passed to getClass(), so elements must be non-null. Example: {5L,
     * new String[]{"a"}} gives long,java.lang.String[].
     */
    private static String describeParameters(final Object[] arguments)
    {
        if (arguments == null || arguments.length == 0)
        {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arguments.length; i++)
        {
            if (i > 0)
            {
                builder.append(",");
            }

            final Class argument = arguments[i].getClass();
            if (argument.equals(Boolean.class))
            {
                builder.append("boolean");
            }
            else if (argument.equals(Byte.class))
            {
                builder.append("byte");
            }
            else if (argument.equals(Character.class))
            {
                builder.append("char");
            }
            else if (argument.equals(Short.class))
            {
                builder.append("short");
            }
            else if (argument.equals(Integer.class))
            {
                builder.append("int");
            }
            else if (argument.equals(Long.class))
            {
                builder.append("long");
            }
            else if (argument.equals(Float.class))
            {
                builder.append("float");
            }
            else if (argument.equals(Double.class))
            {
                builder.append("double");
            }
            else
            {
                builder.append(argument.isArray() ? typeName(argument.getComponentType()) : argument.getName());
            }

            if (argument.isArray())
            {
                builder.append("[]");
            }
        }

        return builder.toString();
    }

    /**
     * Recurses through nested component types, adding [] per level on the way back, so int[][]
     * becomes int[][] where Class.getName() alone would give [[I.
     */
    private static String typeName(final Class type)
    {
        return type.isArray() ? typeName(type.getComponentType()) + "[]" : type.getName();
    }

    /**
     * Returns the name of the entry findMapping picks, or the input name when none fits.
     */
    public String getMappedName(final String originalMethod, final int originalLineNumber)
    {
        final MethodMapping mapping = findMapping(originalMethod, originalLineNumber);
        if (mapping == null)
        {
            return originalMethod;
        }
        return mapping.getName();
    }

    public MethodMapping findMapping(final String currentMethod, final int currentLineNumber)
    {
        final DataList mappingLineList = (DataList) methodMappings.get(currentMethod);
        if (DataList.isNullOrEmpty(mappingLineList))
        {
            return null;
        }

        if (mappingLineList.size() == 1)
        {
            return (MethodMapping) mappingLineList.getSingle();
        }

        for (int i = 0; i < mappingLineList.size(); i++)
        {
            final MethodMapping mapping = (MethodMapping) mappingLineList.get(i);
            if (currentLineNumber >= mapping.getFirstLine() && currentLineNumber <= mapping.getLastLine())
            {
                return mapping;
            }
        }

        return null;
    }

    /**
     * Uses the same range as both current and original lines, so remapLine returns any line inside
     * the range unchanged.
     */
    public void addMethodMapping(String origName, String obfuscatedName, int firstLine, int lastLine, String args, String returnType)
    {
        addMethodMapping(origName, obfuscatedName, firstLine, lastLine, firstLine, lastLine, args, returnType);
    }

    public void addMethodMapping(String origName, String obfuscatedName, int firstLine, int lastLine, int unobfuscatedFirst, int unobfuscatedLast, String args, String returnType)
    {
        DataList mappingsLineList = (DataList) methodMappings.get(origName);
        if (mappingsLineList == null)
        {
            mappingsLineList = new DataList();
            methodMappings.put(origName, mappingsLineList);
        }

        MethodMapping methodMapping = new MethodMapping(origName);
        methodMapping.setName(obfuscatedName);
        methodMapping.setFirstLine(firstLine);
        methodMapping.setLastLine(lastLine);
        methodMapping.setOriginalFirstLine(unobfuscatedFirst);
        methodMapping.setOriginalLastLine(unobfuscatedLast);
        methodMapping.setArguments(args);
        methodMapping.setReturnType(returnType);

        // Identical entries are not rejected here; findDuplicateMappings reports such repeats.
        mappingsLineList.add(methodMapping);
    }

    public void addFieldMapping(String origName, String originalName, String fieldType)
    {
        FieldMapping fieldMapping = new FieldMapping(originalName, origName, fieldType);
        fieldMappings.put(origName, fieldMapping);
    }

    /**
     * Returns method keys, not MethodMapping entries; getSortedMethodMappings returns the entries.
     */
    public DataList getMethodMappings()
    {
        return DataList.keysOf(methodMappings);
    }

    /**
     * Returns the list stored under the key, or null if the key is absent; changing that list
     * changes this mapping.
     */
    public DataList getMethodMappingsFor(final String methodObfuscatedName)
    {
        return (DataList) methodMappings.get(methodObfuscatedName);
    }

    public DataList getFieldMappings()
    {
        return DataList.keysOf(fieldMappings);
    }

    public FieldMapping getFieldMapping(final String fieldObfuscatedName)
    {
        return (FieldMapping) fieldMappings.get(fieldObfuscatedName);
    }

    /**
     * Combines every key's list into one list of entries; writeTo sorts the result by first line
     * itself.
     */
    public DataList getSortedMethodMappings()
    {
        return DataList.flattenAll(DataList.valuesOf(methodMappings));
    }

    public String getObfuscatedName()
    {
        return obfuscatedName;
    }

    public void setObfuscatedName(String obfuscatedName)
    {
        this.obfuscatedName = obfuscatedName;
    }

    public String getOriginalName()
    {
        return originalName;
    }

    public void setOriginalName(String originalName)
    {
        this.originalName = originalName;
    }

    /**
     * Writes this class's member lines as text, indented by four spaces and ended with CRLF:
     * fields first, in sorted key order, as "type originalName -> key", then methods ordered by
     * first line. No class header line is written here.
     */
    public void writeTo(FileWriter fw) throws IOException
    {
        DataList fieldKeys = DataList.keysOf(fieldMappings);
        final int fieldCount = fieldKeys.size();
        fieldKeys.sort();

        final String terminator = "\r\n";
        for (int i = 0; i < fieldCount; i++)
        {
            String obfuscatedName = (String) fieldKeys.get(i);
            FieldMapping fieldMapping = (FieldMapping) fieldMappings.get(obfuscatedName);
            //Use 4 spaces for indentation:
            String line = "    " + fieldMapping.getType() + " " + fieldMapping.getOriginalName() + " -> " + obfuscatedName + terminator;
            fw.write(line);
        }

        // This local shadows the field of the same name and holds the entries from all keys.
        DataList methodMappings = getSortedMethodMappings();
        methodMappings.sortBy(MethodMapping.lineComparator);
        final int mappingsCount = methodMappings.size();

        for (int i = 0; i < mappingsCount; i++)
        {
            final MethodMapping methodMapping = (MethodMapping) methodMappings.get(i);

            final int firstLine = methodMapping.getFirstLine();
            final Integer fromLine = firstLine;
            final Integer toLine = methodMapping.getLastLine();
            final String returnType = methodMapping.getReturnType();
            final String methodName = methodMapping.getName();
            final String arguments = methodMapping.getArguments();
            final String obfuscatedName = methodMapping.getObfuscatedName();
            final Long longMinusOne = null;

            String line;
            // Entries with a first line print as first:last:returnType name(args) -> key. For
            // example, 12, 18, void, run, int and key a give "    12:18:void run(int) -> a";
            // entries with first line -1 drop the line prefix.
            if (firstLine > -1)
            {
                final String longString = "    %d:%d:%s %s(%s) -> %s" + terminator;
                line = String.format(longString, fromLine, toLine, returnType, methodName, arguments, obfuscatedName);
            }
            else
            {
                final String shortString = "    %s %s(%s) -> %s" + terminator;
                line = String.format(shortString, returnType, methodName, arguments, obfuscatedName);
            }

            fw.write(line);
        }
    }

    public void removeMethods(DataList methodMappings)
    {
        final int count = methodMappings.size();
        for (int i = 0; i < count; i++)
        {
            final MethodMapping m = (MethodMapping) methodMappings.get(i);
            final String obfuscatedName = m.getObfuscatedName();
            final DataList mappingList = (DataList) this.methodMappings.get(obfuscatedName);
            if (mappingList == null)
            {
                continue;
            }

            // Walking backwards keeps the indexes of unvisited entries valid after remove(j)
            // shifts later entries down.
            for (int j = mappingList.size() - 1; j >= 0; j--)
            {
                final MethodMapping existingMapping = (MethodMapping) mappingList.get(j);

                if (!existingMapping.isSameMember(m))
                {
                    continue;
                }

                mappingList.remove(j);
            }
        }
    }

    public void removeFields(DataList fieldMappings)
    {
        for (int i = 0; i < fieldMappings.size(); i++)
        {
            final FieldMapping field = (FieldMapping) fieldMappings.get(i);
            final String obfuscatedName = field.getObfuscatedName();
            FieldMapping removedField = (FieldMapping) this.fieldMappings.remove(obfuscatedName);
            if (removedField == null)
            {
                final String originalName = field.getOriginalName();
                Log.debug("Couldn't find field " + originalName + " (" + obfuscatedName + ") on class " + getObfuscatedName() + " (" + getOriginalName() + ")");
            }
            else
            {
                Log.info("Removed field: " + removedField.getOriginalName() + " " + obfuscatedName + " from " + getObfuscatedName());
            }
        }
    }

    /**
     * Flags entries that share return type, key and argument string, ignoring line ranges. The
     * first entry seen for a combination stays in mappingsMap and is added again alongside every
     * later match, so three alike entries give [second, first, third, first]. Entries read from a
     * stream have an empty return type, so only key and arguments separate them.
     */
    public DataList findDuplicateMappings()
    {
        final DataList duplicates = new DataList();
        final KeyValueMap mappingsMap = new KeyValueMap();
        final DataList keys = DataList.keysOf(methodMappings);
        final int keysCount = keys.size();
        for (int i = 0; i < keysCount; i++)
        {
            final String obfuscatedMethodName = (String) keys.get(i);
            final DataList methodMappings = (DataList) this.methodMappings.get(obfuscatedMethodName);
            final int mappingsCount = methodMappings.size();
            for (int j = 0; j < mappingsCount; j++)
            {
                final MethodMapping currentMethodMapping = (MethodMapping) methodMappings.get(j);
                final String returnType = currentMethodMapping.getReturnType();
                final String arguments = currentMethodMapping.getArguments();
                // The ## separators keep adjacent parts from running together: return type ab with
                // key c stays distinct from a with bc.
                final String uniqueKey = returnType + "##" + obfuscatedMethodName + "##" + arguments;
                final MethodMapping mappingInMap = (MethodMapping) mappingsMap.get(uniqueKey);
                if (mappingInMap != null)
                {
                    duplicates.add(currentMethodMapping);
                    duplicates.add(mappingInMap);
                }
                else
                {
                    mappingsMap.put(uniqueKey, currentMethodMapping);
                }
            }
        }
        return duplicates;
    }
}
