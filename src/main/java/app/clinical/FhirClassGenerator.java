/*
 * Turns one FHIR structure definition held as a JSON tree into Java source files. generateClasses
 * walks the snapshot elements, skips inherited elements and every identifier element, and builds a
 * FhirElementField for each remaining element. Each field goes either into the top-level list or
 * into a list keyed by its nested path. The top-level list becomes the resource class. Each keyed
 * list becomes one backbone element class. Each writer assembles its file as text from the build
 * helpers, which copy each field's declaration and its four statements in list order, and then
 * writes the file into a fixed directory.
 */
package app.clinical;

import java.io.File;

public final class FhirClassGenerator implements FhirConstants
{
	/**
	 * Set only by the constructor and read only by generateClasses, so one generator instance
	 * produces the classes for exactly one definition.
	 */
	private JsonObject definition = null;
		
	public FhirClassGenerator(JsonObject definition) 
	{
		this.definition = definition;
	}
	
	
	/**
	 * Sorts elements in two steps: first every element goes into a list, then the resource file
	 * and the backbone files are written from those lists, so nothing is written until the whole
	 * snapshot has been read.
	 */
	public void generateClasses()
	{		
		// The definition's id is the resource name, for example Provenance. It serves as the
		// prefix test for own elements and as part of every generated class and file name.
		String resourceId = definition.getString("id");
		// Top-level fields of the resource class, kept in snapshot order.
		DataList primaryElements = new DataList();
		// Maps a concatenated nested path, for example agent, to the list of fields for that
		// backbone class.
		KeyValueMap backboneList = new KeyValueMap();
		JsonObject snapshot = definition.getObject("snapshot");
		DataList elements = snapshot.getArray("element");
		int count = elements.size();
		
		// Starting at 1 skips the first snapshot element, which in a FHIR StructureDefinition is
		// the root element for the resource itself and has no field of its own.
		for (int i = 1; i < count; i++)
		{
			JsonObject element = (JsonObject)elements.get(i);
			JsonObject base = element.getObject("base");
			// Drops elements whose base path belongs to another type. For resource Provenance, an
			// element with base path Resource.id or DomainResource.text is skipped, while
			// Provenance.agent is kept. Elements with no base object are kept.
			if (base != null && base.getString("path").startsWith(resourceId) == false) continue;

			DataList list = null;
			String fieldName = null;
			String context = "";
			String id = element.getString("id");
			
			// An id such as Provenance.agent.who splits into [Provenance, agent, who]; the number
			// of parts decides the target list.
			DataList path = StringUtils.split(id, ".");
			// A two-part id such as Provenance.recorded is a direct field of the resource class.
			if (path.size() == 2)
			{
				list = primaryElements;
				fieldName = path.getString(1);
			}
			else
			{
				/* Nested attribute */
				fieldName = (String)path.last();
				StringBuffer buff = new StringBuffer();
				int pathCount = path.size();
				String attributeName = "";
				// Joins the segments between the resource name and the field name, capitalising
				// all but the first. Provenance.agent.who gives key agent.
				// QuestionnaireResponse.item.answer.value[x] gives item + Answer = itemAnswer.
				for (int j = 1; j < pathCount - 1; j++) 
				{
					attributeName = (String)path.get(j);
					if (j > 1) attributeName =  StringUtils.capitalise(attributeName);
					buff.append(attributeName);
				}
				// Returns the list stored under this key, creating it on the first element seen
				// for that path.
				list =  backboneList.getOrCreateList(buff.toString(), true);
			}
			// Identifier elements are dropped at every depth. This happens after the target list
			// is chosen, so the list for their path is still looked up or created.
			if (fieldName.equals("identifier")) continue;
			
			// Only the exact string 1 counts as single. A max of * (or any other value) makes the
			// field a list. For example, max * on Provenance.target gives isList true.
			String max = element.getString("max");
			JsonArray types = element.getArray("type");
			StringList fhirTypes = new StringList();
			int typeCount = types.size();
			// Collects every type code of the element. A choice element such as value[x] can list
			// several codes, for example string and Quantity.
			for (int j = 0; j < typeCount; j++) fhirTypes.add(((JsonObject)types.get(j)).getString("code"));
			boolean isList = max.equals("1") == false;
			FhirElementField elementField = new FhirElementField(resourceId, fieldName, isList, fhirTypes); 

			list.add(elementField);
		}
		
		/* Write resource file */
		writeResourceFile(primaryElements, resourceId);
	
		/* Write any backbone element files */
		String name = null;
		DataList keyList = backboneList.keyList();
		int dataCount =  keyList.size();
		for (int i = 0; i < dataCount; i++)
		{
			name = (String)keyList.get(i);
			DataList data = (DataList)backboneList.get(name);
			// The key is capitalised for the class name, so key agent becomes Agent. That is the
			// same suffix FhirElementField builds for the agent field of type BackboneElement, so
			// the two names match.
			String backboneResource = StringUtils.capitalise(name);
			writeBackboneElementFile(data, resourceId, backboneResource);
		}
		

	} /* generateClasses */
	
	
	/**
	 * Same layout as writeResourceFile, but with the backbone package and class header and without
	 * a getResourceType method.
	 */
	private void writeBackboneElementFile(DataList elements, String resourceId, String backboneElement)
	{
		StringBuffer buff = new StringBuffer();
		String header = buildFileHeader("package px.udk.entity.fhir.R4.backboneElement;");
		String backboneHeader = buildBackboneElementHeader(resourceId, backboneElement);
		String fields = buildFieldsSection(elements, backboneElement);
		String body = buildClassBody(elements, backboneElement);

		// The pieces go in file order: package and imports, a blank line, the class line with its
		// opening brace, the fields, the methods, and the closing brace added here.
		buff.append(header); buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		buff.append(backboneHeader); buff.append(StringUtils.NEWLINE); 
		buff.append(fields); buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		buff.append(body); buff.append(StringUtils.NEWLINE); 
		buff.append("}");
		String string = buff.toString();
		// The file name repeats the class name from buildBackboneElementHeader, as Java requires
		// for a public class.
		File file = new File("D:\\Fhir\\PxFhirR4BackboneElement" + resourceId + backboneElement + ".java");
		FileUtils3.writeBytes(file, StringUtils.toBytes(string));
	}


