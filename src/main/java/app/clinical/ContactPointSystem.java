/*
 * Enumerates contact point system codes, such as phone or email, with display labels. Constants
 * are uppercase while getCode returns the lowercase first constructor argument, so name() never
 * equals the code.
 */
package app.clinical;

public enum ContactPointSystem implements CodeValue {

    PHONE("phone", "Phone"),
    FAX("fax", "Fax"),
    EMAIL("email", "Email"),
    PAGER("pager", "Pager"),
    URL("url", "URL"),
    SMS("sms", "SMS"),
    OTHER("other", "Other");

    private String code = "";
    private String display = "";

    /**
     * Arguments are the code first, then the display label.
     */
    ContactPointSystem(String code, String display) {
        this.code = code;
        this.display = display;
    }

    @Override
    public String getValueSetUrl(){
        return "https://hl7.org/fhir/R4/valueset-contact-point-system.html";
    }

    @Override
    public String getDisplay() {
        return display;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getSystem() {
        return "http://hl7.org/fhir/contact-point-system";
    }
}
