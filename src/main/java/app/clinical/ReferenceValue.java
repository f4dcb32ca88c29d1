/*
 * Holds a link to another resource as a reference string, plus optional display text and an
 * identifier, and converts it to and from JSON objects and XML elements. The reference takes one
 * of three shapes. Type/id comes from a type name and an id, #id comes from buildReference for a
 * changed resource, and urn:uuid:id comes from fromUrn and fromResource. Accessors split the
 * reference at its slash to get the type and the id, while getBareUrn and isLocalReference test
 * its prefixes. Equality and the hash code use only the reference string.
 */
package app.clinical;

import java.text.ParseException;

public class ReferenceValue extends Stu3DataType
{
    private String reference = null;
    private String display = null;
    private Stu3Identifier identifier = null;
    private static final String SEPARATOR = "/";

    public ReferenceValue() {
    }

    public ReferenceValue(Stu3Resource resource) {
        // Goes through buildReference, so the result depends on the resource's changed flag.
        reference = buildReference(resource);
    }

    public ReferenceValue(String typeName, long id) {
        // The long id is turned into text with StringUtils.longToString and passed to the string
        // constructor; type Observation with id 42 gives Observation/42.
        this(typeName, StringUtils.longToString(id));
    }

    public ReferenceValue(String typeName, String id)
    {
        StringBuilder sb = TempBuffers.borrowBuilder();
        sb.append(typeName);
        sb.append('/');
        sb.append(id);
        this.reference = TempBuffers.finishBuilder(sb);
    }

    public ReferenceValue(String reference) {
        this.reference = reference;
    }

    /**
     * Stores the argument unchanged as the reference; no Type/id shape is imposed.
     */
    public static ReferenceValue createByTypeName(String name) {
        ReferenceValue r = new ReferenceValue();
        r.setReference(name);
        return r;
    }

    public static ReferenceValue fromDisplay(String display) {
        ReferenceValue result = new ReferenceValue();
        result.setDisplay(display);
        return result;
    }


    public static DataList fromJsonList(JsonObject json, String name) throws ParseException, InvalidResourceException
    {
        DataList result = new DataList();
        JsonArray array = (JsonArray)(json.getRaw(name));
        // A missing key gives null, not an empty list, so callers must tell absent apart from
        // empty. Each element is cast to JsonObject and parsed in array order.
        if(array==null)
        {
            return null;
        }
        for(int i=0; i<array.size(); ++i)
        {
            JsonObject fact = (JsonObject) array.get(i);
            result.add(fromJson(fact));
        }
        return result;
    }


    public static DataList fromXmlList(XmlTag propertyMap, String name) throws ParseException, InvalidResourceException
    {
        DataList result = new DataList();
        DataList array = propertyMap.getChildrenByName(name);
        // Null is returned only when getChildrenByName yields null; otherwise each child is cast
        // to XmlTag and parsed in order.
        if(array==null)
        {
            return null;
        }
        for(int i=0; i<array.size(); ++i)
        {
            XmlTag fact = (XmlTag) array.get(i);
            result.add(fromXml(fact));
        }
        return result;
    }


    public static ReferenceValue fromJsonChild(JsonObject objectBag, String name) throws ParseException, InvalidResourceException
    {
        JsonObject jsonAsset = (JsonObject)(objectBag.getRaw(name));
        if(jsonAsset==null)
        {
            return null;
        }
        else
        {
            return fromJson(jsonAsset);
        }
    }


    public static ReferenceValue fromXmlChild(XmlTag propertyMap, String name) throws ParseException, InvalidResourceException
    {
        XmlTag element = propertyMap.getSingleChildByName(name);
        if(element==null)
        {
            return null;
        }
        else
        {
            return fromXml(element);
        }
    }


    public static ReferenceValue fromJson(JsonObject link) throws ParseException, InvalidResourceException
    {
        ReferenceValue s = new ReferenceValue();
        s.fromJsonTree(link);
        return s;
    }

    public static ReferenceValue fromXml(XmlTag element) throws ParseException, InvalidResourceException
    {
        ReferenceValue s = new ReferenceValue();
        s.readFromElement(element);
        return s;
    }

    public static String buildReference(Stu3Resource resource)
    {
        StringBuilder sb = TempBuffers.borrowBuilder();
        String typeName = resource.getResourceTypeName();
        String id = resource.getResourceId();
        // A changed resource gets the local #id form with no type; any other resource gets
        // Type/id. Example: type Patient with id 7 gives Patient/7 when unchanged and #7 when
        // changed.
        if(resource.isChanged())
        {
            sb.append("#");
        }
        else
        {
            sb.append(typeName);
            sb.append('/');
        }
        sb.append(id);
        return TempBuffers.finishBuilder(sb);
    }

