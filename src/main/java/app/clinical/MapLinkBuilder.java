/*
 * Turns an address's post code into a map search URL, with spaces becoming plus signs and a
 * country term appended, e.g. AB1 2CD gives AB1+2CD+UK; subclasses supply fetchBytes.
 */
package app.clinical;

public abstract class MapLinkBuilder {
    public MapLinkBuilder() {
    }

    public String buildMapUrl(AddressEntity address6) {
        String mapUrl = "https://maps.google.com/maps?q=";

        mapUrl += encodePostCode(address6);

        return mapUrl;
    }

    private String encodePostCode(AddressEntity address6) {
        String postCode = address6.getPostCode();
        String encoded = "";

        if (postCode.isEmpty() == false) {
            encoded = postCode.replace(' ', '+');
        }

        encoded += "+UK";

        return encoded;
    }

    public abstract byte[] fetchBytes(String url);
}