	/**
	 * The resource class adds the getResourceType method between the field declarations and the
	 * four serialisation methods.
	 */
	private void writeResourceFile(DataList elements, String resourceId)
	{
		StringBuffer buff = new StringBuffer();
		String header = buildFileHeader("package px.udk.entity.fhir.R4.resource;");
		String createHeader = buildResourceClassHeader(resourceId);
		String fields = buildFieldsSection(elements, resourceId);
		String resourceMethod = buildResourceTypeMethod(resourceId);
		String body = buildClassBody(elements, resourceId);

		buff.append(header); buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		buff.append(createHeader); buff.append(StringUtils.NEWLINE); 
		buff.append(fields); buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		buff.append(resourceMethod); buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		buff.append(body); buff.append(StringUtils.NEWLINE); 
		buff.append("}");
		String string = buff.toString();
		// The file name matches the public class name PxFhirR4 plus resourceId built in
		// buildResourceClassHeader.
		File file = new File("D:\\Fhir\\PxFhirR4" + resourceId + ".java");
		FileUtils3.writeBytes(file, StringUtils.toBytes(string));
		
	}


	/**
	 * Every generated file gets the same package line and import block whatever its fields need;
	 * wildcard imports cover the data type and backbone classes. No newline follows the last
	 * import, so callers add two.
	 */
	private String buildFileHeader(String packageString) 
	{
		StringBuffer buff = new StringBuffer();		
		buff.append(packageString);
		buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		buff.append("import java.io.DataInput;"); buff.append(StringUtils.NEWLINE);
		buff.append("import java.io.DataOutput;"); buff.append(StringUtils.NEWLINE);
		buff.append("import java.io.IOException;"); buff.append(StringUtils.NEWLINE);
		buff.append("import java.text.ParseException;"); buff.append(StringUtils.NEWLINE);
		buff.append("import px.udk.entity.fhir.R4.PxAbstractFhirR4Element;"); buff.append(StringUtils.NEWLINE);
		buff.append("import px.udk.entity.fhir.R4.backboneElement.*;"); buff.append(StringUtils.NEWLINE); 
		buff.append("import px.udk.entity.fhir.R4.dataType.*;"); buff.append(StringUtils.NEWLINE);
		buff.append("import px.udk.entity.fhir.R4.dataType.primitive.*;"); buff.append(StringUtils.NEWLINE);
		buff.append("import px.udk.util.PxDate;"); buff.append(StringUtils.NEWLINE); 
		buff.append("import px.udk.util.PxUdkVector;"); buff.append(StringUtils.NEWLINE);
		buff.append("import px.udk.util.json.PxInvalidFhirResourceException;"); buff.append(StringUtils.NEWLINE);
		buff.append("import px.udk.util.json.PxJsonObject;");
		return buff.toString();
	}


