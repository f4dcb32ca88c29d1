/*
 * Holds an actor reference and an on-behalf-of reference, either of which may be null, and
 * converts them between JSON objects and XML tags. Static helpers build single instances or
 * DataLists from a named JSON array or from repeated XML children, each through fromJsonTree or
 * readFromElement. Neither direction calls a base-class method, so only these two fields are
 * carried.
 */
package app.clinical;

import java.text.ParseException;

public class ReferenceList extends FhirBackboneElement
{
    private ReferenceValue actor = null;
    private ReferenceValue onBehalfOf = null;

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        // Both fields are overwritten on each call with whatever fromJsonChild returns, including
        // for an absent key.
        this.actor = ReferenceValue.fromJsonChild(json, "actor");
        this.onBehalfOf = ReferenceValue.fromJsonChild(json, "onBehalfOf");
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject obj = new JsonObject();
        obj.putValue("actor", actor);
        obj.putValue("onBehalfOf", onBehalfOf);
        return obj;
    }

    public static DataList parseList(JsonObject json, String listName) throws ParseException, InvalidResourceException {
        DataList result = new DataList();

        JsonArray jsonArray = (JsonArray) json.getRaw(listName);
        // A missing array returns null instead of an empty list.
        if( jsonArray == null)
            return null;

        for( int i = 0; i < jsonArray.size(); ++i )
        {
            result.add(parse((JsonObject) jsonArray.get(i)));
        }

        return result;
    }

    public static ReferenceList parse(JsonObject json) throws ParseException, InvalidResourceException
    {
        ReferenceList referenceList = new ReferenceList();
        referenceList.fromJsonTree(json);
        return referenceList;
    }

    public static DataList parseAllFromElement(XmlTag element, String name) throws ParseException, InvalidResourceException {
        DataList elementList = element.getChildrenByName(name);
        // When there are no matching children, whether the list is null or empty, this returns
        // null rather than an empty DataList.
        if (DataList.isNullOrEmpty(elementList)) {
            return null;
        }

        DataList references = new DataList();

        int sz = elementList.size();
        for (int i = 0; i < sz; ++i) {
            references.add(fromElement((XmlTag) elementList.get(i)));
        }

        return references;
    }

    /**
     * Any element holding actor and onBehalfOf children can be passed, whatever the parameter name
     * suggests.
     */
    public static ReferenceList fromElement(XmlTag taskRestrictionChild) throws ParseException, InvalidResourceException {
        ReferenceList referenceList = new ReferenceList();
        referenceList.readFromElement(taskRestrictionChild);

        return referenceList;
    }

    @Override
    public XmlTag getChild(String name) {
        XmlTag child = new XmlTag(name);

        // Null fields are skipped, so the tag has no actor or onBehalfOf child when they are
        // unset; each child gets its name from the string passed to getChild.
        if( this.actor != null )
        {
            child.addChild(this.actor.getChild("actor"));
        }

        if( this.onBehalfOf != null )
        {
            child.addChild(this.onBehalfOf.getChild("onBehalfOf"));
        }

        return child;
    }

    @Override
    public void readFromElement(XmlTag element) throws ParseException, InvalidResourceException {
        XmlTag actorElement = element.getSingleChildByName("actor");
        // An absent child leaves the field unchanged rather than clearing it.
        if (actorElement != null) {
            this.actor = ReferenceValue.fromXml(actorElement);
        }

        XmlTag onBehalfOfElement = element.getSingleChildByName("onBehalfOf");
        if (onBehalfOfElement != null) {
            this.onBehalfOf = ReferenceValue.fromXml(onBehalfOfElement);
        }
    }

    @Override
    public ValidationOutcome getOutcome() {
        return null;
    }

    public ReferenceValue getActor() {
        return actor;
    }

    public void setActor(ReferenceValue actor) {
        this.actor = actor;
    }

    public ReferenceValue getOnBehalfOf() {
        return onBehalfOf;
    }

    public void setOnBehalfOf(ReferenceValue onBehalfOf) {
        this.onBehalfOf = onBehalfOf;
    }
}
