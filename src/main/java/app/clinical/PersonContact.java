/*
 * Models a contact person with relationship texts, a name, telecoms, an address, a gender and an
 * organization reference. The static parsers wrap fromJsonTree for optional, single and array
 * values. toJsonValue and getChild write the fields back out, and validate checks name, telecoms
 * and address in turn. Relationships are kept as plain strings and wrapped in text objects only in
 * JSON.
 */
package app.clinical;

import java.text.ParseException;

public final class PersonContact extends FhirDataType implements FhirConstants {
    /**
     * Holds relationship text strings; toJsonValue casts each entry to String, so only strings may
     * be added.
     */
    private DataList relationships = new DataList();
    private Stu3HumanName name = null;
    /**
     * Starts empty, but fromJsonTree replaces it with whatever the telecom parser returns.
     */
    private DataList telecoms = new DataList();
    private Stu3Address address = null;
    private String gender = null;
    private ReferenceValue organization = null;


    /**
     * Returns null when the key is absent, so callers can tell a missing contact from a present
     * one; a value that is not a JsonObject fails the cast.
     */
    public static PersonContact parseOptional(JsonObject obj, String jsonKey) throws ParseException, InvalidResourceException {
        JsonObject jsonObj = (JsonObject) obj.getRaw(jsonKey);
        if(jsonObj == null) {
            return null;
        }
        else {
            return fromJson(jsonObj);
        }
    }


    public static PersonContact fromJson(JsonObject obj) throws ParseException, InvalidResourceException {
        PersonContact pc = new PersonContact();
        pc.fromJsonTree(obj);
        return pc;
    }


    public static PersonContact fromElement(XmlTag element) {
        PersonContact pc = new PersonContact();
        pc.readFromElement(element);
        return pc;
    }


    /**
     * Returns null, not an empty list, when the array key is missing; an empty array yields an
     * empty list. Every element must be a JSON object or the cast throws.
     */
    public static DataList parseList(JsonObject jsonParent, String jsonKey) throws ParseException, InvalidResourceException {
        JsonArray array = jsonParent.getArray(jsonKey);
        if(array == null) {
            return null;
        }
        else {
            DataList list = new DataList();
            for(int i = 0; i < array.size(); i++) {
                list.add(PersonContact.fromJson((JsonObject) array.get(i)));
            }
            return list;
        }
    }


    /**
     * Mirrors parseList for XML: null when getChildrenByName returns null, otherwise one contact
     * per child element.
     */
    public static DataList parseElementList(XmlTag element, String name) {
        DataList list = element.getChildrenByName(name);
        if(list == null) {
            return null;
        }
        else {
            DataList newList = new DataList();
            for(int i = 0; i < list.size(); i++) {
                newList.add(PersonContact.fromElement((XmlTag) list.get(i)));
            }
            return newList;
        }
    }


    @Override
    public JsonObject toJsonValue() {
        JsonObject obj = new JsonObject();

        // Emits the relationship array only when at least one text exists, so ["Mother"] becomes
        // "relationship": [{"text": "Mother"}].
        if(DataList.isNullOrEmpty(this.relationships) == false) {
            JsonArray arr = new JsonArray();
            for(int i = 0; i < this.relationships.size(); i++) {
                String relationship = (String) this.relationships.get(i);
                JsonObject relationshipObj = new JsonObject();
                relationshipObj.putStringIfNotEmpty("text", relationship);
                arr.add(relationshipObj);
            }
            obj.putArray("relationship", arr);
        }

        obj.putConvertible("name", this.name);
        obj.putConvertibleList("telecom", this.telecoms);
        obj.putConvertible("address", this.address);
        obj.putStringIfNotEmpty("gender", this.gender);
        obj.putConvertible("organization", this.organization);

        return obj;
    }


    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        // Appends to the existing relationships list instead of replacing it, so calling
        // fromJsonTree twice on one instance accumulates texts.
        JsonArray relationships = json.getArray("relationship");
        if(relationships != null) {
            for(int i = 0; i < relationships.size(); i++) {
                JsonObject obj = (JsonObject) relationships.get(i);
                String text = obj.getString("text");
                // A relationship object without a text adds nothing to the list.
                this.relationships.addNonNull(text);
            }
        }

        // Unlike relationships, these fields are overwritten on each call with whatever the
        // parsers return for the key.
        this.name = Stu3HumanName.fromJsonProperty(json, "name");
        this.telecoms = ContactPointValue.fromXmlChild(json, "telecom");
        this.address = Stu3Address.parseJsonSingle(json, "address");
        this.gender = json.getString("gender");
        this.organization = ReferenceValue.fromJsonChild(json, "organization");
    }


    @Override
    public void readFromElement(XmlTag element) {
    }


    @Override
    public XmlTag getChild(String tagName) {
        // The caller picks the element name, so the same contact can be written under any parent
        // tag.
        XmlTag child = new XmlTag(tagName);

        if(this.relationships.isEmpty() == false) {
            XmlTag relationshipChild = new XmlTag("relationship");
            relationshipChild.setChildAttributeValues("text", "value", this.relationships);
            child.addChild(relationshipChild);
        }

        // Name, address and organization are written only when set, each as a child named after
        // the field it fills.
        if(this.name != null) {
            child.addChild(this.name.getChild("name"));
        }

        FhirDataType.appendXmlElements(child, "telecoms", "value", this.telecoms);

        if(this.address != null) {
            child.addChild(this.address.getChild("address"));
        }

        child.setChildAttributeIfNotBlank("gender", "value", this.gender);

        if(this.organization != null) {
            child.addChild(this.organization.getChild("organization"));
        }

        return child;
    }


    @Override
    public ValidationOutcome validate() {
        // Returns the first non-null outcome, checking name, then telecoms, then address; null
        // means none of them reported a problem. Relationships, gender and organization are not
        // checked.
        ValidationOutcome res = FhirDataType.validateElement(this.name);
        if(res == null) {
            res = FhirDataType.validateElements(this.telecoms);
        }
        if(res == null) {
            res = FhirDataType.validateElement(this.address);
        }
        return res;
    }


    public DataList getRelationships() {
        return this.relationships;
    }


    /**
     * The list is kept as given, and later fromJsonTree calls append to it.
     */
    public void setRelationships(DataList relationships) {
        this.relationships = relationships;
    }


    public Stu3HumanName getName() {
        return this.name;
    }


    public void setName(Stu3HumanName name) {
        this.name = name;
    }


    public DataList getTelecoms() {
        return this.telecoms;
    }


    public void setTelecoms(DataList telecoms) {
        this.telecoms = telecoms;
    }


    public Stu3Address getAddress() {
        return this.address;
    }


    public void setAddress(Stu3Address address) {
        this.address = address;
    }


    public String getGender() {
        return this.gender;
    }


    public void setGender(String gender) {
        this.gender = gender;
    }


    public ReferenceValue getOrganization() {
        return this.organization;
    }


    public void setOrganization(ReferenceValue organization) {
        this.organization = organization;
    }

}
