/*
 * Base for patient list screens with filters and search. A subclass supplies the data source,
 * grouping, filter state and how to open a patient. This class loads the data, flattens the groups
 * into header-plus-patient items for PatientListAdapter, and adds the Filters and Patient Search
 * toolbar buttons. loadData fetches from getSource, and onDataLoaded passes the result to
 * refreshFrom, rebuilding the items on success or showing an error. The adapter is what getToolbar
 * returns, built through buildToolbar and createAdapter, so an override of createAdapter must
 * still return a PatientListAdapter.
 */
package app.clinical;

public abstract class PatientListScreen extends SearchableDialog
{
   public PatientListScreen()
   {
      setTitleTx2("Patients");
   }
   
   protected PatientListAdapter createAdapter()
   {
      return new PatientListAdapter(this);
   }
   
   protected abstract Object getSource();
   protected abstract boolean refreshFrom(Object data);
   protected abstract DataList getGroupedPatients();
   protected abstract String getSecondaryText(Patient patient);
   protected abstract boolean isFieldVisible(Patient patient, TextView field);
   protected abstract boolean isRowVisible(Patient patient, TextView first, TextView second);
   protected abstract void openPatient(String patientGuid);
   /**
    * Null by default, which makes PatientRowLayout.bind hide the row's unread dot.
    */
   protected Colours getPatientIcon(Patient patient)
   {
      return null;
   }
   /**
    * Null by default, which hides the row's status icon.
    */
   protected String getPatientImage(Patient patient)
   {
      return null;
   }
   protected abstract void showFilters();
   /**
    * Read by PatientRow as its getDefaultShadowMapKey. When true, buildLayout wraps the row
    * contents in a PhotoCard header.
    */
   protected boolean showsSummary()
   {
      return true;
   }
   protected Colours getRightIcon(Patient patient)
   {
      return Colours.RED;
   }
   protected String getPatientTitle(Patient patient)
   {
      return patient.getDisplayName();
   }
   protected MessagePoster createPatientAction(ItemList list, Patient patient)
   {
      return null;
   }
   protected void handleAction(String action, Patient patient)
   {
      Log.debug("Unexpected action: " + action);
   }
   protected abstract boolean hasActiveFilters();
   protected abstract String getFilterLabel();
   protected void refreshItems()
   {
      DataList y = getGroupedPatients();
      DataList y2 = new DataList();
      // Each group is a Pair of header text and a patient list, and null or empty groups are
      // dropped along with their header. E.g. ("Today", [A, B]) and ("Tomorrow", []) give
      // ["Today", A, B].
      int size = y.size();
      for (int i = 0; i < size; i++)
      {
         Pair pair = (Pair)y.get(i);
         String s = (String)pair.getFirstValue();
         DataList s1 = (DataList)pair.getSecondValue();
         if (!DataList.isNullOrEmpty(s1))
         {
            // A blank header is skipped, but its patients are still added, so they follow the
            // previous group.
            y2.addIfNotBlank(s);
            y2.addAll(s1);
         }
      }

      PatientListAdapter q = (PatientListAdapter)getToolbar();
      q.setItems(y2);
   }
   
   protected void removeItems(DelimitedSet guids)
   {
      if (CollectionUtils.isEmpty(guids))
         return;
      PatientListAdapter q = (PatientListAdapter)getToolbar();
      DataList items = q.getItems();
      // The size is re-read on each pass and i steps back after a removal, so the item that slides
      // into slot i is also checked. E.g. two adjacent matches starting at index 3 both get
      // removed.
      for (int i = 0; i < items.size(); i++)
      {
    	 Object object = items.get(i);
         if (object instanceof Patient)
         {
        	String guid = ((Patient)object).getGuid();
        	if (guids.contains(guid))
        	{
         	  q.removeAt(i);
         	  i--;
        	}
         }
      }
   }

   @Override
   public boolean getRefreshable()
   {
      return true;
   }
   
   @Override
   public Object loadData()
   {
      return getSource();
   }
   
   @Override
   public void onDataLoaded(Object data)
   {
      // When refreshFrom returns false, the current items are left as they were.
      if (refreshFrom(data))
         refreshItems();
      else
         Messages.showError("There was an error refreshing the screen. Please check that you are online and try again");
   }
   
   @Override
   protected void finishScreen()
   {
      PatientListAdapter q = (PatientListAdapter)getToolbar();
      // The adapter's items are emptied before the base finish runs.
      q.setItems(new DataList());
      super.finishScreen();
   }

   @Override
   public DataList getToolbarButtonsImpl()
   {
      DataList y = new DataList();
      // The filled filter icon shows when filters are active.
      if (hasActiveFilters())
         y.add(SearchToolbarButton.create("filter_filled", "Filters", ToolbarVisibility.ALWAYS, false));
      else
         y.add(SearchToolbarButton.create("filter", "Filters", ToolbarVisibility.ALWAYS, false));

      y.add(SearchToolbarButton
            .create("search", "Patient Search", ToolbarVisibility.ALWAYS, false));
      return y;
   }
   
   @Override
   public boolean handleCustomButton(String action)
   {
      if (action.equals("Filters"))
         showFilters();
      else if (action.equals("Patient Search"))
         PatientSearchScreen.open(new PatientSearchCallback(this));
      else
         return false;
      return true;
   }

   @Override
   protected ItemList buildToolbar()
   {
      return createAdapter();
   }
   
   @Override
   public void onShown()
   {
      finishScreen();
   }
   
   @Override
   public void onResume()
   {
      super.onResume();

      getSearchContent().setExpanded(false);

      finishLater();
   }
}
