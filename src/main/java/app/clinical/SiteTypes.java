/*
 * Maps numeric site type ids to fixed English display names, and supplies an ordered default
 * subset of ids paired with those names. The name map is built lazily: the first call to
 * getSiteTypeName creates and fills it under a shared lock, and later calls read that same map.
 * listSiteTypes walks the ids from defaultSiteTypeCodes in order and asks getSiteTypeName for each
 * label, so if it runs first it also triggers the build. Each call to defaultSiteTypeCodes or
 * listSiteTypes returns a fresh DataList, so a caller can change its result without affecting
 * other callers.
 */
package app.clinical;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Lookup from site type id to display name, plus the default subset of ids offered for selection.
 * It implements SiteTypeCodes so the id constants can be used unqualified in the table below.
 */
public class SiteTypes
    implements SiteTypeCodes
{   

    /**Site type id to names*/
    private static ConcurrentHashMap siteTypeNames = null;

    /**
     * Guards the null check and the first build of siteTypeNames, so two threads calling
     * getSiteTypeName at the same time do not both run initSiteTypes.
     */
    private static Object lock = new Object();


    /**
     * Return the site type name associated with the site type id.
     * @param siteTypeId
     * @return the name, or null if the id is unknown
     */
    public static String getSiteTypeName(long siteTypeId)
    {
        /* Initalise if necessary. */
        synchronized (lock)
        {
            // Checked inside the lock: the first caller builds the table, and a thread that was
            // waiting then finds it non-null and skips the build.
            if (siteTypeNames == null)
            {
                // initSiteTypes assigns a new map to the field each time it runs, so it is only
                // reached from this null check while the lock is held.
                initSiteTypes();
            }
        }
        
        // The id is boxed to Long to match the Long keys put by initSiteTypes, because a boxed
        // Integer would never equal a Long key. An id with no entry gives null, so callers must
        // handle a missing name. Example: getSiteTypeName(HEALTH_VISITOR) boxes that id, finds the
        // entry put below and returns Health Visitor.
        return (String)siteTypeNames.get(new Long(siteTypeId));
    }


    /**
     * Initialise the site type maps.
     */
    private static void initSiteTypes()
    {
        // The initial capacity of 200 only sizes the table up front, and the map grows if more
        // entries are added. Keys are boxed Long ids and values are display strings, which
        // getSiteTypeName casts back to String.
        siteTypeNames = new ConcurrentHashMap(200);

        // Each put maps one SiteTypeCodes constant to its display label. If two constants share a
        // numeric value, the later put overwrites the earlier label, so the order of these lines
        // matters for such ids. This first block holds setting types such as practices, hospitals,
        // pharmacies and referral sites.
        siteTypeNames.put(new Long(TRUST_REPORTING), "Trust Reporting");
        siteTypeNames.put(new Long(OUT_OF_HOURS_PCC), "Out of Hours PCC");
        siteTypeNames.put(new Long(HOMELESS_CENTRE), "Homeless Centre");
        siteTypeNames.put(new Long(DISTRICT_NURSE_PRACTICE), "District Nurse Practice");
        siteTypeNames.put(new Long(DISTRICT_NURSE_GROUP), "District Nurse Group");
        siteTypeNames.put(new Long(SCHOOL), "School");
        siteTypeNames.put(new Long(SPEECH_THERAPY_GROUP), "Speech Therapy Group");
        siteTypeNames.put(new Long(CHILD_HEALTH), "Child Health");
        siteTypeNames.put(new Long(HAEMOGLOBINOPATHY), "Haemoglobinopathy");
        siteTypeNames.put(new Long(HEALTH_VISITOR), "Health Visitor");
        siteTypeNames.put(new Long(PHYSIOTHERAPY), "Physiotherapy");
        siteTypeNames.put(new Long(OCCUPATIONAL_THERAPY), "Occupational Therapy");
        siteTypeNames.put(new Long(PODIATRY), "Podiatry");
        siteTypeNames.put(new Long(LEARNING_DISABILITY_CLINIC), "Learning Disability Clinic");
        siteTypeNames.put(new Long(DIETETICS), "Dietetics");
        siteTypeNames.put(new Long(PRISON_HEALTH_SERVICE), "Prison Health Service");
        siteTypeNames.put(new Long(FAMILY_PLANNING), "Family Planning");
        siteTypeNames.put(new Long(DRUG_DEPENDENCY_UNIT), "Drug Dependency Unit");
        siteTypeNames.put(new Long(TRIAGE_OFFICE), "Triage Office");
        siteTypeNames.put(new Long(OUT_PATIENTS), "Out Patients");
        siteTypeNames.put(new Long(PRE_OPERATIVE_ASSESSMENT), "Pre Operative Assessment");   
        siteTypeNames.put(new Long(REHAB_MEDICINE), "Rehab Medicine");
        siteTypeNames.put(new Long(REGISTRAR_OF_BIRTHS_AND_DEATHS), "Registrar Of Births and Deaths");
        siteTypeNames.put(new Long(COMMUNITY_PRIMARY_CARE_CLINIC), "Community Primary Care Clinic");
        siteTypeNames.put(new Long(SEXUAL_HEALTH), "Sexual Health");
        siteTypeNames.put(new Long(DIAGNOSTIC_TREATMENT_CENTRE), "Diagnostic Treatment Centre");
        siteTypeNames.put(new Long(SCHOOL_NURSES), "School Nurses");
        siteTypeNames.put(new Long(HOSPITAL_NURSES), "Hospital Nurses"); 
        siteTypeNames.put(new Long(COMMUNITY_HOSPITAL), "Community Hospital");
        siteTypeNames.put(new Long(INDEPENDENT_SECTOR_HEALTHCARE_PROVIDER), "Independent Sector Healthcare Provider");
        siteTypeNames.put(new Long(CARE_TRUST_SITE), "Care Trust Site");
        siteTypeNames.put(new Long(NHS_TRUST_SITE), "Nhs Trust Site");
        siteTypeNames.put(new Long(NON_NHS_ORGANISATION), "Non-NHS Organisation");
        siteTypeNames.put(new Long(NURSING_HOME), "Nursing Home");
        siteTypeNames.put(new Long(COMMUNITY_PHARMACY), "Community Pharmacy");
        siteTypeNames.put(new Long(APPLIANCE_CONTRACTOR), "Appliance Contractor"); 
        siteTypeNames.put(new Long(SOCIAL_SERVICES), "Social Services");
        siteTypeNames.put(new Long(OUT_OF_HOURS_CALL_CENTRE), "Out of Hours Call Centre");
        // Labels are display text, not identifiers: this entry and the A&E - MIU entry differ only
        // by a suffix, and ampersands are stored as written.
        siteTypeNames.put(new Long(A_AND_E), "A&E");
        siteTypeNames.put(new Long(ACUTE_HOSPITAL), "Acute Hospital");
        siteTypeNames.put(new Long(MENTAL_HEALTH), "Mental Health");
        siteTypeNames.put(new Long(MATERNITY), "Maternity");
        siteTypeNames.put(new Long(CUSTODY_SUITE), "Custody Suite"); 
        siteTypeNames.put(new Long(PALLIATIVE_HOSPITAL), "Palliative Hospital");
        siteTypeNames.put(new Long(COMMUNITY_SERVICES), "Community Services");
        siteTypeNames.put(new Long(A_AND_E_MIU), "A&E - MIU");
        siteTypeNames.put(new Long(REMOVALS), "Removals");
        siteTypeNames.put(new Long(PRIMARY_HEALTH_CENTRE), "Primary Health Centre");
        siteTypeNames.put(new Long(CCG_REPORTING), "CCG Reporting");
        // Country-specific variants are separate ids with the country in brackets in the label,
        // and they sit beside generic ids such as POLYCLINIC that have plain labels.
        siteTypeNames.put(new Long(POLYCLINIC_INDIA), "Polyclinic (India)");
        siteTypeNames.put(new Long(COMMUNITY_HEALTHCARE_CLINIC), "Community Healthcare Clinic");
        siteTypeNames.put(new Long(PRIVATE_ONLY_DENTAL_PRACTICE), "Private-only Dental Practice");
        siteTypeNames.put(new Long(PRIMARY_CARE_BRAZIL), "Primary Care Brazil");
        siteTypeNames.put(new Long(CARE_HOME), "Care Home");
        siteTypeNames.put(new Long(HOSPITAL_PRC), "Hospital (PRC)");
        siteTypeNames.put(new Long(HOSPITAL_INDIA), "Hospital (India)");
        // The three International Referrals entries share a prefix, and only the text after the
        // dash tells them apart.
        siteTypeNames.put(new Long(INTERNATIONAL_REFERRALS_TAD), "International Referrals - TAD");
        siteTypeNames.put(new Long(INTEGRATION), "Integration");
        siteTypeNames.put(new Long(INTERNATIONAL_REFERRALS_HEALTH_OFFICE), "International Referrals - Health Office");
        siteTypeNames.put(new Long(INTERNATIONAL_REFERRALS_HOSPITAL), "International Referrals - Hospital");
        siteTypeNames.put(new Long(HOSPITAL_CONSULTANTS), "Hospital Consultants");
        siteTypeNames.put(new Long(QATAR_PRIMARY_HEALTH_CENTRE), "Qatar Primary Health Centre");
        siteTypeNames.put(new Long(PATIENT_APP), "Patient App");
        siteTypeNames.put(new Long(POPULATION_HEALTH), "Population Health");
        siteTypeNames.put(new Long(POLYCLINIC), "Polyclinic");
        // This id and PRIMARY_HEALTH_CENTRE both map to the label Primary Health Centre, so a name
        // does not identify a single id and cannot be used for a reverse lookup.
        siteTypeNames.put(new Long(PRIMARY_HEALTH_CENTRE_75), "Primary Health Centre");
        siteTypeNames.put(new Long(SUPPLIER_EXTENDED_SUPPORT), "Acme Extended Support");
        siteTypeNames.put(new Long(PATIENT_APP_OPEN_REGISTRATION), "Patient App Open Registration");
        siteTypeNames.put(new Long(PHARMACY_DEPOT), "Pharmacy Depot");


        // From here the table adds clinical specialty ids, starting with surgical specialties.
        // They share one map with the setting types above, so getSiteTypeName names a specialty id
        // the same way it names a site.
        siteTypeNames.put(new Long(GENERAL_SURGERY), "General Surgery");
        siteTypeNames.put(new Long(UROLOGY), "Urology");
        siteTypeNames.put(new Long(TRANSPLANTATION_SURGERY), "Transplantation Surgery");
        siteTypeNames.put(new Long(BREAST_SURGERY), "Breast Surgery");
        siteTypeNames.put(new Long(COLORECTAL_SURGERY), "Colorectal Surgery");
        siteTypeNames.put(new Long(HEPATOBILIARY_SURGERY), "Hepatolbiliary and Pancreatic Surgery");
        siteTypeNames.put(new Long(UPPER_GI_SURGERY), "Upper Gastrointestinal Surgery");
        siteTypeNames.put(new Long(VASCULAR_SURGERY), "Vascular Surgery");
        siteTypeNames.put(new Long(TRAUMA_ORTHOPAEDICS), "Trauma & Orthopaedics");
        siteTypeNames.put(new Long(ENT), "ENT");
        siteTypeNames.put(new Long(OPHTHALMOLOGY), "Ophthalmology");
        siteTypeNames.put(new Long(ORAL_SURGERY), "Oral Surgery");
        siteTypeNames.put(new Long(RESTORATIVE_DENTISTRY),"Restorative Dentistry");
        siteTypeNames.put(new Long(PAEDIATRIC_DENTISTRY),"Paediatric Dentistry");
        siteTypeNames.put(new Long(ORTHODONTICS),"Orthodontics");
        siteTypeNames.put(new Long(MAXILLOFACIAL_SURGERY),"Maxillo-facial Surgery");
        siteTypeNames.put(new Long(NEUROSURGERY),"Neurosurgery");
        siteTypeNames.put(new Long(PLASTIC_SURGERY),"Plastic Surgery");
        siteTypeNames.put(new Long(BURNS_CARE),"Burns Care");
        siteTypeNames.put(new Long(CARDIOTHORACIC_SURGERY),"Cardiothoracic Surgery");
        siteTypeNames.put(new Long(PAEDIATRIC_SURGERY),"Paediatric Surgery");
        siteTypeNames.put(new Long(CARDIAC_SURGERY),"Cardiac Surgery");
        siteTypeNames.put(new Long(THORACIC_SURGERY),"Thoracic Surgery");
        // A&E Clinicals is a specialty entry separate from the A_AND_E and A_AND_E_MIU setting ids
        // above, and each of the three has its own label.
        siteTypeNames.put(new Long(AE_CLINICALS),"A&E Clinicals");
        siteTypeNames.put(new Long(ANAESTHETICS),"Anaesthetics");
        siteTypeNames.put(new Long(PAIN_MANAGEMENT),"Pain Management");

        // Medical specialties follow, from general medicine through medical ophthalmology.
        siteTypeNames.put(new Long(GENERAL_MEDICINE), "General Medicine");
        siteTypeNames.put(new Long(GASTROENTEROLOGY), "Gastroenterology");
        siteTypeNames.put(new Long(ENDOCRINOLOGY), "Endocrinology");
        siteTypeNames.put(new Long(CLINICAL_HAEMATOLOGY), "Clinical Haematology");
        siteTypeNames.put(new Long(CLINICAL_PHYSIOLOGY), "Clinical Physiology");
        siteTypeNames.put(new Long(CLINICAL_PHARMACOLOGY), "Clinical Pharmacology");
        siteTypeNames.put(new Long(HEPATOLOGY), "Hepatology");
        siteTypeNames.put(new Long(DIABETIC_MEDICINE), "Diabetic Medicine");
        siteTypeNames.put(new Long(BONE_MARROW_TRANSPLANTATION), "Bone and Marrow Transplantation");
        siteTypeNames.put(new Long(HAEMOPHILIA), "Haemophilia");
        siteTypeNames.put(new Long(AUDIOLOGICAL_MEDICINE), "Audiological Medicine");
        siteTypeNames.put(new Long(CLINICAL_GENETICS), "Clinical Genetics");
        siteTypeNames.put(new Long(CYTOGENETICS), "Clinical Cytogenics & Molecular Genetics");
        siteTypeNames.put(new Long(IMMUNOLOGY_ALLERGY), "Clinical Immunology & Allergy");
        siteTypeNames.put(new Long(REHABILITATION), "Rehabilitation");
        siteTypeNames.put(new Long(PALLIATIVE_MEDICINE), "Palliative Medicine");
        siteTypeNames.put(new Long(ALLERGY), "Allergy");
        siteTypeNames.put(new Long(CARDIOLOGY), "Cardiology");
        siteTypeNames.put(new Long(PAEDIATRIC_CARDIOLOGY), "Paediatric Cardiology");
        siteTypeNames.put(new Long(CLINICAL_MICROBIOLOGY), "Clinical Microbiology");
        siteTypeNames.put(new Long(DERMATOLOGY), "Dermatology");
        siteTypeNames.put(new Long(THORACIC_MEDICINE), "Thoracic Medicine");
        siteTypeNames.put(new Long(SLEEP_STUDIES), "Sleep Studies");
        siteTypeNames.put(new Long(INFECTIOUS_DISEASES), "Infectious Diseases");
        siteTypeNames.put(new Long(TROPICAL_MEDICINE), "Tropical Medicine");
        siteTypeNames.put(new Long(GENITOURINARY_MEDICINE), "Genito-urinary Medicine");
        siteTypeNames.put(new Long(NEPHROLOGY), "Nephrology");
        siteTypeNames.put(new Long(MEDICAL_ONCOLOGY), "Medical Oncology");
        siteTypeNames.put(new Long(NUCLEAR_MEDICINE), "Nuclear Medicine");
        siteTypeNames.put(new Long(NEUROLOGY), "Neurology");
        siteTypeNames.put(new Long(CLINICAL_NEUROPHYSIOLOGY), "Clinical Neuro-physiology");
        siteTypeNames.put(new Long(RHEUMATOLOGY), "Rheumatology");
        siteTypeNames.put(new Long(PAEDIATRICS), "Paediatrics");
        siteTypeNames.put(new Long(PAEDIATRIC_NEUROLOGY), "Paediatric Neurology");
        siteTypeNames.put(new Long(NEONATOLOGY), "Neonatology");
        siteTypeNames.put(new Long(WELL_BABIES), "Well Babies");
        siteTypeNames.put(new Long(GERIATRIC_MEDICINE), "Geriatric Medicine");
        siteTypeNames.put(new Long(DENTAL_MEDICAL_SPECIALITIES), "Dental Medical Specialities");
        siteTypeNames.put(new Long(MEDICAL_OPHTHALMOLOGY), "Medical Ophthalmology");

        // Obstetric, gynaecological and maternity clinic entries follow.
        siteTypeNames.put(new Long(OBSTETRICS_GYNAECOLOGY), "Obstetrics & Gynaecology");
        // OBSTETRICS and GYNAECOLOGY have their own entries beside the combined
        // OBSTETRICS_GYNAECOLOGY one, and each id is looked up on its own.
        siteTypeNames.put(new Long(OBSTETRICS),"Obstetrics");
        siteTypeNames.put(new Long(GYNAECOLOGY),"Gynaecology");
        siteTypeNames.put(new Long(GYNAECOLOGICAL_ONCOLOGY),"Gynaecological Oncology"); 
        siteTypeNames.put(new Long(ANTENATAL_CLINIC),"Antenatal Clinic");
        siteTypeNames.put(new Long(POSTNATAL_CLINIC),"Postnatal Clinic");  
        siteTypeNames.put(new Long(MIDWIFE_EPISODE),"Midwife Episode");  

        // General practice entries; GENERAL_PRACTICE is also the first id in defaultSiteTypeCodes.
        siteTypeNames.put(new Long(GENERAL_PRACTICE), "General Practice");  
        siteTypeNames.put(new Long(GP_MATERNITY),"GP Maternity Function");
        siteTypeNames.put(new Long(GP_OTHER_THAN_MATERNITY),"GP Other Than Maternity"); 

        // Learning disability and mental health specialty entries follow.
        siteTypeNames.put(new Long(LEARNING_DISABILITIES), "Learning Disabilities");
        siteTypeNames.put(new Long(ADULT_MENTAL_ILLNESS), "Adult Mental Illness");  
        siteTypeNames.put(new Long(CHILD_ADOLESCENT_PSYCHIATRY), "Child & Adolescent Psychiatry");
        siteTypeNames.put(new Long(FORENSIC_PSYCHIATRY), "Forensic Psychiatry"); 
        siteTypeNames.put(new Long(PSYCHOTHERAPY), "Psychotherapy");  
        siteTypeNames.put(new Long(OLD_AGE_PSYCHIATRY), "Old Age Psychiatry");  

        // Oncology and radiology entries follow.
        siteTypeNames.put(new Long(CLINICAL_ONCOLOGY),"Clinical Oncology");
        siteTypeNames.put(new Long(RADIOLOGY),"Radiology");
        siteTypeNames.put(new Long(INTERVENTIONAL_RADIOLOGY),"Interventional Radiology");

        // Pathology entries are split across this group and the next one.
        siteTypeNames.put(new Long(GENERAL_PATHOLOGY), "General Pathology");  
        siteTypeNames.put(new Long(BLOOD_TRANSFUSION), "Blood Transfusion");  
        siteTypeNames.put(new Long(CHEMICAL_PATHOLOGY), "Chemical Pathology");  
        siteTypeNames.put(new Long(HAEMATOLOGY), "Haematology");  

        siteTypeNames.put(new Long(HISTOPATHOLOGY), "Histopathology");  
        siteTypeNames.put(new Long(IMMUNOPATHOLOGY), "Immunopathology");  
        siteTypeNames.put(new Long(MEDICAL_MICROBIOLOGY), "Medical Microbiology");  
        siteTypeNames.put(new Long(NEUROPATHOLOGY), "Neuropathology");

        // Community and occupational medicine entries follow.
        siteTypeNames.put(new Long(COMMUNITY_MEDICINE), "Community Medicine");
        siteTypeNames.put(new Long(OCCUPATIONAL_MEDICINE), "Occupational Medicine");


        // The remaining clinic, treatment centre, dental and optical entries follow.
        siteTypeNames.put(new Long(JOINT_CONSULTANT_CLINICS), "Joint Consultant Clinics");
        siteTypeNames.put(new Long(OTHER_TREATMENT_CENTRE), "Other (Treatment Centre)");
        siteTypeNames.put(new Long(GENERAL_DENTAL_PRACTICE), "General Dental Practice");

        siteTypeNames.put(new Long(OPTICAL_SITE), "Optical Site");

        // Custodial, immigration, police, court and referral centre settings end the table. Any id
        // that is not put here gives null from getSiteTypeName.
        siteTypeNames.put(new Long(YOUNG_OFFENDER_INSTITUTION), "Young Offender Institution");
        siteTypeNames.put(new Long(SECURE_TRAINING_CENTRE), "Secure Training Centre");
        siteTypeNames.put(new Long(SECURE_CHILDRENS_HOME), "Secure Children's Home");
        siteTypeNames.put(new Long(IMMIGRATION_REMOVAL_CENTRE), "Immigration Removal Centre");
        siteTypeNames.put(new Long(CONSTABULARY), "Constabulary");
        siteTypeNames.put(new Long(POLICE_CUSTODY_SUITE), "Police Custody Suite");
        siteTypeNames.put(new Long(COURTS), "Courts");
        siteTypeNames.put(new Long(SEXUAL_ASSAULT_REFERRAL_CENTRE), "Sexual Assault Referral Centre");
    }


    /**
     * Return the default list of site type codes.
     */
    static public DataList defaultSiteTypeCodes()
    {
        // A new list is built on every call, so a caller that edits the result does not change
        // what later callers get. The order of the adds below is the order in which listSiteTypes
        // returns its pairs.
        DataList site_type_codes = new DataList();
        site_type_codes.addLong(SiteTypeCodes.GENERAL_PRACTICE);
        site_type_codes.addLong(SiteTypeCodes.DISTRICT_NURSE_PRACTICE);
        site_type_codes.addLong(SiteTypeCodes.COMMUNITY_SERVICES);
        site_type_codes.addLong(SiteTypeCodes.COMMUNITY_PRIMARY_CARE_CLINIC);
        site_type_codes.addLong(SiteTypeCodes.HEALTH_VISITOR);
        site_type_codes.addLong(SiteTypeCodes.TRUST_REPORTING);
        site_type_codes.addLong(SiteTypeCodes.OUT_OF_HOURS_PCC);
        site_type_codes.addLong(SiteTypeCodes.PRISON_HEALTH_SERVICE);
        site_type_codes.addLong(SiteTypeCodes.PHYSIOTHERAPY);
        site_type_codes.addLong(SiteTypeCodes.CHILD_HEALTH);
        site_type_codes.addLong(SiteTypeCodes.COMMUNITY_HOSPITAL);
        // A_AND_E_MIU is added before A_AND_E here, so listSiteTypes returns the A&E - MIU pair
        // ahead of the A&E pair. This list's order decides the output order, not the order of the
        // table.
        site_type_codes.addLong(SiteTypeCodes.A_AND_E_MIU);
        site_type_codes.addLong(SiteTypeCodes.ACUTE_HOSPITAL);
        site_type_codes.addLong(SiteTypeCodes.PALLIATIVE_HOSPITAL);
        site_type_codes.addLong(SiteTypeCodes.CUSTODY_SUITE);
        site_type_codes.addLong(SiteTypeCodes.CCG_REPORTING);
        site_type_codes.addLong(SiteTypeCodes.SPEECH_THERAPY_GROUP);
        site_type_codes.addLong(SiteTypeCodes.PODIATRY);
        site_type_codes.addLong(SiteTypeCodes.CARE_HOME);
        site_type_codes.addLong(SiteTypeCodes.OCCUPATIONAL_THERAPY);
        site_type_codes.addLong(SiteTypeCodes.DIETETICS);
        // PALLIATIVE_MEDICINE is a specialty id that initSiteTypes names in its medical group,
        // mixed in here among the setting ids.
        site_type_codes.addLong(SiteTypeCodes.PALLIATIVE_MEDICINE); 
        site_type_codes.addLong(SiteTypeCodes.DRUG_DEPENDENCY_UNIT);
        site_type_codes.addLong(SiteTypeCodes.MENTAL_HEALTH);
        site_type_codes.addLong(SiteTypeCodes.A_AND_E);
        site_type_codes.addLong(SiteTypeCodes.OUT_OF_HOURS_CALL_CENTRE);
        site_type_codes.addLong(SiteTypeCodes.REHAB_MEDICINE);
        site_type_codes.addLong(SiteTypeCodes.SCHOOL_NURSES);
        site_type_codes.addLong(SiteTypeCodes.SOCIAL_SERVICES);

        return site_type_codes;
    }


    /**
     * List the default site types with their names.
     * @return DataList of the site types as pairs, code and label.
     */
    public static DataList listSiteTypes()
    {
        // The result holds one Pair per default id, in the same order as defaultSiteTypeCodes.
        DataList sites = new DataList();
        DataList site_codes = defaultSiteTypeCodes();
        // The loop walks the default ids by index, and getLong reads each entry back as the long
        // stored by addLong.
        for(int i = 0; i < site_codes.size(); i++)
        {
            long id = site_codes.getLong(i);
            // If nothing has built the name table yet, getSiteTypeName builds it on this first
            // pass. A default id with no table entry gives a Pair whose label is null. Example:
            // the first pass pairs the GENERAL_PRACTICE id with General Practice.
            sites.add(new Pair(new Long(id), getSiteTypeName(id)));
        }
        // Each call rebuilds both lists, while the name table is built once and reused.
        return sites;
    }
}
