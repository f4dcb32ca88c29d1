package app.clinical;

/**
 * Decodes into a fresh instance of the prototype's runtime class, so JSON for one resource type
 * needs a prototype of that type.
 */
final class Resource2JsonCodec implements JsonCodec {

    final FhirResource2 p;

    Resource2JsonCodec(FhirResource2 prototype) {
        p = prototype;
    }

    public FhirResource2 decodeJson(JsonObject json) throws java.text.ParseException, InvalidResourceException {
        FhirResource2 resource = null;
        try {
            resource = (FhirResource2) ReflectionUtil.newInstance(p.getClass());
        } catch(Throwable t) {
            Log.error(t);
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
