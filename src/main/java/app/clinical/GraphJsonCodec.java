/*
 * Decodes JSON into a fresh instance of the held graph's class, filled by fromJsonTree; the held
 * graph serves only to choose the class.
 */
package app.clinical;

final class GraphJsonCodec implements JsonCodec {

    final FhirBase r;

    GraphJsonCodec(FhirBase graph) {
        r = graph;
    }

    public FhirBase decodeJson(JsonObject json) {
        FhirBase resource = null;
        try {
            resource = (FhirBase) ReflectionUtil.newInstance(r.getClass());
        } catch(Throwable t) {
            Log.error(t);
            // A reflection failure is logged and rethrown unchecked with the class name, since
            // decode declares no checked exceptions.
            throw new RuntimeException("Cannot create instance of " + r.getClass().getName(), t);
        }
        resource.fromJsonTree(json);
        return resource;
    }

    @Override
    public Object decode(JsonObject obj) {
        return decodeJson(obj);
    }


}
