/*
 * Decodes JSON into a new instance of the prototype's Stu3Resource class, created by reflection
 * and filled by fromJsonTree, leaving the prototype unchanged.
 */
package app.clinical;

final class Resource2JsonCodec implements JsonCodec {

    final Stu3Resource p;

    Resource2JsonCodec(Stu3Resource prototype) {
        p = prototype;
    }

    public Stu3Resource decodeJson(JsonObject json) throws java.text.ParseException, InvalidResourceException {
        Stu3Resource resource = null;
        try {
            resource = (Stu3Resource) ReflectionUtil.newInstance(p.getClass());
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
