/*
 * Wraps a single location reference for an encounter and converts it between JSON, XML tags and
 * objects. parseList and parseAll build DataLists from a named JSON array or from repeated XML
 * children, and each element goes through fromJsonTree or readFromElement, which fill the one
 * location field. JSON reading and writing start from the Extensible base methods before handling
 * location; the XML path does not call the base.
 */
package app.clinical;

import java.text.ParseException;

public class EncounterLocation extends Extensible
{
    private ReferenceValue location = null;

    public static DataList parseList(JsonObject jsonObject, String listName) throws ParseException, InvalidResourceException {
        DataList locations = new DataList();

        JsonArray list = (JsonArray) jsonObject.getRaw(listName);
        // A missing list yields null rather than an empty DataList, so callers must check for
        // null.
        if( list == null)
            return null;

        for( int i = 0; i < list.size(); ++i )
        {
            locations.add(parse((JsonObject) list.get(i)));
        }

        return locations;
    }

    /**
     * Each matched child tag becomes one EncounterLocation, in the order getChildrenByName returns
     * them.
     */
    public static DataList parseAll(XmlTag xml, String listName) throws ParseException, InvalidResourceException {
        DataList locations = new DataList();

        // Fetch child locations.
        DataList elements = xml.getChildrenByName(listName);
        int sz = elements.size();
        for (int i = 0; i < sz; ++i) {
            XmlTag element = (XmlTag) elements.get(i);
            EncounterLocation location = new EncounterLocation();
            location.readFromElement(element);

            locations.add(location);
        }

        return locations;
    }

    public static EncounterLocation parse(JsonObject location2) throws ParseException, InvalidResourceException
    {
        EncounterLocation encounterLocation = new EncounterLocation();
        encounterLocation.fromJsonTree(location2);
        return encounterLocation;
    }

    @Override
    public JsonObject toJsonValue()
    {
        // Starts from the base object, so whatever Extensible writes comes before location.
        JsonObject obj = super.toJsonValue();
        obj.putValue("location", this.location);
        return obj;
    }

    @Override
    public void fromJsonTree(JsonObject location2) throws ParseException, InvalidResourceException
    {
        super.fromJsonTree(location2);
        this.location = ReferenceValue.fromJsonChild(location2, "location");
    }

    @Override
    public XmlTag getChild(String elementName) {

        XmlTag child = new XmlTag(elementName);

        child.addChildFromAdapter("location", this.location);

        return child;
    }

    @Override
    public void readFromElement(XmlTag xmlTag) throws ParseException, InvalidResourceException {
        // Only location is read; unlike fromJsonTree, this does not call the Extensible base
        // reader.
        this.location = ReferenceValue.fromXmlChild(xmlTag, "location");
    }

    @Override
    public ValidationOutcome getOutcome()
    {
        return null;
    }

    public ReferenceValue getLocation() {
        return location;
    }

    public void setLocation(ReferenceValue location) {
        this.location = location;
    }

}
