/*
 * Decides which clinical events a patient result keeps, using three optional settings on top of
 * the base privacy filter: a referral-primary check, a summary-state check and a CTV3 code check.
 * loadState fills the settings from XML attributes, and saveState writes them back under the same
 * names. Per-item matching runs from matchesFilters into matchesItem. CTV3 filter types 1 to 4
 * pass every item there and act later in applyCountLimits, where selectItem cuts the whole list
 * down to at most one event. The static matchesCode is also used by the journal and numerics
 * filters.
 */
package app.clinical;

/* -----<Title>-----------------------------------------------------------------------------

Filters CTV3 items by referral primary code, summary state and read code.

 */
public class Ctv3ItemFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME = "CTV3Items";

   /**
    * Stored values of the SummaryFilterType attribute. matchesSummary gives each one its meaning,
    * and isEnabled accepts only these six.
    */
   private static final long SUMMARY_FILTER_0 = 0;
   private static final long SUMMARY_FILTER_1 = 1;
   private static final long SUMMARY_FILTER_2 = 2;
   private static final long SUMMARY_FILTER_3 = 3;
   private static final long SUMMARY_FILTER_4 = 4;
   private static final long SUMMARY_FILTER_5 = 5;

   /**
    * Stored values of the CTV3FilterType attribute. Types 0 and 5 are per-item code checks in
    * matchesReadCode, while 1 to 4 pick a single item in applyReadCodeFilter.
    */
   private static final long CTV3_FILTER_0 = 0;
   private static final long CTV3_FILTER_1 = 1;
   private static final long CTV3_FILTER_2 = 2;
   private static final long CTV3_FILTER_3 = 3;
   private static final long CTV3_FILTER_4 = 4;
   private static final long CTV3_FILTER_5 = 5;



   /**
    * All four settings are set by loadState. A null type or a false flag leaves that check off.
    */
   private String ctv3Code = null;
   private Long ctv3FilterType = null;
   private Long summaryFilterType = null;
   private boolean referralPrimaryOnly = false;



//----<Methods>--------------------------------------------------------------------------

//----------
//----<I/O Methods>----------------------------------------------------------------------

   @Override
   public void loadState(XmlTag tag) {
      
      super.loadState(tag);
      
      ctv3Code           = tag.getAttribute("CTV3");
      ctv3FilterType     = tag.getLongAttributeOrNull("CTV3FilterType");
      summaryFilterType  = tag.getLongAttributeOrNull("SummaryFilterType");
      referralPrimaryOnly = tag.getFlagAttribute("ReferralPrimaryCodes");
      
   }


//----------
   @Override
   public void saveState(XmlTag tag) {
      
      super.saveState(tag);

      tag.setAttributeIfNotBlank("CTV3"              , ctv3Code);
      tag.setLongAttributeIfNotNull("CTV3FilterType"   , ctv3FilterType);
      tag.setLongAttributeIfNotNull("SummaryFilterType", summaryFilterType);      
      tag.setYesIfTrue("ReferralPrimaryCodes",           referralPrimaryOnly);

   }


//----------
   @Override
   public String getName() {
      
      return FILTER_NAME;
      
   }

   
//----<Filter Methods>------------------------------------------------------------------
   
   protected boolean matchesItem(
    ClinicalEvent                  diagnosis,
    Patient                        patient
   )
   {
      // The checks short-circuit from left to right, so the referral, summary and code checks run
      // only for items the base filters kept. The call goes to super.matchesFilters because this
      // class's own matchesFilters leads back here and would recurse without end.
      return (
           super.matchesFilters(diagnosis, patient) 
      
           && matchesReferralCode(diagnosis, patient) 
         
           && matchesSummary(diagnosis) 
            
           && matchesReadCode(diagnosis)
      
      );
   
   }
   
   
//----------
   private boolean matchesReferralCode(ClinicalEvent diagnosis, Patient patient) {
      
      // With the flag off every item passes. With it on, an item passes only when it is the
      // primary CTV3 item of one of the patient's referrals.
      if(!referralPrimaryOnly) {
         
         return true;
         
      }
      
//--- get our ctv3 UID 
      
      String uniqueId = diagnosis.getUniqueId();
      
//--- loop over the referrals
      
      DataList referrals = patient.getReferrals();
      int size = referrals.size();
      
      for(int i = 0; i < size; ++i) {
         
//--- match our ctv3 UID to the referral's primary CTV3 item
         
         Referral referral = (Referral) referrals.get(i);
         
         // The comparison uses unique ids, not codes, so another event with the same read code
         // does not count. A patient with no referrals matches nothing.
         if(uniqueId.equals(referral.getPrimaryCtv3UniqueId())) {
            
            return true;
            
         }
         
      }
      
      return false;
   
   }

