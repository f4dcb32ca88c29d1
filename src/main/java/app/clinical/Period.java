/*
 * Period holds optional start and end date-times, either of which may be null; validate accepts
 * any combination. It is read from JSON keys "start" and "end", or from XML child elements with
 * the same names. It is written back to JSON with storeRaw and can also be built directly with of.
 */
package app.clinical;

public class Period extends DataElement
{
    private FuzzyDate start = null;  //DateTime
    private FuzzyDate end = null;    //DateTime

    public static Period parse(JsonObject json) throws InvalidResourceException
    {
        Period p = new Period();
        p.fromJsonTree(json);
        return p;
    }

    public static Period parseNamed(JsonObject json, String name) throws InvalidResourceException
    {
        JsonObject node = (JsonObject) json.getRaw(name);

        // Returns null when the key is absent, so the owner's period field stays null.
        if (node == null)
            return null;

        return parse(node);
    }

    public static Period of(FuzzyDate start, FuzzyDate end)
    {
        Period p = new Period();

        p.setStart(start);
        p.setEnd(end);

        return p;
    }

    public void writeFields(JsonObject node)
    {
        // Writes both dates into a node the caller supplies, formatting them through
        // FhirDateFormat.formatDateTime; toJsonValue does not call this method.
        node.putStringIfNotEmpty("start", FhirDateFormat.formatDateTime(start));
        node.putStringIfNotEmpty("end", FhirDateFormat.formatDateTime(end));
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject node = new JsonObject();
        storeRaw("start",start,node);
        storeRaw("end",end,node);
        return node;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws InvalidResourceException
    {
        start = parseDateTime("start",json);
        end = parseDateTime("end",json);
    }

    @Override
    public void readFromElement(XmlTag element) throws InvalidResourceException
    {
        start = parseXmlDateTime("start",element);
        end = parseXmlDateTime("end",element);
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    public FuzzyDate getStart()
    {
        return start;
    }

    public void setStart(FuzzyDate start)
    {
        this.start = start;
    }

    public FuzzyDate getEnd()
    {
        return end;
    }

    public void setEnd(FuzzyDate end)
    {
        this.end = end;
    }

}
