/*
 * Decodes JSON into a new instance of the held resource's class, created by reflection and filled
 * by fromJsonTree, leaving the held resource unchanged.
 */
package app.clinical;

final class ResourceJsonCodec implements JsonCodec {

    final FhirResource r;

    ResourceJsonCodec(FhirResource resource) {
        r = resource;
    }

    public FhirResource decodeJson(JsonObject json) throws java.text.ParseException, InvalidResourceException {
        FhirResource resource = null;
        try {
            resource = (FhirResource) ReflectionUtil.newInstance(r.getClass());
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
