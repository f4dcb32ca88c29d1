package app.clinical;

/**
 * Field identifiers and defaults for patient details panels and summary views.
 */
public interface PatientFields {
    
    /**
     * Value 2.
     */
    int FIELD_TWO = 2;
    
    /**
     * Patient full display name field identifier.
     */
    String PATIENT_FULL_NAME = "PatientFullName";

    /**
     * Patient bed allocation field identifier.
     */
    String PATIENT_BED = "PatientBed";
    
    /**
     * Patient name field identifier.
     */
    String PATIENT_NAME = "PatientName";
    
    /**
     * Bed number field identifier.
     */
    String BED_NUMBER = "BedNumber";
    
    /**
     * Latest score field identifier.
     */
    String LATEST_SCORE = "LatestScore";
    
    /**
     * Observations due field identifier.
     */
    String OBS_DUE = "ObsDue";
    
    /**
     * Second bed number field identifier.
     */
    String BED_NUMBER_ALT = "BedNumber";
}
