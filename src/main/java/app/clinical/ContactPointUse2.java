/*
 * Enumerates contact point use codes with display labels. Constants are uppercase, and getCode
 * returns the lowercase code passed first to the constructor, so Enum.valueOf on a code such as
 * home would throw, because the constant is named HOME.
 */
package app.clinical;

public enum ContactPointUse2 implements CodeValue {

    HOME("home", "Home"),
    WORK("work", "Work"),
    TEMP("temp", "Temp"),
    OLD("old", "Old"),
    MOBILE("mobile", "Mobile");

    private String code = "";
    private String display = "";

    ContactPointUse2(String code, String display) {
        this.code = code;
        this.display = display;
    }

    @Override
    public String getValueSetUrl(){
        return "https://hl7.org/fhir/R4/valueset-contact-point-use.html";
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
        return "http://hl7.org/fhir/contact-point-use";
    }
}
