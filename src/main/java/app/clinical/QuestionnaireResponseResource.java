/*
 * Keeps the fields of a FHIR QuestionnaireResponse resource: the references it is based on or part
 * of, the questionnaire, its status, subject, encounter, authored time, author, source and
 * answered items. It copies them to and from a JSON tree and a binary stream. Each direction calls
 * FhirResource first. The binary layout puts a version int after the superclass data, and the ten
 * fields follow in one fixed order shared by readFields and writeFields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class QuestionnaireResponseResource extends FhirResource
{
	/**
	 * Written by writeFields right after the superclass data; readFields reads it and ignores it.
	 */
	private static final int externalisationVersion = 1;
	
	private DataList basedOn = null; //list of references
	private DataList partOf = null; //list of references
	/**
	 * The questionnaire is kept as a plain string, not as a Reference2.
	 */
	private String questionnaire = null;
	private String status = null;
	private Reference2 subject = null;
	private Reference2 encounter = null;
	private FuzzyDate authored = null; //date-time
	private Reference2 author = null;
	private Reference2 source = null;
	private DataList item = null; //list of QuestionnaireItem objects

	public QuestionnaireResponseResource() { super(); }


	@Override
	public String getResourceTypeName() { return "QuestionnaireResponse"; }	


	/*
	 * FHIR Json resource serialisation methods
	 */

	@Override
	public void fromJsonTree(JsonObject jsonObject) throws ParseException, InvalidResourceException
	{
		// The superclass parses its shared properties before this class reads its own keys from
		// the same object.
		super.fromJsonTree(jsonObject);
		basedOn = ComplexType.parseList(jsonObject, "basedOn", Reference2.class); 
		partOf = ComplexType.parseList(jsonObject, "partOf", Reference2.class); 
		questionnaire = jsonObject.getString("questionnaire"); 
		status = jsonObject.getString("status"); 
		subject = ComplexType.parseChild(jsonObject, "subject", Reference2.class); 
		encounter = ComplexType.parseChild(jsonObject, "encounter", Reference2.class); 
		authored = jsonObject.parseDateTime("authored"); 
		author = ComplexType.parseChild(jsonObject, "author", Reference2.class); 
		source = ComplexType.parseChild(jsonObject, "source", Reference2.class);
		item = ComplexType.parseList(jsonObject, "item", QuestionnaireItem.class);
	}


	@Override
	public JsonObject toJsonValue() 
	{ 
		JsonObject jsonObject = super.toJsonValue(); 
		jsonObject.putConvertibleList("basedOn", basedOn);
		jsonObject.putConvertibleList("partOf", partOf);
		// The two string fields go through putStringIfNotEmpty, while the references use putValue
		// and the lists use putConvertibleList.
		jsonObject.putStringIfNotEmpty("questionnaire", questionnaire);
		jsonObject.putStringIfNotEmpty("status", status);
		jsonObject.putValue("subject", subject);
		jsonObject.putValue("encounter", encounter);
		jsonObject.putDateTime("authored", authored);
		jsonObject.putValue("author", author);
		jsonObject.putValue("source", source);
		jsonObject.putConvertibleList("item", item);
		
		return jsonObject;
	}

	/*
	 * External data serialisation methods
	 */

	@Override
	public void readFields(DataInput in) throws IOException
	{
		// The read order must match writeFields exactly: basedOn, partOf, questionnaire, status,
		// subject, encounter, authored, author, source, item. Moving one value shifts every value
		// after it.
		super.readFields(in);
		in.readInt(); //externalisation version
		basedOn = readObjectList(in);
		partOf = readObjectList(in);
		questionnaire = readOptionalString(in);
		status = readOptionalString(in);
		// The cast assumes the stream holds a Reference2 at this position; any other object type
		// throws ClassCastException.
		subject = (Reference2)readObject(in);
		encounter = (Reference2)readObject(in);
		authored = readDataType(in);
		author = (Reference2)readObject(in);
		source = (Reference2)readObject(in);
		item = readObjectList(in);
	}


	@Override
	public void writeFields(DataOutput out) throws IOException
	{
		super.writeFields(out);
		out.writeInt(externalisationVersion); 
		writeObjectList(out, basedOn);
		writeObjectList(out, partOf);
		writeOptionalString(out, questionnaire);
		writeOptionalString(out, status);
		writeObject(out, subject);
		writeObject(out, encounter);
		writeDataType(out, authored);
		writeObject(out, author);
		writeObject(out, source);
		writeObjectList(out, item);
	}


	/*
	 * Getters and setters
	 */
	
	public DataList getBasedOn() { return basedOn; }
	public void setBasedOn(DataList basedOn) { this.basedOn = basedOn; }

	
	public DataList getPartOf() { return partOf; }
	public void setPartOf(DataList partOf) { this.partOf = partOf; }

	
	public String getQuestionnaire() { return questionnaire; }
	/**
	 * createResource works as the setter for questionnaire; it only assigns the field.
	 */
	public void createResource(String questionnaire) { this.questionnaire = questionnaire; }

	
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }

	
	public Reference2 getSubject() { return subject; }
	public void setSubject(Reference2 subject) { this.subject = subject; }
	
	
	public Reference2 getEncounter() { return encounter; }
	public void setEncounter(Reference2 encounter) { this.encounter = encounter; }

	
	public FuzzyDate getAuthored() { return authored; }
	public void setAuthored(FuzzyDate authored) { this.authored = authored; }

	
	public Reference2 getAuthor() { return author; }
	public void setAuthor(Reference2 author) { this.author = author; }

	
	public Reference2 getSource() { return source; }
	public void setSource(Reference2 source) { this.source =  source; }

	
	/**
	 * Holds the QuestionnaireItem objects that are parsed from and written to the item key.
	 */
	public DataList getItem() { return item; }
	public void setItem(DataList item) { this.item = item; }

	
	
}
