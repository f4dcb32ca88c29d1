/*
 * Holds numeric site type codes as long constants, plus a few plain number codes and display
 * labels. The codes fall into blocks: organisation and site kinds from 2 to 76, then specialty
 * groups by hundreds from 100 to 900, a 990s block and a 1000s block. Fields of an interface are
 * implicitly public static final, so any implementing class can use these names unqualified. They
 * are compile-time constants whose values are copied into the code that uses them, so a changed
 * value only reaches that code once it is recompiled.
 */
package app.clinical;

/**
 * Site type codes and related constants.
 */
public interface SiteTypeCodes
{   

    /**
     * The first block numbers kinds of site from 2 to 76 with gaps: 0, 1, 3, 4, 7 to 9 and 30 have
     * no name here. A new kind needs a value not already used anywhere in the interface, or two
     * names would match the same stored code.
     */
    long TRUST_REPORTING = 2L;
    long OUT_OF_HOURS_PCC = 5L;
    long HOMELESS_CENTRE = 6L;
    long DISTRICT_NURSE_PRACTICE = 10L;
    long DISTRICT_NURSE_GROUP = 11L;
    long SCHOOL = 12L;
    long SPEECH_THERAPY_GROUP = 13L;
    long CHILD_HEALTH = 14L;
    long HAEMOGLOBINOPATHY = 15L;
    long HEALTH_VISITOR = 16L;
    long PHYSIOTHERAPY = 17L;
    long OCCUPATIONAL_THERAPY = 18L;
    long PODIATRY = 19L;
    long LEARNING_DISABILITY_CLINIC = 20L;
    long DIETETICS = 21L;
    long PRISON_HEALTH_SERVICE = 22L;
    long FAMILY_PLANNING = 23L;
    long DRUG_DEPENDENCY_UNIT = 24L;
    long TRIAGE_OFFICE = 25L;
    long OUT_PATIENTS = 26L;
    long PRE_OPERATIVE_ASSESSMENT = 27L;
    long REHAB_MEDICINE = 28L;
    long REGISTRAR_OF_BIRTHS_AND_DEATHS = 29L;
    long COMMUNITY_PRIMARY_CARE_CLINIC = 31L;
    long SEXUAL_HEALTH = 32L;
    long DIAGNOSTIC_TREATMENT_CENTRE = 33L;
    long SCHOOL_NURSES = 34L;
    long HOSPITAL_NURSES = 35L;
    long COMMUNITY_HOSPITAL = 36L;
    long INDEPENDENT_SECTOR_HEALTHCARE_PROVIDER = 37L;
    long CARE_TRUST_SITE = 38L;
    long NHS_TRUST_SITE = 39L;
    long NON_NHS_ORGANISATION = 40L;
    long NURSING_HOME = 41L;
    long COMMUNITY_PHARMACY = 42L;
    long APPLIANCE_CONTRACTOR = 43L;
    long SOCIAL_SERVICES = 44L;
    long OUT_OF_HOURS_CALL_CENTRE = 45L;
    long A_AND_E = 46L;
    long ACUTE_HOSPITAL = 47L;
    long MENTAL_HEALTH = 48L;
    long MATERNITY = 49L;
    long CUSTODY_SUITE = 50L;
    long PALLIATIVE_HOSPITAL = 51L;
    long COMMUNITY_SERVICES = 52L;
    long A_AND_E_MIU = 53L;
    long REMOVALS = 54L;
    long PRIMARY_HEALTH_CENTRE = 55L;
    long COMMUNITY_HEALTHCARE_CLINIC = 56L;
    /**
     * Trailing spaces after some declarations have no effect on the values.
     */
    long CCG_REPORTING = 57L;    
    long POLYCLINIC_INDIA = 58L;
    long PRIVATE_ONLY_DENTAL_PRACTICE = 59L;
    long PRIMARY_CARE_BRAZIL = 60L;
    long CARE_HOME = 61L;
    long HOSPITAL_PRC = 62L;
    long HOSPITAL_INDIA = 63L;
    long INTERNATIONAL_REFERRALS_TAD = 64L;
    long INTEGRATION = 65L;
    long INTERNATIONAL_REFERRALS_HEALTH_OFFICE = 66L;
    long INTERNATIONAL_REFERRALS_HOSPITAL = 67L;
    long HOSPITAL_CONSULTANTS = 68L;
    long PATIENT_APP = 69L;
    long QATAR_PRIMARY_HEALTH_CENTRE = 70L;
    long POPULATION_HEALTH = 71L;
    long POLYCLINIC = 72L;
    long PATIENT_APP_OPEN_REGISTRATION = 73L;
    long SUPPLIER_EXTENDED_SUPPORT = 74L;
    /**
     * The name carries its value to tell it apart from PRIMARY_HEALTH_CENTRE, which is 55. The two
     * are separate codes and compare unequal.
     */
    long PRIMARY_HEALTH_CENTRE_75 = 75L;
    long PHARMACY_DEPOT = 76L;


