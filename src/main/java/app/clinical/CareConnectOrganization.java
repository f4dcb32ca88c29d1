/*
 * CareConnect Organization profile that adds one optional main-location reference to the STU3
 * organisation, carried as an extension. JSON and XML reading each run the base parse first and
 * then scan the extensions for the main-location URL. JSON and XML writing add that extension only
 * while the reference is set. The id constructor tags the resource with the profile URL.
 */
package app.clinical;

import java.text.ParseException;

@SuppressWarnings("serial")
public class CareConnectOrganization extends Stu3Organization {
    public static final String PROFILE_URL = "https://fhir.hl7.org.uk/STU3/StructureDefinition/CareConnect-Organization-1";

    /**
     * Null means the organisation has no main location, and then neither writer emits the
     * extension.
     */
    private ReferenceValue mainLocation = null;

    protected CareConnectOrganization() {
    }

    public CareConnectOrganization(String id) {
        super(id);
        setTagName(PROFILE_URL);
    }

    public static CareConnectOrganization create() {
        return new CareConnectOrganization();
    }

    @Override
    public JsonObject toJsonValue() {
        JsonObject result = super.toJsonValue();
        validateExtensions(result);
        return result;
    }

    /**
     * Builds a new array holding at most one entry, with url and valueReference, and puts it on
     * the result only when it is non-empty. With a main location set, this array takes the
     * "extension" key. With none, the result stays as the base built it.
     */
    private void validateExtensions(JsonObject result) {
        JsonArray extensions = new JsonArray();
        if (this.mainLocation != null) {
            JsonObject location = new JsonObject();
            location.putStringIfNotEmpty("url", "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1");
            location.putValue("valueReference", this.mainLocation);
            extensions.add(location);
        }

        if (!extensions.isEmpty()) {
            result.putArray("extension", extensions);
        }
    }

    @Override
    public void fromJsonTree(JsonObject context) throws ParseException, InvalidResourceException {
        super.fromJsonTree(context);
        this.readMainLocationJson(context);
    }

    private void readMainLocationJson(JsonObject context) throws ParseException, InvalidResourceException {
        // A missing extension array means there is no main location, and the field keeps any
        // earlier value.
        JsonArray JSONextensions = context.getArrayOr("extension", false);
        if (JSONextensions == null) {
            return;
        }

        for (int i = 0; i < JSONextensions.size(); ++i) {
            JsonObject JSONextension = (JsonObject) JSONextensions.get(i);
            String url = JSONextension.getString("url");
            // Each matching entry overwrites the field, so the last main-location extension wins.
            if (StringUtils.equals(url, "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1")) {
                this.mainLocation = ReferenceValue.fromJsonChild(JSONextension, "valueReference");
            }
        }

    }

    @Override
    public void writeSubclassFields(XmlTag element) {
        if (this.mainLocation != null) {
            Stu3Extension extension = Stu3Extension.create("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1", this.mainLocation);
            // Appends the "extension" child of the object Stu3Extension.create returns, not that
            // object itself.
            element.addChild(extension.getChild("extension"));
        }

    }

    @Override
    public void readFromElement(XmlTag element) throws ParseException, InvalidResourceException {
        super.readFromElement(element);
        this.readMainLocationXml(Stu3Extension.listFromXml(element));
    }

    private void readMainLocationXml(DataList extensions) {
        if (extensions == null) {
            return;
        }

        for (int i = 0; i < extensions.size(); ++i) {
            Stu3Extension extension = (Stu3Extension) extensions.get(i);
            // Matches on the string buildTypeRegistry returns and casts the value from
            // buildReverseRegistry to a reference. As with JSON, the last match wins.
            if (StringUtils.equals(extension.buildTypeRegistry(), "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MainLocation-1")) {
                this.mainLocation = (ReferenceValue) extension.buildReverseRegistry();
            }
        }

    }

    public ReferenceValue getMainLocation() {
        return this.mainLocation;
    }

    public void setMainLocation(ReferenceValue inval) {
        this.mainLocation = inval;
    }
}
