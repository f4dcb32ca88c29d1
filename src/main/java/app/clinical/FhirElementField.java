/*
 * Turns one FHIR element into Java source text for one field of a generated class. The constructor
 * works out the Java type from the type codes and cardinality and the field name from the element
 * name. It then fills a declaration and four statements: JSON read, JSON write, external read and
 * external write. All of these are fixed at construction, and the getters only return them.
 * buildStatements chooses the statement family from the Java type string, while the JSON key in
 * every statement stays the original element name.
 */
package app.clinical;

import java.util.Collection;

public final class FhirElementField implements FhirConstants
{
	private String owner = ""; //Resource name, used for backbone element class names
	private String typeName = ""; //FHIR element name
	private StringList types = null; //FHIR type(s) of field
	private String javaType = ""; //Java type name of field
	private String fieldName = ""; //Name of field
	private String declaration = ""; //Full declaration string to be used in a Java class file
	private String readStatement = "";//Full method invocation to read associated data from a Json object
	private String writeStatement = "";//Full method invocation to write associated data to a Json object
	private String readExternalStatement = "";//Full method invocation to read associated data from external input
	private String writeExternalStatement = ""; //Full method invocation to write associated data to output source
	
	/**
	 * The steps depend on order: owner and types must be set before toJavaType and buildStatements
	 * read them, and javaType and fieldName must exist before buildStatements uses them.
	 */
	public FhirElementField(String owner, String name, boolean isList, StringList types)
	{
		this.owner = owner;
		typeName = name;
		this.types = types;
		// toJavaType reads the owner field when it builds backbone class names, which is why owner
		// is assigned above.
		javaType = toJavaType(name, types, isList);
		fieldName = toFieldName(name, isList);
		buildStatements();
	}


	/**
	 * Choice names drop the bracket suffix and list names get a plural, with [x] replaced first.
	 * For example, value[x] becomes valueX, address as a list becomes addresses, and target as a
	 * list becomes targets.
	 */
	private String toFieldName(String name, boolean isList) 
	{
		if (name.endsWith("[x]")) name = name.replace("[x]", "X");

		if (isList) 
		{
			/* Simple pluralisation for list fields */
			if (name.endsWith("s")) name += "es";
			else name += "s";
		}
		return name;
	}
	
	
	/**
	 * The fhirType parameter here carries the element name, not a type code; the codes come in
	 * types.
	 */
	private String toJavaType(String fhirType, StringList types, boolean isList)
	{
		String ret = null;
		
		// An element with exactly one type code maps directly; for example [dateTime] gives
		// PxDate. A [x] element listing only one type also takes this branch, so it gets that
		// single type rather than the abstract choice type.
		if (types.size() == 1) 
		{
			DataList tempList = new DataList(types);
			String type = (String)tempList.getSingle();
			ret = mapFhirTypeToJava(type, owner, fhirType);
		}
		
		/* Choice element with multiple possible data types */
		else if (fhirType.endsWith("[x]")) ret = "PxAbstractFhirR4DataType";

		else
		{
			// Zero type codes on a name without [x] also end up here.
			Log.debug("Unexpected multiple types element " + fhirType + " with types: " + types.join(", "));
			ret = "UnknownMultipleTypes";
		}
			
		/* Map from single Java type to a list if an element has a maximum cardinality other than one */
		if (isList) ret = "PxUdkVector<" + ret + ">";
		
		return ret;
	} /* toJavaType */


	/**
	 * Primitive codes are compared ignoring case and mapped onto String, Boolean, PxDate or
	 * Integer. Any other code becomes a generated class name. BackboneElement is matched
	 * case-sensitively and named from the owner and the capitalised element name: owner Provenance
	 * with element agent gives PxFhirR4BackboneElementProvenanceAgent. Any other code is appended
	 * unchanged: Reference gives PxFhirR4DataTypeReference.
	 */
	private String mapFhirTypeToJava(String fhirType, String owner, String name)
	{
		String ret;
		
		if (fhirType.equalsIgnoreCase("Code") || fhirType.equalsIgnoreCase("String") || fhirType.equalsIgnoreCase("Id") || 
			fhirType.equalsIgnoreCase("Uri") || fhirType.equalsIgnoreCase("canonical") || fhirType.equalsIgnoreCase("url") ||
			fhirType.equalsIgnoreCase("markdown")) ret =  "String";
		else if (fhirType.equalsIgnoreCase("Boolean")) ret =  "Boolean"; 
		else if (fhirType.equalsIgnoreCase("Date") || fhirType.equalsIgnoreCase("DateTime") || fhirType.equalsIgnoreCase("Instant")) ret = "PxDate";
		else if (fhirType.equalsIgnoreCase("PositiveInt") || fhirType.equalsIgnoreCase("UnsignedInt") || fhirType.equalsIgnoreCase("Integer")) ret = "Integer";
		else
		{
			char ch = fhirType.charAt(0);
			// A code whose first character passes isPrimitiveInitial is only logged. It still
			// falls through to the class name built below; for example decimal gives
			// PxFhirR4DataTypedecimal.
			if (StringUtils.isPrimitiveInitial("" + ch)) Log.debug("Not dealing with primitive Fhir type " + fhirType + " properly");
			
			/* Build the Java class name of the backbone element or data type */
			StringBuffer buff = new StringBuffer();
			buff.append("PxFhirR4");
			if (fhirType.equals("BackboneElement"))
			{
				buff.append("BackboneElement");
				buff.append(owner);
				buff.append(StringUtils.capitalise(name));
			}
			else 
			{
				buff.append("DataType");
				buff.append(fhirType);
			}
			ret = buff.toString(); 
		}
		return ret;
		
	} /* mapFhirTypeToJava */