    /**
     * From 100 the codes go in groups: a round value such as 100 heads each group, and related
     * codes take the next numbers (101 to 107). Others start at the following tens (110, 120, 130)
     * or at a sub-range such as 140 to 144.
     */
    long GENERAL_SURGERY = 100L;
    long UROLOGY = 101L;
    long TRANSPLANTATION_SURGERY = 102L;
    long BREAST_SURGERY = 103L;
    long COLORECTAL_SURGERY = 104L;
    long HEPATOBILIARY_SURGERY = 105L;
    long UPPER_GI_SURGERY = 106L;
    long VASCULAR_SURGERY = 107L;
    long TRAUMA_ORTHOPAEDICS = 110L;
    long ENT = 120L;
    long OPHTHALMOLOGY = 130L;
    long ORAL_SURGERY = 140L;
    long RESTORATIVE_DENTISTRY = 141L;
    long PAEDIATRIC_DENTISTRY = 142L;
    long ORTHODONTICS = 143L;
    long MAXILLOFACIAL_SURGERY = 144L;
    long NEUROSURGERY = 150L;
    long PLASTIC_SURGERY = 160L;
    long BURNS_CARE = 161L;
    long CARDIOTHORACIC_SURGERY = 170L;
    long PAEDIATRIC_SURGERY = 171L;
    long CARDIAC_SURGERY = 172L;
    long THORACIC_SURGERY = 173L;
    long AE_CLINICALS = 180L;
    long ANAESTHETICS = 190L;
    long PAIN_MANAGEMENT = 191L;

    /**
     * The 300 and 400 ranges follow the same pattern, from 300 up to 460. Some values in between
     * are left free, such as 316 and 318.
     */
    long GENERAL_MEDICINE = 300L;
    long GASTROENTEROLOGY = 301L;
    long ENDOCRINOLOGY = 302L;
    long CLINICAL_HAEMATOLOGY = 303L;
    long CLINICAL_PHYSIOLOGY = 304L;
    long CLINICAL_PHARMACOLOGY = 305L;
    long HEPATOLOGY = 306L;
    long DIABETIC_MEDICINE = 307L;
    long BONE_MARROW_TRANSPLANTATION = 308L;
    long HAEMOPHILIA = 309L;
    long AUDIOLOGICAL_MEDICINE = 310L;
    long CLINICAL_GENETICS = 311L;
    long CYTOGENETICS = 312L;
    long IMMUNOLOGY_ALLERGY = 313L;
    long REHABILITATION = 314L;
    long PALLIATIVE_MEDICINE = 315L;
    long ALLERGY = 317L;
    long CARDIOLOGY = 320L;
    long PAEDIATRIC_CARDIOLOGY = 321L;
    long CLINICAL_MICROBIOLOGY = 322L;
    long DERMATOLOGY = 330L;
    long THORACIC_MEDICINE = 340L;
    long SLEEP_STUDIES = 341L;
    long INFECTIOUS_DISEASES = 350L;
    long TROPICAL_MEDICINE = 352L;
    long GENITOURINARY_MEDICINE = 360L;
    long NEPHROLOGY = 361L;
    long MEDICAL_ONCOLOGY = 370L;
    long NUCLEAR_MEDICINE = 371L;
    long NEUROLOGY = 400L;
    long CLINICAL_NEUROPHYSIOLOGY = 401L;
    long RHEUMATOLOGY = 410L;
    long PAEDIATRICS = 420L;
    long PAEDIATRIC_NEUROLOGY = 421L;
    long NEONATOLOGY = 422L;
    long WELL_BABIES = 424L;
    long GERIATRIC_MEDICINE = 430L;
    long DENTAL_MEDICAL_SPECIALITIES = 450L;
    long MEDICAL_OPHTHALMOLOGY = 460L;

