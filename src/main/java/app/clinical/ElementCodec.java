/*
 * Decodes an XmlTag into an object and encodes an object back into one.
 */
package app.clinical;

import java.text.ParseException;

public interface ElementCodec {

    public Object decode(XmlTag xml) throws ParseException, InvalidResourceException;
    public XmlTag encode(Object obj);



}
