package app.clinical;

import java.text.ParseException;

/**
 * Models a GP Connect organisation element.
 */
public class GpcOrganization
    extends Stu3Organization {

    /**
     * Applied only by the id constructor. create and the protected constructor leave the tag name
     * unset.
     */
    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-Organization-1";

    // all elements are inherited
    // this class implements the Extension-CareConnect-GPC-MainLocation-1 extension
    private ReferenceValue mainLocation = null;

    /**
     * Default constructor, used by the factory method.
     */
    protected GpcOrganization() {
        super();
    }

    /**
     * Creates an organisation with the given id and the GP Connect profile.
     */
    public GpcOrganization(String id) {
        super(id);
        this.setTagName(GpcOrganization.PROFILE_URL);
    }

    /**
     * Factory method - builds a new gp organization element.
     */
    public static GpcOrganization create() {
        return new GpcOrganization();
    }

    /**
     * Serialises an organization element to a json tree.
     */
    @Override
    public JsonObject toJsonValue() {
        JsonObject result = super.toJsonValue();

        // Runs after the parent has written its fields, so the extension array is added to the
        // finished tree.
        this.validateExtensions(result);

        return result;
    }

    /**
     * Adds the main location extension to the organization json tree.
     */
    private void validateExtensions(JsonObject tree) {
        JsonArray extensionList = new JsonArray();

        if(this.mainLocation != null) {
            JsonObject mainLocationExtension = new JsonObject();
            mainLocationExtension.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1");
            mainLocationExtension.putConvertible("valueReference", this.mainLocation);
            extensionList.add(mainLocationExtension);
        }

        // The "extension" key is left out entirely when there is no main location.
        if(!extensionList.isEmpty()) {
            tree.putArray("extension", extensionList);
        }
    }

    /**
     * Deserialises an organisation element from a json tree.
     */
    @Override
    public void fromJsonTree(JsonObject tree) throws ParseException, InvalidResourceException {
        super.fromJsonTree(tree);

        this.readExtensions4(tree);
    }

    /**
     * Reads extensions from a json tree.
     */
    private void readExtensions4(JsonObject tree) throws ParseException, InvalidResourceException {
        // If there is no extension array, mainLocation stays as it was. Other urls are ignored,
        // and a repeated url keeps the last value.
        JsonArray extensionList = tree.getArrayOr("extension", false);
        if(extensionList == null) {
            return;
        }

        for(int i = 0; i < extensionList.size(); i++) {
            JsonObject extension = (JsonObject)extensionList.get(i);
            if(StringUtils.areEqual((Object)extension.getString("url"), (Object)"https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1")) {
                this.mainLocation = ReferenceValue.fromJsonChild(extension, "valueReference");
            }
        }
    }

    /**
     * Deserialises an organization elements from an xml tree.
     */
    @Override
    public void readFromElement(XmlTag input) throws ParseException, InvalidResourceException {
        super.readFromElement(input);
        // Reads extensions from the same element after the parent has read its own fields.
        this.readExtensionsXml(Stu3Extension.listFromXml(input));
    }
    
    /**
     * Extracts extension values from extension instances.
     */
    private void readExtensionsXml(DataList extensionList) {
        if(extensionList == null) {
            return;
        }

        for(int i = 0; i < extensionList.size(); i ++) {
            Stu3Extension extension = (Stu3Extension)extensionList.get(i);
            
            if(StringUtils.areEqual((Object)extension.getUrl(), (Object)"https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1")) {
                // An extension with this url must hold a ReferenceValue, or the cast throws
                // ClassCastException.
                this.mainLocation = (ReferenceValue)extension.getValue();
            }
        }
    }

    /**
     * Writes the main location extension to the xml tree.
     */
    @Override
    public void writeSubclassFields(XmlTag parent) {
        // Nothing is written when mainLocation is null.
        if(this.mainLocation != null) {
            Stu3Extension extension = Stu3Extension.create("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1",
                    this.mainLocation);
            parent.addChild(extension.getChild("extension"));
        }
    }

    /**
     * Returns the allowed extension urls, including the main location extension.
     */
    @Override
    public NameSet getAllowedExtensionUrls(boolean singleElement, boolean entry) {
        // Adds the main location url to the list the parent allows for the same singleElement and
        // entry flags.
        NameSet result = super.getAllowedExtensionUrls(singleElement, entry);
        result.add("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1");
        return result;
    }

    /**
     * Returns the name of this resource type.
     */
    @Override
    public String getResourceTypeName() {
        return "Organization";
    }

    /**
     * Getter and setter methods.
     */

    public ReferenceValue getMainLocation() {
        return this.mainLocation;
    }

    public void setMainLocation(ReferenceValue mainLocation) {
        this.mainLocation = mainLocation;
    }

    /**
     * Returns what createByTypeName gives for the first type entry with a value in the GP Connect
     * organisation type system. Returns "" when there is no type list or no entry yields one. Each
     * entry must be a CodeableConceptValue.
     */
    public String getOrganisationType() {
        DataList typeList = this.getType();
        if (typeList == null) {
            return "";
        }
        int size = typeList.size();
        for (int i = 0; i < size; i++) {
            CodeableConceptValue next = (CodeableConceptValue)typeList.get(i);
            String orgType = next.createByTypeName("https://fhir.nhs.uk/STU3/CodeSystem/GPConnect-OrganisationType-1");
            if (orgType != null) {
                return orgType;
            }
        }
        return "";
    }
}
