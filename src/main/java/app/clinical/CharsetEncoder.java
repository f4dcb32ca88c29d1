/*
 * Converts a string to bytes in a named charset, logging and returning null when that charset name
 * is not supported.
 */
package app.clinical;

import java.io.UnsupportedEncodingException;

public class CharsetEncoder {

    public byte[] encode(String value, String charsetName) {
        try {
            return value.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            Log.info("Failed to find charset '" + charsetName + "'");
            Log.error(e);
            return null;
        }
    }

}
