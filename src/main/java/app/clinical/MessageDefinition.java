/*
 * Holds a message definition resource and converts it to and from JSON and a binary stream; each
 * direction first delegates to the base class, then handles this type's own fields. Most elements
 * are plain strings or string lists, alongside several object lists, one date and one choice
 * element. readFrom and writeTo share one positional layout preceded by a version int, so they
 * must change together. The accessors store and return fields directly, with no checks or copying.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;


public class MessageDefinition
extends FhirResource
{
	/**
	 * Written as an int after the base data; readFrom reads it back at the same spot and does not
	 * use the value.
	 */
	private static final int FORMAT_VERSION = 1;

	private String url = null;
	private String version = null;
	private String name = null;
	private String title = null;
	/**
	 * replaces, parent and graph are string lists: they go through getStringList/readStringList
	 * and putStringList/writeStringList, never through the element-object helpers.
	 */
	private DataList replaces = null;
	/**
	 * status and category are plain strings here, so this class enforces no set of allowed values
	 * on read or write.
	 */
	private String status = null;
	private Boolean experimental = null;
	private FuzzyDate date = null;
	private String publisher = null;
	private String description = null;
	private DataList useContext = null;
	private DataList jurisdiction = null;
	private String purpose = null;
	private String copyright = null;
	private String base = null;
	private DataList parent = null;
	/**
	 * Choice element: readJson allows a Coding2 or a UriType2, so callers must check which one
	 * they hold before casting.
	 */
	private DataType event = null;
	
	private String category = null;
	private DataList focus = null;
	private String responseRequired = null;
	private DataList allowedResponse = null;
	private DataList graph = null;


	@Override
	public String getResourceTypeName ()
	{
		return "MessageDefinition";
	}
	
	
	@Override
	public void readJson (JsonObject jObject) throws ParseException, InvalidResourceException
	{
		// The base class parses first, and any exception it throws leaves this type's fields
		// unchanged.
		super.readJson(jObject);
		url = jObject.getString("url");
		version = jObject.getString("version");
		name = jObject.getString("name");
		title = jObject.getString("title");
		replaces = jObject.getStringList("replaces");
		status = jObject.getString("status");
		experimental = jObject.getBoolean("experimental");
		date = jObject.parseDateTime("date");
		publisher = jObject.getString("publisher");
		description = jObject.getString("description");
		useContext = FhirBase.parseObjectList(jObject, "useContext", UsageContext.class);
		jurisdiction = FhirBase.parseObjectList(jObject, "jurisdiction", CodeableConcept2.class);
		purpose = jObject.getString("purpose");
		copyright = jObject.getString("copyright");
		base = jObject.getString("base");
		parent = jObject.getStringList("parent");
		// The permitted types live only in this listOf call; writeChoice in toJson and readObject
		// in readFrom take whatever instance is held.
		event = DataType.parseChoice(jObject, "event", DataType.listOf(Coding2.class, UriType2.class));
		category = jObject.getString("category");
		focus = FhirBase.parseObjectList(jObject, "focus", CodeRange.class);
		responseRequired = jObject.getString("responseRequired");
		allowedResponse = FhirBase.parseObjectList(jObject, "allowedResponse", MessageSituation.class);
		graph = jObject.getStringList("graph");
	}
	
	
	@Override
	public JsonObject toJson ()
	{
		// readJson looks each key up by name, so the order of these puts does not matter for
		// reading.
		JsonObject jObject = super.toJson();
		jObject.putString("url", url);
		jObject.putString("version", version);
		jObject.putString("name", name);
		jObject.putString("title", title);
		jObject.putStringList("replaces", replaces);
		jObject.putString("status", status);
		jObject.putBoolean("experimental", experimental);
		jObject.putDateTime("date", date);
		jObject.putString("publisher", publisher);
		jObject.putString("description", description);
		jObject.putConvertibleList("useContext", useContext);
		jObject.putConvertibleList("jurisdiction", jurisdiction);
		jObject.putString("purpose", purpose);
		jObject.putString("copyright", copyright);
		jObject.putString("base", base);
		jObject.putStringList("parent", parent);
		DataType.writeChoice(jObject, "event", event);
		jObject.putString("category", category);
		jObject.putConvertibleList("focus", focus);
		jObject.putString("responseRequired", responseRequired);
		jObject.putConvertibleList("allowedResponse", allowedResponse);
		jObject.putStringList("graph", graph);
		return jObject;
	}
	
	
	@Override
	public void readFrom (DataInput ds) throws IOException
	{
		// The order below is the binary contract with writeTo: base data, version int, then each
		// field in sequence. Inserting a field in one method but not the other shifts every read
		// that follows it.
		super.readFrom(ds);
		// Read only to move past the version int; its value is not used.
		ds.readInt(); // format version
		url = readOptionalString(ds);
		version = readOptionalString(ds);
		name = readOptionalString(ds);
		title = readOptionalString(ds);
		replaces = readStringList(ds);
		status = readOptionalString(ds);
		experimental = readOptionalBoolean(ds);
		// The date uses the readDataType/writeDataType pair while event uses readObject; each
		// reader must match the writer at the same position.
		date = readDataType(ds);
		publisher = readOptionalString(ds);
		description = readOptionalString(ds);
		useContext = readObjectList(ds);
		jurisdiction = readObjectList(ds);
		purpose = readOptionalString(ds);
		copyright = readOptionalString(ds);
		base = readOptionalString(ds);
		parent = readStringList(ds);
		// The cast to DataType accepts either choice type restored from the stream.
		event = (DataType)readObject(ds);
		category = readOptionalString(ds);
		focus = readObjectList(ds);
		responseRequired = readOptionalString(ds);
		allowedResponse = readObjectList(ds);
		graph = readStringList(ds);
	}
	
	
	@Override
	public void writeTo (DataOutput dos) throws IOException
	{
		super.writeTo(dos);
		dos.writeInt(FORMAT_VERSION);
		writeOptionalString(dos, url);
		writeOptionalString(dos, version);
		writeOptionalString(dos, name);
		writeOptionalString(dos, title);
		writeStringList(dos, replaces);
		writeOptionalString(dos, status);
		writeOptionalBoolean(dos, experimental);
		writeDataType(dos, date);
		writeOptionalString(dos, publisher);
		writeOptionalString(dos, description);
		writeObjectList(dos, useContext);
		writeObjectList(dos, jurisdiction);
		writeOptionalString(dos, purpose);
		writeOptionalString(dos, copyright);
		writeOptionalString(dos, base);
		writeStringList(dos, parent);
		writeObject(dos, event);
		writeOptionalString(dos, category);
		writeObjectList(dos, focus);
		writeOptionalString(dos, responseRequired);
		writeObjectList(dos, allowedResponse);
		writeStringList(dos, graph);
	}
	public String getUrl ()
	{
		return url;
	}
	public void setUrl (String url)
	{
		this.url = url;
	}
	public String getVersion ()
	{
		return version;
	}
	public void setVersion (String version)
	{
		this.version = version;
	}
	public String getName ()
	{
		return name;
	}
	public void setName (String name)
	{
		this.name = name;
	}
	public String getTitle ()
	{
		return title;
	}
	public void setTitle (String title)
	{
		this.title = title;
	}
	/**
	 * The list is returned directly, so changes to it show up in later toJson and writeTo output.
	 */
	public DataList getReplaces ()
	{
		return replaces;
	}
	public void setReplaces (DataList replaces)
	{
		this.replaces = replaces;
	}
	public String getStatus ()
	{
		return status;
	}
	public void setStatus (String status)
	{
		this.status = status;
	}
	public Boolean getExperimental ()
	{
		return experimental;
	}
	public void setExperimental (Boolean experimental)
	{
		this.experimental = experimental;
	}
	public FuzzyDate getDate ()
	{
		return date;
	}
	public void setDate (FuzzyDate date)
	{
		this.date = date;
	}
	public String getPublisher ()
	{
		return publisher;
	}
	public void setPublisher (String publisher)
	{
		this.publisher = publisher;
	}
	public String getDescription ()
	{
		return description;
	}
	public void setDescription (String description)
	{
		this.description = description;
	}
	public DataList getUseContext ()
	{
		return useContext;
	}
	public void setUseContext (DataList useContext)
	{
		this.useContext = useContext;
	}
	public DataList getJurisdiction ()
	{
		return jurisdiction;
	}
	public void setJurisdiction (DataList jurisdiction)
	{
		this.jurisdiction = jurisdiction;
	}
	public String getPurpose ()
	{
		return purpose;
	}
	public void setPurpose (String purpose)
	{
		this.purpose = purpose;
	}
	public String getCopyright ()
	{
		return copyright;
	}
	public void setCopyright (String copyright)
	{
		this.copyright = copyright;
	}
	public String getBase ()
	{
		return base;
	}
	public void setBase (String base)
	{
		this.base = base;
	}
	public DataList getParent ()
	{
		return parent;
	}
	public void setParent (DataList parent)
	{
		this.parent = parent;
	}
	public DataType getEvent ()
	{
		return event;
	}
	public void setEvent (DataType event)
	{
		this.event = event;
	}
	public String getCategory ()
	{
		return category;
	}
	public void setCategory (String category)
	{
		this.category = category;
	}
	public DataList getFocus ()
	{
		return focus;
	}
	public void setFocus (DataList focus)
	{
		this.focus = focus;
	}
	public String getResponseRequired ()
	{
		return responseRequired;
	}
	public void setResponseRequired (String responseRequired)
	{
		this.responseRequired = responseRequired;
	}
	public DataList getAllowedResponse ()
	{
		return allowedResponse;
	}
	public void setAllowedResponse (DataList allowedResponse)
	{
		this.allowedResponse = allowedResponse;
	}
	public DataList getGraph ()
	{
		return graph;
	}
	public void setGraph (DataList graph)
	{
		this.graph = graph;
	}
	
}
