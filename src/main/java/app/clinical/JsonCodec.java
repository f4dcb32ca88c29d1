/*
 * Turns a parsed JSON object into an object that callers cast.
 */
package app.clinical;

import java.text.ParseException;

public interface JsonCodec {

    public Object decode(JsonObject json) throws ParseException, InvalidResourceException;



}
