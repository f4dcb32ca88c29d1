/*
 * Shows one category of developmental firsts for the background patient as a list of type and
 * record pairs. The adapter starts empty. onResume fills it and registers with the patient
 * tracker, and each storage change rebuilds it until onPause unregisters. buildRecords groups the
 * patient's records by type id, then walks every type of this category in catalogue order.
 * Category 5 behaves differently: it gets an "Add Other" floating button and shows no placeholder
 * rows for types without records.
 */
package app.clinical;

public class DevelopmentalFirstsTabScreen
   extends SearchableDialog
   implements StorageListener 
{
   private int category = -1;
   
   public DevelopmentalFirstsTabScreen(int category)
   {
      super();
      
      this.category = category;
      setTitle(DevelopmentalFirstType.getTitleFor(category));
   }
   
   @Override
   protected ItemList buildToolbar()
   {
      // Starts empty; refreshRecords supplies the rows once the screen resumes.
      return new DevelopmentalFirstsAdapter(this, new DataList());
   }
   
   @Override
   public Toggleable createLayout()
   {
      // The label set here must match the string handleCustomButton checks.
      if (category == 5)
         setFloatingActionButtonNoText("Add Other", "fab_plus_no_padding");
         
      return super.createLayout();
   }

   @Override
   protected boolean hasSearch()
   {
      return false;
   }

   @Override
   public Object loadData()
   {
      // Rows are not loaded through this path; refreshRecords builds them straight from the
      // patient cache.
      return null;
   }
   
   @Override
   public boolean getRefreshable()
   {
      return false;
   }

   @Override
   public void onDataLoaded(Object data)
   {
   }

   @Override
   public void onResume()
   {
      super.onResume();
      
      getSearchContent().setEnabled(false);
      // Paired with removeListener in onPause, so a paused tab gets no storage callbacks.
      BackgroundPatientTracker.getInstance().addListener(this);
      refreshRecords();
   }

   @Override
   public void onPause()
   {
      super.onPause();
      BackgroundPatientTracker.getInstance().removeListener(this);
   }
   
   @Override
   public void onStorageChanged()
   {
      refreshRecords();
   }

   private void refreshRecords()
   {
      getToolbar().setItems(buildRecords());
   }

   private DataList buildRecords()
   {
      Patient patient = PatientCache.getBackgroundPatient();
      DataList records = patient.getDevelopmentalFirsts();

      DataList items = new DataList();
      KeyValueMap recordMap = new KeyValueMap();

      // Group records by their type id
      for (int i = 0; i < records.size(); i++)
      {
         ChildDevelopmentalFirst record = (ChildDevelopmentalFirst)records.get(i);
         long typeId = record.getTypeId();

         // Records sharing a type id end up in one list under that key.
         recordMap.addToList(typeId, record);
      }

      DataList types = DevelopmentalFirstType.getAll();

      for (int i = 0; i < types.size(); i++)
      {
         DevelopmentalFirstType type = (DevelopmentalFirstType)types.get(i);
         int categoryType = type.getType();
         int typeId = type.getId();

         // Only display relevant type for this screen
         if (categoryType == category)
         {
         	// See if the patient has records of this type
         	DataList typeRecords = (DataList)recordMap.get((long) typeId);
         
         	// Example: if this category has type A with two records and type B with none, the rows
         	// are (A, r1), (A, r2), then (B, null), with r1 and r2 in sorted order; for category 5
         	// the (B, null) row is dropped.
         	if (!DataList.isNullOrEmpty(typeRecords))
         	{
         		typeRecords.sort();
         	
         		for (int j = 0; j < typeRecords.size(); j++)
         		{
         			ChildDevelopmentalFirst record = (ChildDevelopmentalFirst)typeRecords.get(j);
         			items.add(new Pair(type, record));
         		}
         	}
         	else
         	{
         		if (category != 5)
         			items.add(new Pair(type, null));
         	}
         }
      }
      
      return items;
   }

   @Override
   public DataList getToolbarButtonsImpl()
   {
      return null;
   }
   
   @Override
   public boolean handleCustomButton(String buttonName)
   {
      if (buttonName.equals("Add Other"))
      {
         // Opens the record page for the type at index 0 with no existing record.
         DevelopmentalFirstType type = DevelopmentalFirstType.getByIndex(0);
         
         ImageRecordPage.open(type, null);
         return true;
      }
      
      return false;
   }
}
