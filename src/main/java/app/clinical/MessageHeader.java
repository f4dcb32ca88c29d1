/*
 * Holds a message header resource and converts it to and from JSON and a binary stream, always
 * handling the base class data before its own fields. The static parse factory builds an empty
 * header and fills it through readJson, while create returns one with every field null. Binary
 * reading and writing follow one fixed field order after the base data and a version int. The add
 * helpers create the destination or focus list on first use.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;


public class MessageHeader
extends FhirResource
{
	/**
	 * Written after the base data by writeTo and read back, unused, at that position by readFrom.
	 */
	private static final int FORMAT_VERSION = 1;

	private DataType event = null;
	private DataList destination = null;
	private Reference2 sender = null;
	private Reference2 enterer = null;
	private Reference2 author = null;
	private SoftwareInfo source = null;
	private Reference2 responsible = null;
	private CodeableConcept2 reason = null;
	private DataList focus = null;
	private String definition = null;
	
	
	/**
	 * parse is the JSON entry point; any ParseException or InvalidResourceException from readJson
	 * propagates, so no half-filled header is returned.
	 */
	public static MessageHeader create () { return new MessageHeader(); }
	public static MessageHeader parse (JsonObject j) throws ParseException, InvalidResourceException
	{
		MessageHeader mh = new MessageHeader();
		mh.readJson(j);
		return mh;
	}

	
	@Override
	public void readJson (JsonObject j) throws ParseException, InvalidResourceException
	{
		super.readJson(j);
		// event accepts a Coding2 or a UriType2, and the type list appears only here.
		event = DataType.parseChoice (j, "event", DataType.listOf(Coding2.class, UriType2.class));
		destination = FhirBase.parseObjectList(j, "destination", EndpointBinding.class);
		sender = FhirBase.parseObject(j, "sender", Reference2.class);
		enterer = FhirBase.parseObject(j, "enterer", Reference2.class);
		author = FhirBase.parseObject(j, "author", Reference2.class);
		source = FhirBase.parseObject(j, "source", SoftwareInfo.class);
		responsible = FhirBase.parseObject(j, "responsible", Reference2.class);
		reason =  FhirBase.parseObject(j, "reason", CodeableConcept2.class);
		focus = FhirBase.parseObjectList(j, "focus", Reference2.class);
		definition = j.getString("definition");
	}
	
	
	@Override
	public JsonObject toJson ()
	{
		JsonObject j = super.toJson();
		DataType.writeChoice(j, "event", event);
		j.putConvertibleList("destination", destination);
		j.putConvertible("sender", sender);
		j.putConvertible("enterer", enterer);
		j.putConvertible("author", author);
		j.putConvertible("source", source);
		j.putConvertible("responsible", responsible);
		j.putConvertible("reason", reason);
		j.putConvertibleList("focus", focus);
		j.putString("definition", definition);
		return j;
	}
	
	
	@Override
	public void readFrom (DataInput ds) throws IOException
	{
		// Fields must be read in exactly the order writeTo writes them, because the stream carries
		// no field names.
		super.readFrom(ds);
		// Read only to step past the version int written by writeTo.
		ds.readInt(); // format version
		event = (DataType)readObject(ds);
		destination = readObjectList(ds);
		sender = (Reference2)readObject(ds);
		enterer = (Reference2)readObject(ds);
		author = (Reference2)readObject(ds);
		source = (SoftwareInfo)readObject(ds);
		responsible = (Reference2)readObject(ds);
		reason = (CodeableConcept2)readObject(ds);
		focus = readObjectList(ds);
		definition = readOptionalString(ds);
	}
	
	
	@Override
	public void writeTo (DataOutput ds) throws IOException
	{
		super.writeTo(ds);
		ds.writeInt(FORMAT_VERSION);
		writeObject(ds, event);
		writeObjectList(ds, destination);
		writeObject(ds, sender);
		writeObject(ds, enterer);
		writeObject(ds, author);
		writeObject(ds, source);
		writeObject(ds, responsible);
		writeObject(ds, reason);
		writeObjectList(ds, focus);
		writeOptionalString(ds, definition);
	}

	@Override
	public String getResourceTypeName () { return "MessageHeader"; }
	
	
	public DataType getEvent () { return event; }
	public void setEvent (DataType v) { event = v; }
	public DataList getDestination () { return destination; }
	public void setDestination (DataList v) { destination = v; }
	/**
	 * Creates the list lazily so the first add works on a header whose destination is still null.
	 */
	public void addDestination (EndpointBinding v) { if (destination == null) destination = new DataList(); destination.add(v); }
	public Reference2 getSender () { return sender; }
	public void setSender (Reference2 v) { sender = v; }
	public Reference2 getEnterer () { return enterer; }
	public void setEnterer (Reference2 v) { enterer = v; }
	public Reference2 getAuthor () { return author; }
	public void setAuthor (Reference2 v) { author = v; }
	public SoftwareInfo getSource () { return source; }
	public void setSource (SoftwareInfo v) { source = v; }
	public Reference2 getResponsible () { return responsible; }
	public void setResponsible (Reference2 v) { responsible = v; }
	public CodeableConcept2 getReason () { return reason; }
	public void setReason (CodeableConcept2 v) { reason = v; }
	public DataList getFocus () { return focus; }
	public void setFocus (DataList v) { focus = v; }
	public void addFocus (Reference2 v) { if (focus == null) focus = new DataList(); focus.add(v); }
	/**
	 * Unlike setFocus, which swaps in v itself, this keeps the existing list, creating it if null,
	 * and hands v to that list's addAll.
	 */
	public void addAllFocus (DataList v) { if (focus == null) focus = new DataList(); focus.addAll(v); }
	public String getDefinition () { return definition; }
	public void setDefinition (String v) { definition = v; }
}
