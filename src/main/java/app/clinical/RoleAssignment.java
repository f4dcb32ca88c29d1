/*
 * Pairs a role concept with an actor reference and converts them to and from JSON on top of the
 * Extensible base. parseList turns a named JSON array into a DataList of instances, each filled
 * through fromJsonTree.
 */
package app.clinical;

import java.text.ParseException;

public class RoleAssignment extends Extensible
{
    private CodeableConceptValue role = null;
    private ReferenceValue actor = null;

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);
        // Base fields are read first, then role and actor are replaced from their keys.
        role = CodeableConceptValue.fromXmlChild(json, "role");
        actor = ReferenceValue.fromJsonChild(json, "actor");
    }

    @Override
    public JsonObject toJsonValue() {
        // Starts from the base JSON object, then adds role and actor in that order.
        JsonObject obj = super.toJsonValue();
        obj.putValue("role", role);
        obj.putValue("actor", actor);
        return obj;
    }

    @Override
    public XmlTag getChild(String s) {
        Log.debug("Not implemented");
        return null;
    }

    @Override
    public void readFromElement(XmlTag xmlTag) {

    }

    @Override
    public ValidationOutcome getOutcome() {
        return null;
    }

    public static DataList parseList(JsonObject jsonObject, String listName) throws ParseException, InvalidResourceException
    {
        // Uses getArray instead of getRaw, with no null check before iterating, and casts each
        // element to JsonObject.
        JsonArray array = jsonObject.getArray(listName);

        DataList dataList = new DataList();

        // Creates one RoleAssignment per element, in array order, each filled through
        // fromJsonTree.
        for(int i = 0 ; i < array.size() ; ++i)
        {
            JsonObject arrObj = (JsonObject) (array.get(i));
            RoleAssignment roleAssignment = new RoleAssignment();
            roleAssignment.fromJsonTree(arrObj);
            dataList.add(roleAssignment);
        }

        return dataList;
    }

    public static DataList parseAll(XmlTag xml, String listName) {
        DataList elements = xml.getChildrenByName(listName);
        DataList items = new DataList();

        int sz = elements.size();
        for (int i = 0; i < sz; ++i) {
            XmlTag element = (XmlTag) elements.get(i);
            RoleAssignment item = new RoleAssignment();
            item.readFromElement(element);

            items.add(item);
        }

        return items;
    }

    public CodeableConceptValue getRole() {
        return role;
    }

    public void setRole(CodeableConceptValue role) {
        this.role = role;
    }

    public ReferenceValue getActor() {
        return actor;
    }

    public void setActor(ReferenceValue actor) {
        this.actor = actor;
    }
}
