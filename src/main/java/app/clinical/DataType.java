/*
 * Keeps a fixed registry that maps type names to data type classes and back, and uses it to read
 * and write choice elements. In a choice element, one JSON field named stem plus type name, such
 * as valueString, carries a value of one of several types. parseChoice tries each allowed class
 * through parseChoiceOf, which takes the field name from the registry; writeChoice takes it from
 * the value's getTypeName. Both maps are built once in static initializers, the inverse from the
 * forward map.
 */
package app.clinical;

import lombok.SneakyThrows;

public abstract class DataType extends ComplexType
{
    /**
     * Static fields initialize in textual order, so nameToClass must stay above classToName, whose
     * initializer inverts it.
     */
    private static final KeyValueMap nameToClass = buildTypeRegistry();
    /**
     * Keyed by class, with the type name as the value. parseChoiceOf reads it to turn a class into
     * its field suffix.
     */
    private static final KeyValueMap classToName = invertRegistry();

    // buildTypeRegistry
    private static KeyValueMap buildTypeRegistry()
    {
        // Each name given here has to equal what that class's getTypeName returns. Otherwise a
        // value written by writeChoice could not be found again by parseChoiceOf.
        KeyValueMap tempTypeMap = new KeyValueMap();
        registerType(tempTypeMap, "Address", Address2.class);
        registerType(tempTypeMap, "Annotation", Annotation2.class);
        registerType(tempTypeMap, "Attachment", Attachment.class);
        registerType(tempTypeMap, "Boolean", BooleanType.class);
        registerType(tempTypeMap, "CodeableConcept", CodeableConcept2.class);
        registerType(tempTypeMap, "Coding", Coding2.class);
        registerType(tempTypeMap, "ContactPoint", ContactPoint.class);
        registerType(tempTypeMap, "Date", DateType.class);
        registerType(tempTypeMap, "DateTime", DateTimeType.class);
        registerType(tempTypeMap, "Decimal", DecimalType.class);
        registerType(tempTypeMap, "Dosage", Dosage.class);
        registerType(tempTypeMap, "Duration", Duration.class);
        registerType(tempTypeMap, "HumanName", HumanName2.class);
        registerType(tempTypeMap, "Identifier", Identifier3.class);
        registerType(tempTypeMap, "Integer", IntegerType.class);
        registerType(tempTypeMap, "Quantity", Quantity.class);
        registerType(tempTypeMap, "PositiveInt", PositiveIntType.class);
        registerType(tempTypeMap, "String", StringType.class);
        registerType(tempTypeMap, "Period", Period2.class);
        registerType(tempTypeMap, "Reference", Reference2.class);
        registerType(tempTypeMap, "Signature", FhirSignature.class);
        registerType(tempTypeMap, "SimpleQuantity", SimpleQuantity.class);
        registerType(tempTypeMap, "Timing", Timing.class);
        registerType(tempTypeMap, "UnsignedInt", UnsignedIntType.class);
        registerType(tempTypeMap, "Uri", UriType2.class);
        registerType(tempTypeMap, "UsageContext", UsageContext.class);
        return tempTypeMap;
    }

    // registerType
    private static void registerType(KeyValueMap tempTypeMap, String name, Class dataClass)
    {
        // Entries go through putUnique with a fixed label string rather than a plain put.
        tempTypeMap.putUnique(name, dataClass, "PxAbstractFhirR4DataType");
    }

    // classForName
    public static Class classForName(String name)
    {
        // Returns null for a name that was never registered.
        return (Class) nameToClass.get(name);
    }

    // invertRegistry
    private static KeyValueMap invertRegistry()
    {
        // Runs during static initialization, after nameToClass has been assigned.
        return nameToClass.invert();
    }

    /** Gets the name of the DataType e.g. "String" or "Attachment" */
    public abstract String getTypeName();

    // parseChoice
    /** Handles type choice element parsing */
    @SneakyThrows
    public static DataType parseChoice(JsonObject json, String stem, DataList classesToWatchFor)
    {
        // Extract target fields
        DataList targets = new DataList();
        // Every listed class is tried, not just the classes up to the first hit, so more than one
        // populated variant can be detected.
        for (int i=0; i<classesToWatchFor.size(); i++)
        {
            Class dataClass = (Class) classesToWatchFor.get(i);
            DataType target = parseChoiceOf(json, stem, dataClass);
            if (target != null) targets.addNonNull(target);
        }

        // Example: with stem value and classes StringType and BooleanType, JSON holding only
        // valueBoolean gives one target, which is returned. JSON holding both valueString and
        // valueBoolean reaches the exception.
        if (DataList.isNullOrEmpty(targets))
        {
            // Nothing populated - that's fine
            return null;
        }
        else if (DataList.isSingle(targets))
        {
            // Single entry populated - that's the norm
            return (DataType) targets.getSingle();
        }
        else
        {
            // Multiple fields populated
            throw new InvalidResourceException("Multiple " + stem + "[x] fields are populated. Only one of these fields should be populated.");
        }
    }

    // parseChoiceOf
    /** Fetches the appropriately-typed field from the JSON, or null */
    @SneakyThrows
    public static DataType parseChoiceOf(JsonObject json, String stem, Class targetDataTypeClass)
    {
        // A class missing from the registry has no field name, so the lookup fails with
        // InvalidResourceException. @SneakyThrows lets that exception leave without being
        // declared.
        String dataTypeName = (String) classToName.get(targetDataTypeClass);
        if (dataTypeName == null)
        {
            Log.debug("Null dataType for class " + targetDataTypeClass.getName() + " - haven't implemented in registerDataTypesToClass?");
            throw new InvalidResourceException("Unsupported DataType");
        }
        String dataFieldName = stem + dataTypeName;
        // A missing field returns null so parseChoice can move on to the next class. Only a field
        // that is present is parsed into the target class.
        if (json.getRaw(dataFieldName) == null) return null;
        return (DataType) parseChild(json, dataFieldName, targetDataTypeClass);
    }

    // writeChoice
    /** Emits a type choice field */
    public static void writeChoice(JsonObject json, String stem, DataType value)
    {
        if (value == null) return;
        // The field name comes from the value's own type name, so a StringType under stem value
        // becomes valueString.
        String  dataTypeName = value.getTypeName();
        String dataFieldName = stem + dataTypeName;

        // Handle primitive extensions
        if (value instanceof PrimitiveType)
        {
            // Use special writer
            ((PrimitiveType) value).writeJsonValue(json, dataFieldName);
        }
        else
        {
            // Use standard writer
            json.putConvertible(dataFieldName, value);
        }
    }

    // listOf
    public static DataList listOf(Class... dataTypeClass)
    {
        // Keeps the classes in the order given, and parseChoice tries them in that order.
        DataList classlist = new DataList();
        for (Class aClass : dataTypeClass) classlist.add(aClass);
        return classlist;
    }

    // getTypeNames
    public static DataList getTypeNames()
    {
        // Despite the name, this returns the keys of classToName, which are the registered
        // classes. ParametersParameter passes the list straight to parseChoice, which casts each
        // entry to Class.
        return classToName.keyList();
    }
}
