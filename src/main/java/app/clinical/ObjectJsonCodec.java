/*
 * Decodes JSON into a new instance of the prototype's class, created by reflection and filled by
 * fromJsonTree; the prototype itself is never changed.
 */
package app.clinical;

final class ObjectJsonCodec implements JsonCodec {

    final FhirDataType p;

    ObjectJsonCodec(FhirDataType prototype) {
        p = prototype;
    }

    public FhirDataType decodeJson(JsonObject json) throws java.text.ParseException, InvalidResourceException {
        FhirDataType resource = null;
        try {
            resource = (FhirDataType) ReflectionUtil.newInstance(p.getClass());
        } catch(Throwable t) {
            Log.error(t);
            // Reflection failures are logged and wrapped unchecked, since decode declares only
            // parse and invalid-resource exceptions.
            throw new RuntimeException(t);
        }
        resource.fromJsonTree(json);
        return resource;
    }

    @Override
    public Object decode(JsonObject obj) throws java.text.ParseException, InvalidResourceException {
        return decodeJson(obj);
    }
    
}