	/**
	 * The declaration is built the same way for every field, for example private
	 * PxUdkVector<PxFhirR4DataTypeReference> targets = null;. The statements then depend on the
	 * Java type string. A choice element that is also a list has type
	 * PxUdkVector<PxAbstractFhirR4DataType>, so it takes the vector branch.
	 */
	private void buildStatements()
	{
		StringBuffer buff = new StringBuffer();
		
		/* Build declaration statement */
		buff.append("private "); buff.append(javaType); buff.append(" " + fieldName); buff.append(" = null;");
		declaration = buff.toString();
		
		/* Multiple data type field */
		if (javaType.equals("PxAbstractFhirR4DataType") && typeName.endsWith("[x]"))
		{
			// The JSON key prefix for a choice element is the name without [x]; for example
			// value[x] gives value.
			String name = StringUtils.replace(typeName, "[x]", "");
			DataList optionClasses = new DataList();
			DataList typeNames = new DataList(types);
			int count = typeNames.size();
			for (int i = 0; i < count; i++)
			{
				String typeName = (String)typeNames.get(i);
				// Each listed code becomes a class literal; the codes string and Quantity give
				// PxFhirR4DataTypeString.class and PxFhirR4DataTypeQuantity.class.
				optionClasses.add("PxFhirR4DataType" + StringUtils.capitalise(typeName) + ".class");
			}
			String classList = DataList.join((Collection)optionClasses, ", ");
			
			buff = new StringBuffer();
			buff.append("PxAbstractFhirR4DataType.getVectorOfPossibleDataTypeClasses("); buff.append(classList); buff.append(")");
			String vectorString = buff.toString();
			
			// The generated read passes the key prefix and the allowed classes. For value[x] this
			// gives valueX =
			// PxAbstractFhirR4DataType.factoryForMultipleChoiceDataTypeValueName(jsonObject,
			// "value", ...).
			readStatement = fieldName + " = PxAbstractFhirR4DataType.factoryForMultipleChoiceDataTypeValueName(jsonObject, \"" + name +  "\", " + vectorString + ");";
			writeStatement = "PxAbstractFhirR4DataType.writeToJsonMultipleChoiceDataTypeValueName(jsonObject, \"" + name +  "\", " + fieldName + ");";
			readExternalStatement = fieldName + " = readExternalDataNullableFhirObject(in);"; 
			writeExternalStatement = "writeExternalDataNullableFhirObject(out, " + fieldName + ");"; 
		}
		
		/* Single Fhir element object type field */
		else if (javaType.startsWith("PxFhir")) 
		{
			// The JSON key is the element name typeName, which for a [x] name differs from the
			// Java field name fieldName.
			readStatement = fieldName + " = PxAbstractFhirR4Element.factoryFromJson(jsonObject, \"" + typeName +  "\", " + javaType + ".class);";
			writeStatement = "jsonObject.put(\"" + typeName +  "\", " + fieldName + ");";
			readExternalStatement = fieldName + " = readExternalDataNullableFhirObject(in);"; 
			writeExternalStatement = "writeExternalDataNullableFhirObject(out, " + fieldName + ");"; 
		}
		
		/* Vector type field */
		else if (javaType.startsWith("PxUdkVector<"))
		{
			// Stripping the wrapper gives the element type; for example PxUdkVector<String> gives
			// String.
			String temp =  StringUtils.replace(javaType, "PxUdkVector<", "");
			temp = StringUtils.replace(temp, ">", "");
			
			// Lists of strings use the JSON string-array helpers; any other element type uses the
			// element factory with its class literal.
			if (temp.equals("String"))
			{
				readStatement =  fieldName + " = jsonObject.getJsonArray(\"" + typeName + "\");";
				writeStatement = "jsonObject.putStringArray(\"" + typeName + "\", " + fieldName + ");";
				readExternalStatement = fieldName + " = readExternalDataNullableStringVector(in);"; 
				writeExternalStatement = "writeExternalDataNullableStringVector(out, " + fieldName + ");";
			}
			else
			{
				readStatement = fieldName + " = PxAbstractFhirR4Element.factoryVectorFromJson(jsonObject, \"" + typeName + "\", " + temp + ".class);";
				writeStatement = "jsonObject.putArray(\"" + typeName + "\", " + fieldName + ");";
				readExternalStatement = fieldName + " = readExternalDataNullableFhirObjectVector(in);"; 
				writeExternalStatement = "writeExternalDataNullableFhirObjectVector(out, " + fieldName + ");";
			}
		}
		
		/* Single primitive field */
		else
		{
			// Single types handled here come from the single-code path of toJavaType, so the one
			// stored code decides between the date and date-time helpers.
			DataList temp = new DataList(types);
			String fhirType = (String)temp.getSingle();
			
			if (javaType.equals("String"))
			{
				readStatement = fieldName + " = jsonObject.getStringValue(\"" + typeName + "\");";
				writeStatement = "jsonObject.put(\"" + typeName +  "\", " + fieldName + ");";
				readExternalStatement = fieldName + " = readExternalDataNullableString(in);"; 
				writeExternalStatement = "writeExternalDataNullableString(out, " + fieldName + ");";
			}
			else if (javaType.equals("PxDate"))
			{
				// Date and DateTime/Instant need different JSON helpers. Any other code is only
				// logged and leaves the JSON statements empty, while the external statements below
				// are still set.
				if (fhirType.equalsIgnoreCase("Date"))
				{
					readStatement = fieldName + " = jsonObject.getFhirDate(\"" + typeName + "\");";
					writeStatement = "jsonObject.putFhirDate(\"" + typeName +  "\", " + fieldName + ");";
				}
				else if (fhirType.equalsIgnoreCase("DateTime") || fhirType.equalsIgnoreCase("Instant")) 
				{
					readStatement = fieldName + " = jsonObject.getFhirDateTime(\"" + typeName + "\");";
					writeStatement = "jsonObject.putFhirDateTime(\"" + typeName +  "\", " + fieldName + ");";
				}
				else Log.debug("Unexpected FHIR type " + fhirType  + " for PxDate field " + typeName);
				
				readExternalStatement = fieldName + " = readExternalDataNullableDate(in);"; 
				writeExternalStatement = "writeExternalDataNullableDate(out, " + fieldName + ");";
				
			}
			else if (javaType.equals("Boolean"))
			{
				readStatement = fieldName + " = jsonObject.getBooleanValue(\"" + typeName + "\");";
				writeStatement = "jsonObject.put(\"" + typeName +  "\", " + fieldName + ");";
				readExternalStatement = fieldName + " = readExternalDataNullableBoolean(in);"; 
				writeExternalStatement = "writeExternalDataNullableBoolean(out, " + fieldName + ");";
			}
			else if (javaType.equals("Integer"))
			{
				readStatement = fieldName + " = jsonObject.getIntegerValue(\"" + typeName + "\");";
				writeStatement = "jsonObject.put(\"" + typeName +  "\", " + fieldName + ");";
				readExternalStatement = fieldName + " = readExternalDataNullableInteger(in);"; 
				writeExternalStatement = "writeExternalDataNullableInteger(out, " + fieldName + ");";
			}
			else 
			{
				// This is the path taken by UnknownMultipleTypes. Placeholder JSON calls are
				// emitted, and the two external statements stay as empty strings.
				Log.debug("Unhandled primtive type " + javaType + " for " + typeName);
				readStatement = fieldName + " = jsonObject.getTODOMethod(\"" + typeName + "\");";
				writeStatement = "jsonObject.putTODOMethod(\"" + typeName +  "\", " + fieldName + ");";
			}
		}
	} /* buildStatements */
	
	
	/* ACCESSORS */

	public String getReadStatement() { return readStatement; }
	/**
	 * Each getter returns text fixed in the constructor; a statement that no branch of
	 * buildStatements set comes back as the empty string.
	 */
	public String getWriteStatement() { return writeStatement; }
	
	public String getReadExternalStatement() { return readExternalStatement; }
	public String getWriteExternalStatement() { return writeExternalStatement; }
	
	public String getDeclaration() { return declaration; }
	

} /* FhirElementField */
