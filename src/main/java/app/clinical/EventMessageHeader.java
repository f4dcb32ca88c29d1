package app.clinical;

import java.text.ParseException;

/**
 * Message header that keeps two profile extensions as whole Stu3Extension objects, matched by URL.
 */
public class EventMessageHeader extends Stu3MessageHeader {

    //============== Constants =========================

    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/Event-MessageHeader-1";

    //============== Fields =========================

    private Stu3Extension routingDemographics = null;

    private Stu3Extension messageEventType = null;

    //============== Constructors ===================

    private EventMessageHeader() {
    }

    //================== Building ===================


    public static EventMessageHeader create() {
        // The constructor is private, so these factories are the only way to build an instance,
        // and both set PROFILE_URL.
        EventMessageHeader header = new EventMessageHeader();
        header.setTagName(PROFILE_URL);
        return header;
    }


    /**
     *  Creating an instance of this message header
     *  with the given date set on its meta.
     *
     * @param meta
     * @return
     */
    public static EventMessageHeader createWithSource(FuzzyDate meta) {
        EventMessageHeader header = new EventMessageHeader();
        header.setTagName(PROFILE_URL);
        // The given date is stored on the meta of the new header.
        header.getMeta().setDate(meta);
        return header;
    }


    /**
     * Parsing this message header from a
     * reading of the available XmlTag.
     * This, in turn, allows picking out the
     * extensions of the profile.
     *
     * @param xml
     * @throws ParseException
     * @throws InvalidResourceException
     */
    @Override
    public void readFromElement(XmlTag xml) throws ParseException,
            InvalidResourceException {
        // Superclass fields are read first. The extensions are then scanned for the two URLs this
        // profile knows.
        super.readFromElement(xml);

        DataList extensions = Stu3Extension
                .listFromXml(xml);
        Stu3Extension extension;
        String extensionUrl;
        for (int i = 0; i < extensions.size(); i++) {
            extension = (Stu3Extension) extensions
                    .get(i);
            extensionUrl = extension.buildTypeRegistry();
            // Extensions with any other URL are ignored. If a URL appears more than once, the last
            // one wins.
            if (extensionUrl.equals
                    ("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-RoutingDemographics-1")) {
                this.routingDemographics =
                        extension;
            } else if (extensionUrl.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-MessageEventType-1")) {
                this.messageEventType =
                        extension;
            }
        }
    }

    @Override
    public void writeSubclassFields(XmlTag headerTag) {
        // Each extension is written as an "extension" child only when set, routing demographics
        // first.
        if (this.routingDemographics != null) {
            headerTag.addChild(routingDemographics
                    .getChild("extension"));
        }
        if (this.messageEventType != null) {
            headerTag.addChild(messageEventType
                    .getChild("extension"));
        }
    }

    // ======================= Accessors =====================


    public Stu3Extension getRoutingDemographics() {
        return routingDemographics;
    }

    public void setRoutingDemographics(Stu3Extension
                                               routingDemographics) {
        this.routingDemographics = routingDemographics;
    }

    public Stu3Extension getMessageEventType() {
        return messageEventType;
    }

    public void setMessageEventType(Stu3Extension messageEventType) {
        this.messageEventType = messageEventType;
    }

}
