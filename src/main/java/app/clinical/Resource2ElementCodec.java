package app.clinical;

/**
 * Keeps no prototype, because decoding goes through the static FhirResource2.parseXmlResource.
 */
final class Resource2ElementCodec implements ElementCodec {

    public FhirResource2 decodeElement(XmlTag xml) throws java.text.ParseException, InvalidResourceException {
        return FhirResource2.parseXmlResource(xml);
    }

    public XmlTag encodeElement(FhirResource2 resource) {
        return resource.toXml();
    }

    @Override
    public XmlTag encode(Object obj) {
        return encodeElement((FhirResource2) obj);
    }

    @Override
    public Object decode(XmlTag xml) throws java.text.ParseException, InvalidResourceException {
        return decodeElement(xml);
    }



}
