/*
 * Stu3Device that carries the ITK device profile URL as a constant.
 */
package app.clinical;

/**
 * Models a device resource.
 */
public class ItkDevice
    extends Stu3Device {
    
    public static final String PROFILE_URL27 = "https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Device-1";

}
