/*
 * Round-trips a FhirDataType through XML, using the prototype only for its class. decode builds a
 * new instance by reflection and fills it with readFromElement, while encode asks the object for
 * its element under a fixed name.
 */
package app.clinical;

final class ObjectElementCodec implements ElementCodec {

    final FhirDataType p;

    ObjectElementCodec(FhirDataType prototype) {
        p = prototype;
    }

    public FhirDataType decodeElement(XmlTag xml) throws java.text.ParseException, InvalidResourceException {
        FhirDataType resource = null;
        try {
            resource = (FhirDataType) ReflectionUtil.newInstance(p.getClass());
        } catch(Throwable t) {
            Log.error(t);
            // Reflection failures are wrapped unchecked, because decode declares only parse and
            // invalid-resource exceptions.
            throw new RuntimeException(t);
        }
        resource.readFromElement(xml);
        return resource;
    }

    public XmlTag encodeElement(FhirDataType resource) {
        // Every encode uses the same element name, so encodings of equal values serialize to the
        // same text and can be compared directly.
        return resource.getChild("TESTTAGNAME");
    }

    @Override
    public XmlTag encode(Object obj) {
        return encodeElement((FhirDataType) obj);
    }

    @Override
    public Object decode(XmlTag xml) throws java.text.ParseException, InvalidResourceException {
        return decodeElement(xml);
    }


}
