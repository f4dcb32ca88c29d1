package app.clinical;

import java.text.ParseException;

/***
 *  The GPConnect appointment extends on the
 *  standard appointment to include a practitioner
 *  role extension.
 */
public class GpConnectAppointment extends CareConnectAppointment {

    //============================= Constants ======================================

    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Appointment-1";

    //============================= Fields =========================================

    /**
     * The practitioner role extension of the appointment
     */
    private CodeableConceptValue practitionerRole =
            null;

    //============================= Constructors ===================================


    /**
     * Creating the appointment
     * with the GPConnect profile.
     */
    public GpConnectAppointment() {
        super();
        // Every instance gets the GPConnect appointment profile URL through the constructor.
        setTagName(PROFILE_URL);
    }


    //============================= JSON ================================

    /**
     * Reads the practitioner role extension, leaving
     * the other extensions to the appointment.
     *
     * @param valueJson
     * @param url
     * @throws ParseException
     * @throws InvalidResourceException
     */
    @Override
    protected void parseExtension(JsonObject valueJson,
                                  String url) throws ParseException, InvalidResourceException {
        // url must be non-null, or equals throws. The practitioner role is read from
        // "valueCodeableConcept". All other URLs go to the superclass, so standard appointment
        // extensions still parse.
        if (url.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-PractitionerRole-1")) {
            this.practitionerRole =
                    CodeableConceptValue.
                     fromXmlChild(valueJson,
                     "valueCodeableConcept");
        } else {
            super.parseExtension(valueJson, url);
        }
    }

    /**
     * Returns the extensions of the appointment
     * with the practitioner role extension added.
     *
     * @return
     */
    @Override
    protected JsonArray buildExtensions() {
        // Adds to the array the superclass returns, which must be non-null. The practitioner role
        // goes last and only when it is set.
        JsonArray array = super.buildExtensions();
        JsonObject extension;
        if (practitionerRole != null) {
            extension = new JsonObject();
            extension.putStringIfNotEmpty("url",
                    "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-GPConnect-PractitionerRole-1");
            extension.putValue("valueCodeableConcept",
                    practitionerRole);
            array.add(extension);
        }
        return array;
    }


}
