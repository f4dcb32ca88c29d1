/*
 * Groups clinical events by the journal Event each belongs to, so JournalFilter can find every
 * item recorded under one event.
 */
package app.clinical;

class JournalEventMapper extends ListGrouper {

//----<Methods>--------------------------------------------------------------------------

//----------
   JournalEventMapper(JournalFilter owner) {
      
      super();
      
      this.owner = owner;

   }

//----------
   public Event getEventOf(ClinicalEvent diagnosis) {
    
      return diagnosis.getEvent();
      
   }

//----------
   @Override
   public Object groupKey(Object entry) {

      // Every grouped entry must be a ClinicalEvent, or the cast fails.
      return getEventOf((ClinicalEvent)entry);
      
   }
   
//----<Fields>---------------------------------------------------------------------------

   final JournalFilter owner;

}
