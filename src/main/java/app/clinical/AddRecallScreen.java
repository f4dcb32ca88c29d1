/*
 * Form screen that records a recall for the patient being switched to: the user picks a recall
 * type, a date and optional notes, and Save adds a Recall to that patient and hands the patient to
 * PatientCache to finish. The fields name their source properties to match the getter and setter
 * pairs at the bottom, which hold the form's state. Picking a type refills the date from the
 * type's default period, but the selection listener is attached only between onResume and onPause.
 * When PatientCache calls back, AddRecallRunnable closes the screen.
 */
package app.clinical;

public class AddRecallScreen extends MobileScreen implements SelectionListener
{
   private String recallTypeId = "";
   /**
    * Starts at FuzzyDate.maxValue(), the same value updateRecallDate falls back to when no type or
    * default period applies.
    */
   private FuzzyDate recallDate = FuzzyDate.maxValue();
   private String notes = "";
   // May be null if content hasn't been created yet. 
   private TextItemView recallTypeField = null;
   private DateFieldView recallDateField = null;
   private TextInput notesField = null;

   public AddRecallScreen()
   {
      setTitleTx2("Add Recall");
   }

   @Override
   protected Toggleable createLayout()
   {
      BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

      recallTypeField = newToggleTx("Recall Type", true);
      recallTypeField.setOptions(CallRecallType.buildOptions(true));
      recallTypeField.setSourceProperty("RecallTypeId");
      recallTypeField.setRequired(true);
      layout.add(recallTypeField);

      recallDateField = newChoiceTx(DateInputType.DATE, "Recall Date");
      recallDateField.setSourceProperty("RecallDate");
      recallDateField.setRequired(true);
      recallDateField.setShowTime(false);
      recallDateField.setShowDate(true);
      layout.add(recallDateField);

      notesField = newTextFieldTx(true, "Notes");
      notesField.setSourceProperty("Notes");
      notesField.setMaximumLength(6000);
      layout.add(notesField);

      setFloatingActionButtonLabel("Save", "fab_save");

      return layout;
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Added here and removed in onPause, so type changes update the date only while the screen
      // is active. createLayout must have run first, or recallTypeField is still null.
      recallTypeField.addSelectionListener(this);
   }

   @Override
   public void onPause()
   {
      super.onPause();
      recallTypeField.removeSelectionListener(this);
   }

   @Override
   public boolean handleCustomButton(String action)
   {
      if (action.equals("Save"))
      {
         // Invalid input leaves the screen open. Save still returns true, without going to the
         // superclass, whether or not it saved.
         if (validateScreen())
         {
            saveRecall();
         }
         return true;
      }

      return super.handleCustomButton(action);
   }

   private void saveRecall()
   {
      Patient patient = PatientCache.getPatientForSwitch();
      Event event = patient.getCurrentEvent();

      // The recall is tied to the patient's current event and added to the patient's recall list
      // before the finish call.
      Recall recall = Recall.createRecall(event, recallTypeId, recallDate);
      patient.getRecalls().add(recall);

      // A note is created only for non-empty notes, and it is linked to both the new recall and
      // the event.
      if (!StringUtils.isEmpty(notes))
         PxNote.createWithText(notes, recall, event);

      // Closing is deferred to the AddRecallRunnable callback, so the screen stays up until
      // PatientCache is done with the patient.
      PatientCache.finishPatientWithCallback(patient, true, new AddRecallRunnable(this));
   }

   @Override
   public void onSelect(DataConnect dci)
   {
      if (dci == recallTypeField)
      {
         updateRecallDate();
      }
      else
      {
         Log.debug("Unexpected dci [" + dci + "]");
      }
   }

   private void updateRecallDate()
   {
      // A blank type id resets the date to maxValue.
      if (StringUtils.isBlank(recallTypeId))
      {
         recallDate = FuzzyDate.maxValue();
      }
      else
      {
         CallRecallTypeSubscription y = CallRecallTypeSubscription.getByUid(recallTypeId);
         // A type that is not found, or whose default period is -1, also gets maxValue. Otherwise
         // today's date is passed to applyDefaultPeriod, which must adjust it in place because its
         // return value is not used.
         if (y != null && y.getDefaultPeriod() != -1)
         {
            recallDate = FuzzyDate.today();
            y.applyDefaultPeriod(recallDate);
         }
         else
         {
            recallDate = FuzzyDate.maxValue();
         }
      }

      // Makes the date field re-read RecallDate so the new value is shown.
      recallDateField.refresh();
   }

   //
   // Accessors
   //

   public String getRecallTypeId()
   {
      return recallTypeId;
   }

   public void setRecallTypeId(String recallTypeId)
   {
      this.recallTypeId = recallTypeId;
   }

   public FuzzyDate getRecallDate()
   {
      return recallDate;
   }

   public void setRecallDate(FuzzyDate recallDate)
   {
      this.recallDate = recallDate;
   }

   public String getNotes()
   {
      return notes;
   }

   public void setNotes(String notes)
   {
      this.notes = notes;
   }
}
