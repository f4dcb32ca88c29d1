/*
 * Encodes a Stu3Resource through its own toXml and decodes any tag through
 * Stu3Resource.parseXmlResource.
 */
package app.clinical;

/**
 * Keeps no prototype, because decoding goes through the static Stu3Resource.parseXmlResource.
 */
final class Resource2ElementCodec implements ElementCodec {

    public Stu3Resource decodeElement(XmlTag xml) throws java.text.ParseException, InvalidResourceException {
        return Stu3Resource.parseXmlResource(xml);
    }

    public XmlTag encodeElement(Stu3Resource resource) {
        return resource.toXml();
    }

    @Override
    public XmlTag encode(Object obj) {
        // The cast requires obj to be a Stu3Resource; anything else throws ClassCastException.
        return encodeElement((Stu3Resource) obj);
    }

    @Override
    public Object decode(XmlTag xml) throws java.text.ParseException, InvalidResourceException {
        return decodeElement(xml);
    }



}
