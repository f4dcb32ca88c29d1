package app.clinical;

/**
 * Additional vocabulary, terminology, and coding system identifiers and legacy terms.
 */
public interface CodingSystems {
    /**
     * SNOMED Clinical Terms.
     */
    String SNOMED = "SNOMED";

    /**
     * Local or organisation-specific coding system.
     */
    String LOCAL = "Local";

    /**
     * Clinical Terms Version 3 (predecessor to SNOMED CT).
     */
    String CTV3 = "CTV3";

    /**
     * Read Code (legacy coding system).
     */
    String READ_CODE = "R";

    /**
     * Pipe separator for code/text combinations.
     */
    String PIPE_SEPARATOR = "|";

    /**
     * Traditional Chinese Medicine.
     */
    String TCM = "TCM";

    /**
     * No specific coding system.
     */
    String NONE = "NONE";

    /**
     * International Classification of Diseases, 10th Revision.
     */
    String ICD_10 = "ICD-10";

    /**
     * ICD-10 with Nanjing regional extension.
     */
    String ICD_10_NANJING = "ICD-10|Nanjing";

    /**
     * ICD-10 with Ninghai regional extension.
     */
    String ICD_10_NINGHAI = "ICD-10|Ninghai";

    /**
     * Logical Observation Identifiers Names and Codes.
     */
    String LOINC = "LOINC";

    /**
     * International Classification of Diseases for Oncology with Nanjing extension.
     */
    String ICD_O_NANJING = "ICD-O|Nanjing";

    /**
     * ICD-10 with Guangdong regional extension.
     */
    String ICD_10_GUANGDONG = "ICD-10|Guangdong";

    /**
     * ICD-10 with Hainan regional extension.
     */
    String ICD_10_HAINAN = "ICD-10|Hainan";

    /**
     * Traditional Chinese Medicine 2021 edition.
     */
    String TCM_2021 = "TCM2021";

    /**
     * Surgical operation or procedure coding system.
     */
    String OPERATION = "OPERATION";

    /**
     * ICD-10 with insurance-specific extension.
     */
    String ICD_10_INS = "ICD-10|Ins";

    /**
     * Value 2.
     */
    int CODING_TWO = 2;

    /**
     * Marker for items added from questionnaire responses.
     */
    String ADDED_FROM_QUESTIONNAIRE = "(Added from Questionnaire)";

    /**
     * Grade A.
     */
    String GRADE_A = "A";

    /**
     * Grade B.
     */
    String GRADE_B = "B";

    /**
     * Second constant coded as "B".
     */
    String GRADE_B_ALT = "B";

    /**
     * Grade Z.
     */
    String GRADE_Z = "Z";

    /**
     * Byte constant representing zero value.
     */
    byte BYTE_ZERO = 0;

    /**
     * Byte constant representing one value.
     */
    byte BYTE_ONE = 1;

    /**
     * Byte constant representing two value.
     */
    byte BYTE_TWO = 2;

    /**
     * Byte constant representing three value.
     */
    byte BYTE_THREE = 3;

    /**
     * Byte constant representing ten value.
     */
    byte BYTE_TEN = 10;
}