//---------
   private boolean matchesSummary(ClinicalEvent diagnosis) {
          
      if (summaryFilterType == null) {
         return true;
      }
      
      // Once any summary filter type is set, events without flag eight are dropped, whatever the
      // type.
      if (!diagnosis.hasFlagEight()) {
         return false;
      }
      
//--- We will need these values
         
      long summaryType        = diagnosis.getSummaryType();
      // A summary item that is not active is in the past summary. Filter 5 keeps only those, and
      // every other filter drops them.
      boolean inPastSummary   = !diagnosis.isActiveSummary();
      String readCodeText     = diagnosis.getReadCode();
      String displayCode      = diagnosis.getDisplayCode();
      FuzzyDate summaryEnd    = diagnosis.getSummaryEnd();

      // The log line is written before the type is checked, so every flagged item tested under a
      // summary filter produces one diagnostic line.
      DiagnosticLog.logWithHeader(
       "summaryFilterType=" + summaryFilterType + ": "
      + readCodeText + ", " + displayCode + ", summaryType=" + summaryType
      + ", inPastSummary=" + inPastSummary + ", summaryEnd=" + summaryEnd
      );

      
      if (summaryFilterType == SUMMARY_FILTER_5) {
         return inPastSummary;
      }
         
//--- All other summary filters exclude past summary items
      
      if (inPastSummary) {
         return false;
      }
         
      // Filter 0 keeps every active summary item, whatever its summaryType.
      if (summaryFilterType == SUMMARY_FILTER_0) {
         return true;
      }
         
      // The filter numbers do not equal the summaryType they keep: 4 keeps type 1, 3 keeps type 2,
      // 2 keeps type 3 and 1 keeps type 0. For example, an active item with summaryType 2 passes
      // filter 3 and fails filter 2.
      if (summaryFilterType == SUMMARY_FILTER_4) {
         return summaryType == 1;
      }
         
      if (summaryFilterType == SUMMARY_FILTER_3) {
         return summaryType == 2;
      }
         
      if (summaryFilterType == SUMMARY_FILTER_2) {
         return summaryType == 3;
      }
         
      if (summaryFilterType == SUMMARY_FILTER_1) {
         return summaryType == 0;
      }
     
      // An unknown type is logged and the item passes, so a bad setting lets items through instead
      // of hiding them.
      DiagnosticLog.logErrorMessage("Unexpected summaryFilterType " + summaryFilterType);
      
      return true;
   } 


//----------
   private boolean matchesReadCode(ClinicalEvent diagnosis) {
      
      if (ctv3FilterType == null) {
         return true;
      } 
      
//--- these types are applied as count limits instead
      
      if (
          ctv3FilterType == CTV3_FILTER_2 
      ||  ctv3FilterType == CTV3_FILTER_1
      ||  ctv3FilterType == CTV3_FILTER_4 
      ||  ctv3FilterType == CTV3_FILTER_3
       ) {
         // Passing these items here keeps them in the list, so selectItem can choose among them
         // later.
         return true;
      }
    
      // The code is looked up once per item. If getByCode gives null, matchesCode rejects every
      // item.
      ReadCode readCode = ReadCode.getByCode(ctv3Code);

      // Type 5 keeps only exact code matches. Type 0 also keeps events whose code lies below
      // ctv3Code.
      if (ctv3FilterType == CTV3_FILTER_5) {
         return matchesCode(false, readCode, diagnosis);
      }
      
      if (ctv3FilterType == CTV3_FILTER_0) {
         return matchesCode(true, readCode, diagnosis);
      }

      DiagnosticLog.logErrorMessage("Unexpected readCodeFilterType " + ctv3FilterType);
         
      return true;
   
   }
    
   
//----------   
   @Override
   protected void applyCountLimits(DataList list) {
    
      // The base count limits run first, so the single-item selection works on the list they
      // leave.
      super.applyCountLimits(list);
      
      applyReadCodeFilter(list);
      
   }


//----------
   private void applyReadCodeFilter(DataList list) {
    
      if (ctv3FilterType == null) {
         return;
      }
   
      // Types 0 and 5 were already applied item by item, so only types 1 to 4 change the list
      // here.
      if (
          ctv3FilterType != CTV3_FILTER_2 
      &&  ctv3FilterType != CTV3_FILTER_1
      &&  ctv3FilterType != CTV3_FILTER_4 
      &&  ctv3FilterType != CTV3_FILTER_3
       ) 
      {
         return;
      }  
      
      // Each type maps to a pair (reverse order, include descendants): 2 is (no, no), 1 is (no,
      // yes), 4 is (yes, no) and 3 is (yes, yes).
      if (ctv3FilterType == CTV3_FILTER_2) {
         selectItem(list, false, false);      
      }
      else if (ctv3FilterType == CTV3_FILTER_1) {
         selectItem(list, false, true);
      }
      else if (ctv3FilterType == CTV3_FILTER_4) {
         selectItem(list, true, false);      
      }
      else if (ctv3FilterType == CTV3_FILTER_3) {
         selectItem(list, true, true);
      }
      else {
         DiagnosticLog.logErrorMessage("Unexpected readCodeFilterType " + ctv3FilterType);
      }
      
   }
   
   
