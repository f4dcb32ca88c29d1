/*
 * Adapts a fixed FhirResource to ElementCodec: encode uses the object's own toXml, while decode
 * ignores the tag and returns the held resource.
 */
package app.clinical;

final class ResourceElementCodec implements ElementCodec {

    final FhirResource r;

    ResourceElementCodec(FhirResource resource) {
        r = resource;
    }

    public FhirResource decodeElement(XmlTag xml) {
        return r;
    }

    public XmlTag encodeElement(FhirResource resource) {
        return resource.toXml();
    }

    @Override
    public XmlTag encode(Object obj) {
        return encodeElement((FhirResource) obj);
    }

    @Override
    public Object decode(XmlTag xml) {
        return decodeElement(xml);
    }

}
