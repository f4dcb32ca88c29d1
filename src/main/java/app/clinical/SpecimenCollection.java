/*
 * Records how a specimen was collected: who collected it, when (a single date-time or a period),
 * the quantity, the method and the body site. Conversion runs through JSON. fromJsonNamed looks up
 * a named object and returns null when it is absent. The private fromJsonValue then fills a new
 * instance through fromJsonTree, which runs the superclass read before the five fields.
 * toJsonValue writes the fields back on top of the superclass output, and setCollectedFrom chooses
 * the form of the collection time from three optional dates.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Collection details of a specimen: collector, collection time or period,
 * quantity, method and body site.
 */
public class SpecimenCollection extends FhirElement
{
    private ReferenceValue collector = null;
    /**
     * Holds either a date-time or a period. parseJsonChoice accepts only those two types, and
     * writeJsonField writes whichever one is set under the "collected" choice name.
     */
    private Stu3DataType collected = null; // "collectedX"
    private QuantityValue quantity = null;
    private CodeableConceptValue method = null;
    private CodeableConceptValue bodySite = null;



    public static SpecimenCollection fromJsonNamed(JsonObject obj, String key) throws ParseException, InvalidResourceException
    {
        // The named value must be a JsonObject or absent. Any other value type fails the cast with
        // ClassCastException.
        JsonObject json = (JsonObject)obj.getRaw(key);
        if (json == null) return null;
        return SpecimenCollection.fromJsonValue(json);
    }

    private static SpecimenCollection fromJsonValue(JsonObject json) throws ParseException, InvalidResourceException
    {
        SpecimenCollection SpecimenCollection = new SpecimenCollection();
        SpecimenCollection.fromJsonTree(json);
        return SpecimenCollection;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = super.toJsonValue();
        json.putValue("collector", this.collector);
        Stu3DataType.writeJsonField(json, this.collected, "collected");
        json.putValue("quantity", this.quantity);
        json.putValue("method", this.method);
        json.putValue("bodySite", this.bodySite);
        return json;
    }
    
    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        super.fromJsonTree(json);
        this.collector = ReferenceValue.fromJsonChild(json, "collector");
        this.collected = Stu3DataType.parseJsonChoice(json, "collected", DataList.of("DateTime", "Period"));
        this.quantity = QuantityValue.fromJsonChild(json, "quantity");
        this.method = CodeableConceptValue.fromJsonChild(json, "method");
        this.bodySite = CodeableConceptValue.fromJsonChild(json, "bodySite");
    }
    
    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        super.readFromElement(xml);
        Log.debug("Not implemented");
    }
    
    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = super.getChild(name);
        Log.debug("Not implemented");
        return xml;
    }
    
    @Override
    public ValidationOutcome validate() { return null; }



    public ReferenceValue getCollector() { return this.collector; }



    public void setCollector(ReferenceValue collector) { this.collector = collector; }
    public Stu3DataType getCollected() { return collected; }
    public void setCollected(Stu3DataType collected) { this.collected = collected; }
    public QuantityValue getQuantity() { return quantity; }
    public void setQuantity(QuantityValue quantity) { this.quantity = quantity; }
    public CodeableConceptValue getMethod() { return method; }
    public void setMethod(CodeableConceptValue method) { this.method = method; }
    public CodeableConceptValue getBodySite() { return bodySite; }
    public void setBodySite(CodeableConceptValue bodySite) { this.bodySite = bodySite; }

    // Uses a period when start or end is set, otherwise the single date-time if set
    public void setCollectedFrom(FuzzyDate dateTime, FuzzyDate start, FuzzyDate end)
    {
        // With start and end both unset and the date-time set, collected becomes a date-time. With
        // only start set, it becomes a period from start to the unset end. With all three unset,
        // collected keeps its previous value and is not cleared.
        if (FuzzyDate.isUnset(start) && FuzzyDate.isUnset(end))
        {
            if (!FuzzyDate.isUnset(dateTime))
                this.setCollected(Stu3DateTimeType.fromDate(dateTime));
        }
        else this.setCollected(Stu3Period.fromRange(start, end));
    }

}
