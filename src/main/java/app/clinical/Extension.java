/*
 * Extension is a named value holder. Each named constructor sets the name and one kind of value:
 * text, boolean, date, period, identifier, coded concept, or a list of nested Extension parts.
 * fromJsonTree reads each value from its own key, such as "valueString" or "valuePeriod", and
 * recurses into "part" entries through parseParts. toJsonValue writes the same keys back. Only the
 * identifier and period values take part in validate.
 */
package app.clinical;

public class Extension extends DataElement
{
    private String name = null;

    private FuzzyDate valueDate = null;
    private String valueString = null;
    private Boolean valueBoolean = null;
    private CodeableConcept valueCodeableConcept = null;
    private Identifier2 valueIdentifier = null;
    private Period valuePeriod = null;

    /**
     * Stays null unless a constructor, setParts or a "part" array in the JSON supplies it.
     */
    private DataList parts = null;

    public Extension()
    {

    }

    /**
     * Shared by the named constructors, each of which then sets one kind of value.
     */
    private Extension(String name)
    {
        this.name = name;
    }

    public Extension(String name, String valueString)
    {
        this(name);
        this.valueString = valueString;
    }

    public Extension(String name, Identifier2 valueIdentifier)
    {
        this(name);
        this.valueIdentifier = valueIdentifier;
    }

    public Extension(String name, Period valuePeriod)
    {
        this(name);
        this.valuePeriod = valuePeriod;
    }

    public Extension(String name, CodeableConcept valueCodeableConcept)
    {
        this(name);
        this.valueCodeableConcept = valueCodeableConcept;
    }

    public Extension(String name, Boolean valueBoolean)
    {
        this(name);
        this.valueBoolean = valueBoolean;
    }

    public Extension(String name, DataList parts)
    {
        this(name);
        this.parts = parts;
    }

    public Extension(String name, FuzzyDate valueDate)
    {
        this(name);
        this.valueDate = valueDate;
    }

    public static Extension parse(JsonObject json) throws InvalidResourceException
    {
        Extension ret = new Extension();
        ret.fromJsonTree(json);
        return ret;
    }

    /**
     * Returns an empty list, not null, when the key is missing. Each element is cast to
     * JsonObject, so the array must hold objects.
     */
    public static DataList parseList(JsonObject json, String name) throws InvalidResourceException
    {
        DataList ret = new DataList();
        JsonArray array = json.getArray(name);

        if (array == null)
            return ret;

        int len = array.size();

        for (int i = 0; i < len; i++)
            ret.add(parse((JsonObject) array.get(i)));

        return ret;
    }

    public DataList parseParts(JsonArray json) throws InvalidResourceException
    {
        DataList partL = new DataList();
        Extension part;

        // Each part is itself a full Extension read through fromJsonTree, so parts may carry their
        // own parts to any depth.
        for (int i = 0; i < json.size(); i++)
        {
            JsonObject node = (JsonObject) json.get(i);
            part = new Extension();
            part.fromJsonTree(node);
            partL.add(part);
        }

        return partL;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject node = new JsonObject();

        node.putStringIfNotEmpty("name",name);
        node.putStringIfNotEmpty("valueString",valueString);
        node.putConvertible("valueIdentifier",valueIdentifier);
        node.putConvertible("valuePeriod",valuePeriod);
        node.putConvertible("valueCodeableConcept",valueCodeableConcept);
        // Written from the field itself rather than through getValueBoolean, so that getter's
        // default of true is not applied here.
        node.putValue("valueBoolean",valueBoolean);
        node.putConvertibleList("part",parts);
        node.putStringIfNotEmpty("valueDate", FhirDateFormat.formatDateTime(valueDate));

        return node;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws InvalidResourceException
    {
        name = json.getString("name");
        valueString = json.getString("valueString");

        valueIdentifier = Identifier2.parseNamed(json,"valueIdentifier");
        valuePeriod = Period.parseNamed(json,"valuePeriod");
        valueCodeableConcept = CodeableConcept.fromNodeNamed(json, "valueCodeableConcept");
        valueBoolean = json.getBoolean("valueBoolean");
        JsonArray array = json.getArray("part");

        // Without a "part" array the parts field is left as it was; on a new instance it stays
        // null.
        if (array != null)
            parts = parseParts(array);

        valueDate = parseDate("valueDate",json);
    }

    @Override
    public ValidationOutcome validate()
    {
        // The identifier's issue is reported before the period's; the other values are not
        // validated.
        ValidationOutcome t;
        t = validateElement(valueIdentifier);
        if (t != null) return t;
        t = validateElement(valuePeriod);
        if (t != null) return t;
        return null;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValueString()
    {
        return valueString;
    }

    public void setValueString(String value)
    {
        this.valueString = value;
    }

    public Identifier2 getValueIdentifier()
    {
        return valueIdentifier;
    }

    public void setValueIdentifier(Identifier2 valueIdentifier)
    {
        this.valueIdentifier = valueIdentifier;
    }

    public Period getValuePeriod()
    {
        return valuePeriod;
    }

    public void setValuePeriod(Period valuePeriod)
    {
        this.valuePeriod = valuePeriod;
    }

    public CodeableConcept getValueCodeableConcept()
    {
        return valueCodeableConcept;
    }

    public void setValueCodeableConcept(CodeableConcept valueCodeableConcept)
    {
        this.valueCodeableConcept = valueCodeableConcept;
    }

    public Boolean getValueBoolean()
    {
        // An unset value reads as true: with valueBoolean null this returns a Boolean holding
        // true.
        if (valueBoolean != null)
            return valueBoolean;
        else
            return new Boolean(true);
    }

    public void setValueBoolean(Boolean valueBoolean)
    {
        // Null is turned into true, so the field is never null after any call to this setter.
        if (valueBoolean != null)
            this.valueBoolean = valueBoolean;
        else
            this.valueBoolean = new Boolean(true);
    }

    public DataList getParts()
    {
        return parts;
    }

    public void setParts(DataList parts)
    {
        this.parts = parts;
    }

    public FuzzyDate getValueDate()
    {
        return valueDate;
    }

    public void setValueDate(FuzzyDate valueDate)
    {
        this.valueDate = valueDate;
    }
}
