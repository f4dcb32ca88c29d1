package app.clinical;

/**
 * Groups items by the event each one belongs to.
 */
class JournalEventMapper extends ListGrouper {

//----<Methods>--------------------------------------------------------------------------

//----------
   JournalEventMapper(JournalFilter owner) {
      
      super();
      
      this.owner = owner;

   }

//----------
   public Event getEventOf(Ctv3Diagnosis diagnosis) {
    
      return diagnosis.getEvent();
      
   }

//----------
   @Override
   public Object groupKey(Object entry) {

      // Every grouped entry must be a Ctv3Diagnosis, or the cast fails.
      return getEventOf((Ctv3Diagnosis)entry);
      
   }
   
//----<Fields>---------------------------------------------------------------------------

   final JournalFilter owner;

}
