/*
 * Adapts a fixed FhirBase graph to ElementCodec for round-trip checks: decode ignores the XML and
 * returns that graph, and encode returns a new tag named NoXml without reading its argument.
 */
package app.clinical;

final class GraphElementCodec implements ElementCodec {

    final FhirBase r;

    GraphElementCodec(FhirBase graph) {
        r = graph;
    }

    public FhirBase decodeElement(XmlTag xml) {
        return r;
    }

    public XmlTag encodeElement(FhirBase resource) {
        return new XmlTag("NoXml");
    }

    @Override
    public XmlTag encode(Object obj) {
        return encodeElement((FhirBase) obj);
    }

    @Override
    public Object decode(XmlTag xml) {
        return decodeElement(xml);
    }




}