    /**
     * The 500, 600, 700, 800 and 900 groups each start at their round value. Their sub-codes keep
     * within that hundred, so a code's hundreds digit gives its group for every code from 100 to
     * 901.
     */
    long OBSTETRICS_GYNAECOLOGY = 500L;
    long OBSTETRICS = 501L;
    long GYNAECOLOGY = 502L;
    long GYNAECOLOGICAL_ONCOLOGY = 503L;
    long ANTENATAL_CLINIC = 510L;
    long POSTNATAL_CLINIC = 520L;
    long MIDWIFE_EPISODE = 560L;

    long GENERAL_PRACTICE = 600L;
    long GP_MATERNITY = 610L;
    long GP_OTHER_THAN_MATERNITY = 620L;

    long LEARNING_DISABILITIES = 700L;
    long ADULT_MENTAL_ILLNESS = 710L;
    long CHILD_ADOLESCENT_PSYCHIATRY = 711L;
    long FORENSIC_PSYCHIATRY = 712L;
    long PSYCHOTHERAPY = 713L;
    long OLD_AGE_PSYCHIATRY = 715L;

    long CLINICAL_ONCOLOGY = 800L;
    long RADIOLOGY = 810L;
    long INTERVENTIONAL_RADIOLOGY = 811L;
    long GENERAL_PATHOLOGY = 820L;
    long BLOOD_TRANSFUSION = 821L;
    long CHEMICAL_PATHOLOGY = 822L;
    long HAEMATOLOGY = 823L;
    long HISTOPATHOLOGY = 824L;
    long IMMUNOPATHOLOGY = 830L;
    long MEDICAL_MICROBIOLOGY = 831L;
    long NEUROPATHOLOGY = 832L;

    long COMMUNITY_MEDICINE = 900L;
    long OCCUPATIONAL_MEDICINE = 901L;


    /**
     * Codes 990 to 993 sit above the hundreds groups and below the 1000 block. None of them falls
     * into the 900 group's range of 900 and 901.
     */
    long JOINT_CONSULTANT_CLINICS  = 990L;
    long OTHER_TREATMENT_CENTRE  = 991L;
    long GENERAL_DENTAL_PRACTICE  = 992L;     
    long OPTICAL_SITE = 993L;


    /**
     * The block from 1000 counts up by one to 1007 with no gaps.
     */
    long YOUNG_OFFENDER_INSTITUTION = 1000L;
    long SECURE_TRAINING_CENTRE = 1001L;
    long SECURE_CHILDRENS_HOME = 1002L;
    long IMMIGRATION_REMOVAL_CENTRE = 1003L;
    long CONSTABULARY = 1004L;
    long POLICE_CUSTODY_SUITE = 1005L;
    long COURTS = 1006L;
    long SEXUAL_ASSAULT_REFERRAL_CENTRE = 1007L;



    /**
     * These are the bare numbers 0 to 4. TWO_CODE has the same value as TRUST_REPORTING, so a
     * stored 2 matches both names. The meaning depends on which constant the calling code compares
     * it with.
     */
    long ZERO_CODE = 0;
    long ONE_CODE = 1;
    long TWO_CODE = 2;
    long THREE_CODE = 3;
    long FOUR_CODE = 4;

    /* Labels in Malay. */
    String DISTRICT_HEALTH_OFFICE_LABEL = "Pejabat Kesihatan Daerah";
    /**
     * These labels are Strings, not codes. Nothing in this interface ties a label to any code
     * value.
     */
    String CLINIC_LABEL = "Klinik Kesihatan";
    String COMMUNITY_CLINIC_LABEL = "Klinik Komuniti";
    String MATERNAL_CHILD_CLINIC_LABEL ="Klinik Kesihatan Ibu dan Anak";
    String VILLAGE_CLINIC_LABEL = "Klinik Desa";
}