	/**
	 * Only the class line and its opening brace are produced here; writeResourceFile appends the
	 * matching closing brace.
	 */
	private String buildResourceClassHeader(String resourceId)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("public class PxFhirR4" + resourceId + " extends PxAbstractFhirR4Resource");
		buff.append(StringUtils.NEWLINE);
		buff.append("{");
		return buff.toString();
	}


	private String buildBackboneElementHeader(String resourceId, String backboneElement)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("public class PxFhirR4BackboneElement" + resourceId + backboneElement + " extends PxAbstractFhirR4BackboneElement");
		buff.append(StringUtils.NEWLINE);
		buff.append("{");
		return buff.toString();
	}


	/**
	 * Emits the version constant and then one declaration per field, tab-indented, in list order.
	 */
	private String buildFieldsSection(DataList fields, String context)
	{
		StringBuffer buff = new StringBuffer();
		
		/* Externalisation version field */
		buff.append("\t"); buff.append("private static final int EXTERNALISATION_VERSION = 1;"); buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		
		String result = null;
		FhirElementField field = null;
		int count =  fields.size();
		for (int i = 0; i < count; i++)
		{
			field = (FhirElementField)fields.get(i);
			result = field.getDeclaration();
			buff.append("\t"); buff.append(result); buff.append(StringUtils.NEWLINE);
		}
		return buff.toString();
	}
	
	
	/**
	 * The four methods are emitted in a fixed order: JSON read, JSON write, external read,
	 * external write. The blank lines between them come from here.
	 */
	private String buildClassBody(DataList fields, String context)
	{
		String json = buildReadFromJsonMethod(fields);
		String out = buildWriteToJsonMethod(fields);
		String in = buildReadExternalDataMethod(fields);
		String ex = buildWriteExternalDataMethod(fields);
		
		StringBuffer buff = new StringBuffer();
		buff.append(json); buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		buff.append(out); buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		buff.append(in); buff.append(StringUtils.NEWLINE); buff.append(StringUtils.NEWLINE);
		buff.append(ex); buff.append(StringUtils.NEWLINE);
		return buff.toString();
	}	


	/**
	 * Builds a getResourceType method returning a constant named from the resource id. Going by
	 * the comment below, QuestionnaireResponse becomes QUESTIONNAIRE_RESPONSE and the method
	 * returns RESOURCE_TYPE_QUESTIONNAIRE_RESPONSE, which must exist in the generated class's
	 * supertypes.
	 */
	private String buildResourceTypeMethod(String resourceId)
	{
		/* Resource type as upper case words joined by underscores */
		String titleCase = StringUtils.camelToWords(resourceId);
		String resourceType =  StringUtils.replace(titleCase, " ", "_");
		resourceType = resourceType.toUpperCase();
		
		StringBuffer buff = new StringBuffer();
		buff.append("\t"); buff.append("@Override public String getResourceType()"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("{"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("\t"); buff.append("return RESOURCE_TYPE_"); buff.append(resourceType); buff.append(";"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("}");
		return buff.toString();
	}

	
	/**
	 * The generated method lets the superclass read its shared properties first, then runs each
	 * field's read statement in field order.
	 */
	private String buildReadFromJsonMethod(DataList fields)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("\t"); buff.append("@Override public void readFromJson(PxJsonObject jsonObject) throws ParseException, PxInvalidFhirResourceException"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("{"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("\t"); buff.append("super.readFromJson(jsonObject);"); buff.append(StringUtils.NEWLINE);
		
		/*
		 * For each element, write out a read statement 
		 */
		String read = null;
		FhirElementField field = null;
		int count =  fields.size();
		for (int i = 0; i < count; i++)
		{
			field = (FhirElementField)fields.get(i);
			read = field.getReadStatement();
			buff.append("\t"); buff.append("\t"); buff.append(read); buff.append(StringUtils.NEWLINE);
		}
		buff.append("\t"); buff.append("}"); buff.append(StringUtils.NEWLINE); 
		return buff.toString();
	}
	
	
	/**
	 * The generated method starts from the object returned by the superclass, adds each field
	 * through its write statement, and returns that object.
	 */
	private String buildWriteToJsonMethod(DataList fields)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("\t"); buff.append("@Override public PxJsonObject writeToJson()"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("{"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("\t"); buff.append("PxJsonObject jsonObject = super.writeToJson();"); buff.append(StringUtils.NEWLINE);
		
		/*
		 * For each element, write out a write statement 
		 */
		String read = null;
		FhirElementField field = null;
		int count =  fields.size();
		for (int i = 0; i < count; i++)
		{
			field = (FhirElementField)fields.get(i);
			read = field.getWriteStatement();
			buff.append("\t"); buff.append("\t"); buff.append(read); buff.append(StringUtils.NEWLINE);
		}
		
		buff.append("\t"); buff.append("\t"); buff.append("return jsonObject;"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("}"); buff.append(StringUtils.NEWLINE); 
		return buff.toString();
	}
	
	
	/**
	 * The generated method must read in exactly the order the generated writeExternalData writes:
	 * superclass data, the version int, then the fields in the same list order. A DataInput stream
	 * offers no other way to find values.
	 */
	private String buildReadExternalDataMethod(DataList fields)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("\t"); buff.append("@Override public void readExternalData(DataInput in) throws IOException"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("{"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("\t"); buff.append("super.readExternalData(in);"); buff.append(StringUtils.NEWLINE);
		// The version value is read only to move past it; the generated code does not use it.
		buff.append("\t"); buff.append("\t"); buff.append("in.readInt(); //EXTERNALISATION_VERSION"); buff.append(StringUtils.NEWLINE);
		
		/*
		 * For each element, write out a read external statement 
		 */
		String read = null;
		FhirElementField field = null;
		int count =  fields.size();
		for (int i = 0; i < count; i++)
		{
			field = (FhirElementField)fields.get(i);
			read = field.getReadExternalStatement();
			buff.append("\t"); buff.append("\t"); buff.append(read); buff.append(StringUtils.NEWLINE);
		}
		buff.append("\t"); buff.append("}"); 
		return buff.toString();
	}


	/**
	 * The generated method writes superclass data, then the version constant, then each field in
	 * list order, which is the layout the generated readExternalData expects.
	 */
	private String buildWriteExternalDataMethod(DataList fields)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("\t"); buff.append("@Override public void writeExternalData(DataOutput out) throws IOException"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("{"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("\t"); buff.append("super.writeExternalData(out);"); buff.append(StringUtils.NEWLINE);
		buff.append("\t"); buff.append("\t"); buff.append("out.writeInt(EXTERNALISATION_VERSION);"); buff.append(StringUtils.NEWLINE);
		
		/*
		 * For each element, write out a write external statement 
		 */
		String read = null;
		FhirElementField field = null;
		int count =  fields.size();
		for (int i = 0; i < count; i++)
		{
			field = (FhirElementField)fields.get(i);
			read = field.getWriteExternalStatement();
			buff.append("\t"); buff.append("\t"); buff.append(read); buff.append(StringUtils.NEWLINE);
		}
		buff.append("\t"); buff.append("}"); 
		return buff.toString();
	}




	
} /* FhirClassGenerator */