//---------
//--- Keeps only the first (or, in reverse order, the last) matching item
   private void selectItem(
    DataList list,
    boolean reverseOrder, 
    boolean includeDescendants
   ) 
   {
      // The list is changed in place: it is cleared, and at most the one found item is put back,
      // so the list ends empty when nothing matches. For example, with [B coded under X, A coded
      // X] and ctv3Code X, type 1 keeps B, while type 2 matches exact codes only, skips B and
      // keeps A.
      ReadCode readCode = ReadCode.getByCode(ctv3Code);
      
      ClinicalEvent found = null;
      int size = list.size();
      
      if (!reverseOrder) {
         
         for(int i = 0; i < size; ++i) {
                 
            ClinicalEvent item = (ClinicalEvent) list.get(i);
             
            if (matchesCode(includeDescendants, readCode, item)) {
               found = item;
               break;
            }
         }
      
      }
      else {
         
         for(int i = size - 1; i >= 0; --i) {
             
            ClinicalEvent item = (ClinicalEvent) list.get(i);
             
            if (matchesCode(includeDescendants, readCode, item)) {
               found = item;
               break;
            }
         }
         
      }
           
      list.clear();
      
      if (found != null) {
         list.add(found);
      }
      
   }

   
//----------
   public static boolean matchesCode(
    boolean                        includeDescendants,
    ReadCode                       readCode,
    ClinicalEvent                  diagnosis
   ) 
   {
      // The event's read code is looked up the same way as the filter code. If either lookup gives
      // null, there is no match.
      ReadCode diagnosisCode = ReadCode.getByCode(diagnosis.getReadCode());
      
      if (diagnosisCode == null || readCode == null) {
         return false;
      }
      
      if (diagnosisCode.equals(readCode)) {
         return true;
      }
      
      // Matching works only downward: an event whose code is an ancestor of the filter code does
      // not match.
      if (includeDescendants) {
         if (readCode.isAncestorOf(diagnosisCode)) {
            return true;
         }
      }
      
      return false;
      
   }
   
   
//----------
   @Override
   public boolean isEnabled() {
      
//--- The referral primary code filter enables the filter on its own
      
      if (referralPrimaryOnly) {
         return true;
      }
            
      if (!StringUtils.isEmpty(ctv3Code)) {
         
//--- An unknown code disables the filter
         
         if (ReadCode.getByCode(ctv3Code) == null) {
            return false;
         }
            
      }

      // Past that point, a known CTV3 or summary filter type enables the filter, and any other
      // value or none leaves it disabled. Because the unknown-code check comes first, an unknown
      // ctv3Code disables the filter even when a summary type is set.
      if (
          ctv3FilterType != null
       && (
           ctv3FilterType == CTV3_FILTER_0
        || ctv3FilterType == CTV3_FILTER_2 
        || ctv3FilterType == CTV3_FILTER_1
        || ctv3FilterType == CTV3_FILTER_4 
        || ctv3FilterType == CTV3_FILTER_3
        || ctv3FilterType == CTV3_FILTER_5
          )
      )
      {
         return true;
      }
      
      if (
          summaryFilterType != null
       && (
           summaryFilterType == SUMMARY_FILTER_0
        || summaryFilterType == SUMMARY_FILTER_4 
        || summaryFilterType == SUMMARY_FILTER_3
        || summaryFilterType == SUMMARY_FILTER_2
        || summaryFilterType == SUMMARY_FILTER_5
        || summaryFilterType == SUMMARY_FILTER_1
          )
      )
      {
         return true;
      }
      
      return false;

   
   }

//----<Public Methods>-------------------------------------------------------------------
//---------
   public DataList matchesSex(Patient patient) {
      
      // The patient's relationships go through applyFilters, whose per-item calls reach
      // matchesFilters below. The same list object that was passed in is returned.
      DataList list = new DataList(patient.getRelationships());
      
      applyFilters(list, patient);
      
      return list;
      
   }
   
   
//----------
   @Override
   protected boolean matchesFilters(UniqueEntity entry, Patient patient) {
      
      // Entries are cast to ClinicalEvent, so the filtered list must hold only those.
      return matchesItem( (ClinicalEvent) entry
                        , patient
                        );
      
   }


   
}