    private Pair lookupReference()
    {
        // Callers treat a null pair as having neither a type nor an id.
        return StringUtils.splitPair(reference, "/");
    }

    public String buildTypeRegistry()
    {
        Pair p = lookupReference();
        if(p==null) return null;
        // Returns the first half of the split pair, which is the type in a Type/id reference.
        return (String)(p.getFirstValue());
    }

    /** Same as buildTypeRegistry: the resource type the reference names. */
    public String getType()
    {
        return buildTypeRegistry();
    }

    public String buildReverseRegistry()
    {
        Pair p = lookupReference();
        if(p==null) return null;
        // Returns the second half of the split pair, which is the id in a Type/id reference.
        return (String)(p.getSecondValue());
    }

    public String getIdIfType(String type)
    {
        Pair data = lookupReference();
        if(data==null) return null;
        // The id is returned only when the type part equals the requested type exactly, case
        // included; a mismatch or an unsplittable reference gives null.
        if(((String)(data.getFirstValue())).equals(type))
        {
            return (String) data.getSecondValue();
        }
        return null;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject result = new JsonObject();
        // reference and display are skipped when null, while identifier is always passed to
        // putValue.
        result.putIfNotNull("reference", reference);
        result.putIfNotNull("display", display);
        result.putValue("identifier", identifier);
        return result;
    }




    @Override
    public void fromJsonTree(JsonObject objectBag) throws ParseException, InvalidResourceException
    {
        reference = objectBag.getString("reference");
        display = objectBag.getString("display");
        identifier = Stu3Identifier.fromJsonChild(objectBag, "identifier");

    }

    @Override
    public XmlTag getChild(String name)
    {
        // Starts from a new XmlTag rather than super.getChild and writes reference, identifier and
        // display in that order; readFromElement likewise skips the superclass.
        XmlTag element = new XmlTag(name);
        element.setChildAttributeIfNotBlank("reference", "value", reference);
        FhirObject.writeChild(element, "identifier", identifier);
        element.setChildAttributeIfNotBlank("display", "value", display);
        return element;
    }

    @Override
    public void readFromElement(XmlTag propertyMap) throws ParseException, InvalidResourceException
    {
        reference = XmlTag.getChildAttribute(propertyMap, "reference", "value");
        display = XmlTag.getChildAttribute(propertyMap, "display", "value");
        // readChild fills a new Stu3Identifier from the identifier child, and the result is cast
        // back to that type.
        identifier = (Stu3Identifier)(FhirObject.readChild(new Stu3Identifier(), propertyMap,"identifier"));
    }

    @Override
    public ValidationOutcome validate() {
        return null;
    }

    @Override
    public String getValueName() {
        return "valueReference";
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Stu3Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Stu3Identifier identifier) {
        this.identifier = identifier;
    }

    public String getBareUrn()
    {
        // A null or empty reference is returned as it is. Only a leading urn:uuid: prefix is
        // removed, so urn:uuid:abc gives abc and Patient/7 stays Patient/7.
        String s = getReference();
        if(StringUtils.isNullOrEmpty(s))
        {
            return s;
        }
        if(s.startsWith("urn:uuid:"))
        {
            s = s.substring("urn:uuid:".length());
        }
        return s;
    }

    @Override
    public String typeName() {
        return "Reference";
    }

    public static ReferenceValue fromUrn(String urn)
    {
        String s = "urn:uuid:" + urn;
        return new ReferenceValue(s);
    }

    public static ReferenceValue fromResource(Stu3Resource resource)
    {
        // Uses the resource id as a urn regardless of the resource type or changed flag, unlike
        // buildReference.
        return fromUrn(resource.getResourceId());
    }

    @Override
    public boolean equals(Object o)
    {
        // Only the reference strings are compared, through StringUtils.equalsNullSafe; display and
        // identifier are ignored, and other objects fall back to super.equals.
        if(o instanceof ReferenceValue)
        {
            ReferenceValue other = (ReferenceValue)o;
            String otherId = other.getReference();
            return StringUtils.equalsNullSafe((Object) this.reference, (Object) otherId);
        }
        else
        {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals: only the reference is hashed, with 0 for null.
        return reference == null ? 0 : reference.hashCode();
    }

    public boolean isLocalReference()
    {
        // True for the #id form that buildReference gives changed resources.
        return reference != null  && reference.startsWith("#");
    }
}
