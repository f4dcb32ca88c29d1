/*
 * Filters journal events by three settings on top of the base privacy filter: a consultation type,
 * a CTV3 code and a list of free-text fragments. loadState reads them from attributes and
 * TextFilter child tags, and saveState writes them back the same way. For each event,
 * matchesFilters goes to matchesEntry, which needs the base checks and every extra check that is
 * set to pass. The code check groups the patient's items by event through JournalEventMapper and
 * then uses Ctv3ItemFilter.matchesCode.
 */
package app.clinical;

import java.util.Collection;

/* -----<Title>-----------------------------------------------------------------------------

A result privacy filter, which includes the following additional filters for each journal event:

- Free text
- Ctv3 code
- Consultation type

 */
public class JournalFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME       = "Journal";
   
   /**
    * Stored values of the ConType attribute, tested in matchesConsultationType.
    */
   private static final long CONSULTATION_TYPE_1 = 1;
   private static final long CONSULTATION_TYPE_2 = 2;
   
   private Long consultationType = null;
   private String ctv3Code = null;
   /**
    * Stays null until loadState runs, and saveState reads its size, so loadState must be called
    * before saveState.
    */
   private DataList textFilters = null;
    

//----<Methods>--------------------------------------------------------------------------

   @Override
   public void loadState(XmlTag tag) {
      
      super.loadState(tag);
      
      consultationType = tag.getLongAttributeOrNull("ConType");
      ctv3Code         = tag.getAttribute("CTV3");
      
      DataList children = tag.getChildrenByName("TextFilter");
      int size = children.size();
      textFilters = new DataList(size);
      
      for (int i = 0; i < size; ++i) {
         XmlTag child = (XmlTag) children.get(i);
         // Fragments are stored in lower case here, and matchesText lower-cases the note text, so
         // matching ignores case. saveState writes the lower-cased form back.
         String filter = child.getValue().toLowerCase();
         textFilters.add(filter);
      }
      
   }

//----------
   @Override
   public void saveState(XmlTag tag) {
    
      super.saveState(tag);
      
      tag.setLongAttributeIfNotNull("ConType", consultationType);
      tag.setAttributeIfNotBlank("CTV3", ctv3Code);
      
      int size = textFilters.size();
      for (int i = 0; i < size; ++i) {
         String textFilter = (String) textFilters.get(i);
         tag.addChild(new XmlTag("TextFilter", textFilter));
      }
      
   }

//----------
   protected boolean matchesEntry(Event entry, Patient patient) {
      
      // Each check can only reject, so the event passes only when the base checks and every extra
      // check that is set all pass. The call goes to super.matchesFilters because this class's
      // matchesFilters leads back here.
      if (!super.matchesFilters(entry, patient)) {
         return false;
      }
      
      if (!matchesConsultationType(entry)) {
         return false;
      }
   
      if (!matchesCode(entry, patient)) {
         return false;
      }
      
      if (!matchesText(entry)) {
         return false;
      }
      
      return true;

   }

//----------
   private boolean matchesText(Event entry) {

      // With no fragments, the text check is off. Otherwise one contained fragment is enough:
      // fragment "bp" matches the note "BP checked" because both sides are compared in lower case.
      if (CollectionUtils.isEmpty((Collection) textFilters)) {
         return true;
      } 
      
      String entryText = entry.getNoteText().toLowerCase();
      
      int size = textFilters.size();
      
      for (int i = 0; i < size; ++i) {
         
         String text = (String) textFilters.get(i);
         if (entryText.indexOf(text) > -1) {
            return true;
         }
      }
    
      return false;
      
   }

//----------
   private boolean matchesCode(Event entry, Patient patient) {

      if (StringUtils.isEmpty(ctv3Code)) {
         return true;
      } 
      
//--- group the patient's items by their event
      
      DataList list = patient.getRelationships();
      // The grouping is rebuilt from patient.getRelationships() each time an event is checked,
      // then looked up by this event. An event with no grouped items fails the code check.
      JournalEventMapper mapper = new JournalEventMapper(this);
      DataList group = (DataList) mapper.groupBy(list).get(entry);
      
      if (CollectionUtils.isEmpty((Collection) group)) {
         return false;
      }
      
      ReadCode readCode = ReadCode.getByCode(ctv3Code);
      
      int size = group.size();
      
      for (int i = 0; i < size; ++i) {

         ClinicalEvent diagnosis = (ClinicalEvent) group.get(i);
         
         // Descendants count, so an item coded with the filter code or with any code below it
         // matches. One matching item in the group is enough.
         if (Ctv3ItemFilter.matchesCode(true, readCode, diagnosis)) {
            return true;
         }
         
      }
      
      return false;
      
   }

//----------
   private boolean matchesConsultationType(Event entry) {
    
      if (consultationType == null) {
         return true;
      }
      
      // Type 1 keeps events that are not flagged, and type 2 keeps those with the flag set. Any
      // other value is logged and lets the event through.
      if (consultationType == CONSULTATION_TYPE_1) {
         return entry.isNotFlagged();
      } 
      else if (consultationType == CONSULTATION_TYPE_2) {
         return entry.hasFlagSet();
      } 

      DiagnosticLog.logErrorMessage("Unexpected consultationType " + consultationType);
      
      return true;
      
   }
    
//----------
   @Override
   public boolean isEnabled() {
      
      // An unknown CTV3 code disables the whole filter before anything else is checked, and the
      // base settings must also be valid.
      if (!StringUtils.isEmpty(ctv3Code) && ReadCode.getByCode(ctv3Code) == null) {
         return false;
      }
      
      if (!isPrivacyEnabled()) {
         return false;
      }    
      
      // After those two checks, any one of the remaining groups of settings enables the filter. If
      // none applies, it stays disabled.
      if (
       hasRestrictions() 
       || consultationType != null
       || !StringUtils.isEmpty(ctv3Code)
       || !CollectionUtils.isEmpty((Collection) textFilters)) 
      {
         return true;
      }
      
      if (isVisibleToAll()) {
         return true;
      }
      
      if (hasFilterCodes() || hasFilterTypes()) {
         return true;
      }
      
      return false;

   }

//----------
   @Override
   public String getName() {
      
      return FILTER_NAME;
      
   }

//----<Public Methods>-------------------------------------------------------------------

//----------   
   @Override
   protected boolean matchesFilters(UniqueEntity entry, Patient patient) {
      
      return matchesEntry( (Event) entry
             , patient
             );
   
   }

//----------
   /** The base filter's settings are valid (time units and date range). */
   private boolean isPrivacyEnabled() {
      return super.isEnabled();
   }

   /** A privacy, clinician category or location restriction is set. */
   private boolean hasRestrictions() {
      // A privacy value of 0 counts as set, and only negative values mean no privacy restriction,
      // while roles must be above 0 to count.
      return getPrivacy() >= 0 || getRoles() > 0 || hasLocation();
   }

   /** A general filter other than none is set. */
   private boolean isVisibleToAll() {
      return toRecord() || isFilterTwo();
   }

   /** A diagnosis filter code is set. */
   private boolean hasFilterCodes() {
      return !StringUtils.isEmpty(getDiagnosisFilter());
   }

   /** A count or time limit is set. */
   private boolean hasFilterTypes() {
      return hasLastXCount() || hasFirstXCount() || hasLastXTime();
   }

}
