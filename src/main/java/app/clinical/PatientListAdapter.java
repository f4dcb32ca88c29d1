/*
 * Adapter for a flat list that mixes group header strings with Patient objects. typeOfItem tells
 * them apart by runtime class, and createView and bindView build and fill a PageHeader or a
 * PatientRow for each item. Clicks, actions and action creation for patients are passed to the
 * owning PatientListScreen.
 */
package app.clinical;

class PatientListAdapter extends ItemList<Toggleable, Object>
{
   private static final int TYPE_GROUP = 1;
   private static final int TYPE_PATIENT = 2;
   
   public PatientListAdapter(PatientListScreen screen)
   {
      super(screen);
   }
   
   public PatientListScreen getPatientScreen()
   {
      return (PatientListScreen)super.getScreen();
   }
   
   @Override
   public Toggleable createView(MobileScreen screen, int type)
   {
      // Any type other than TYPE_GROUP gets a patient row.
      if (type == TYPE_GROUP)
         return new PageHeader(screen);
      else
         return new PatientRow(screen);
   }
   
   @Override
   public void bindView(Toggleable view, Object dataItem)
   {
      if (itemTypeOf(dataItem) == TYPE_GROUP)
         ((PageHeader)view).setText((String)dataItem);
      else
      {
         Patient w = (Patient)dataItem;
         ((PatientRow)view).bind(w);
      }
   }
   
   @Override
   public int[] getItemTypes()
   {
      return new int[] { TYPE_GROUP, TYPE_PATIENT };
   }
   
   @Override
   public int typeOfItem(Object dataItem)
   {
      // Strings are headers. Everything else, including null, is treated as a patient.
      if (dataItem instanceof String)
         return TYPE_GROUP;
      else
         return TYPE_PATIENT;
   }

   @Override
   public String sectionLabel(Object dataItem)
   {
      // Headers get no section label, so null is returned for them.
      if (itemTypeOf(dataItem) == TYPE_PATIENT)
         return "Patient Selected";

      return null;
   }
   
   @Override
   public void onItemClicked(Object dataItem)
   {
      // A patient click opens that patient by guid. Header clicks go to the superclass.
      if (itemTypeOf(dataItem) == TYPE_PATIENT)
      {
         String s = ((Patient)dataItem).getGuid();
         getPatientScreen().openPatient(s);
      }
      else
         super.onItemClicked(dataItem);
   }
   
   @Override
   public MessagePoster createActionFor(Object dataItem)
   {
      if (dataItem instanceof Patient)
         return getPatientScreen().createPatientAction(this, (Patient)dataItem);
      else
         return null;
   }
   
   @Override
   public void onAction(String action, Object dataItem)
   {
      // Cast to Patient because createActionFor only builds actions for Patient items.
      getPatientScreen().handleAction(action, (Patient)dataItem);
   }
   
   @Override
   public String getGhostText()
   {
      return TranslationCalls.translate("There are no patients to display");
   }
   
   @Override
   public MobileScreen getScreen()
   {
      return getPatientScreen();
   }
}
