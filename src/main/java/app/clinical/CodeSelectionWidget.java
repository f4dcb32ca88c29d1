package app.clinical;

/** Implements a data entry widget for any kind of coded information. */
public class CodeSelectionWidget extends SelectionControl
{
   //Keep a handle to the selection list widget, because we'll need to reset it.
   private TextDataConnect codeWidget = null;

   public CodeSelectionWidget(CTV3SelectList ek)
   {
      super(ek);
   }

   @Override
   protected Toggleable newWidget(MobileScreen ui)
   {
      boolean isCombo = ((CTV3SelectList)getEntity()).isCombo();
      // The option list differs for combo and non-combo entries.
      DataList sourceItems = ((CTV3SelectList)getEntity()).getOptions(isCombo);
      AnswerMap options = new AnswerMap(sourceItems);

      // Combo entries get a single dropdown. Others get chips: single-select bound to SelectedCode
      // for radio sets, multi-select bound to SelectedCodes otherwise.
      if (((CTV3SelectList)getEntity()).isCombo())
      {
         TextItemView widget = ui.newToggle(false);
         widget.setOptions(options);
         widget.setSourceObject(this);
         widget.setSourceProperty("SelectedCode");
         widget.setRequired(getEntity().isMandatory());
         // codeWidget must be set before reset, findObservation or reportError run.
         codeWidget = widget;
         return buildNotesLayout(ui, widget);
      }
      else
      {
         boolean isRadio = ((CTV3SelectList)getEntity()).isRadio();
         ChipGroup selectionList = new ChipGroup(ui);
         selectionList.setOptions(options);
         selectionList.setSourceObject(this);
         selectionList.setRequired(getEntity().isMandatory());
         selectionList.setShadowMapKey(getShadowMapKey());
         selectionList.setSingleSelect(isRadio);
         if (isRadio)
            selectionList.setSourceProperty("SelectedCode");
         else
            selectionList.setSourceProperty("SelectedCodes");
         codeWidget = selectionList;
         return buildNotesLayout(ui, selectionList);
      }
   }

   /** Reset the UI elements.
    */
   @Override
   public void reset()
   {
      super.reset();
      codeWidget.refresh();
   }

   /** Find the latest of the given readings that match this entity and,
    *  if requested, show their codes as the current selection.
    *
    *  @param  baseline  The readings under consideration.
    *  @param  update    True to update the selection and display.
    *  @return the latest matching reading, or null.
    */
   @Override
   protected VitalObservation findObservation(DataList baseline, boolean update)
   {
      VitalObservation result = null;

      DataList filteredCodes = new DataList();

      // filterItems narrows the readings and fills filteredCodes. The code for a reading is looked
      // up by that reading's index, so both lists must line up.
      baseline = ((CTV3SelectList)getEntity()).filterItems(baseline, filteredCodes);
      if (! DataList.isNullOrEmpty(filteredCodes))
      {
         result = (VitalObservation)ReadingSelector.findLatest(baseline);
         if (update == true)
         {
            //A radio set keeps only the code of the chosen reading
            if (((CTV3SelectList)getEntity()).isRadio())
               filteredCodes = DataList.singleton((String)filteredCodes.get(baseline.indexOf(result)));
            DataList newCodes = new DataList();
            newCodes.mergeAbsent(filteredCodes);
            // Reset first, so the new codes replace the previous selection rather than adding to
            // it.
            reset();
            setSelectedCodes(newCodes);
            codeWidget.refresh();
         }
      }
      return result;
   }

   @Override
   protected void reportError(String v)
   {
      ((ErrorDisplayable)codeWidget).setErrorText(v);
   }

   @Override
   protected boolean allowsEmpty()
   {
      // Checkbox lists may not be left empty. Other kinds may be.
      return ! ((CTV3SelectList)getEntity()).isCheckBox();
   }
}
