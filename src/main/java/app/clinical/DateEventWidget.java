/*
 * Records a standalone date or date-time event: the date field is bound to the DtEvent property
 * and shows the time only when the item asks for it. addToEvent stores the entered date together
 * with the notes as a diagnosis.
 */
package app.clinical;

/** Manages a miscellaneous date/time event. */
public class DateEventWidget extends NotesControl
{
   private DateFieldView dateWidget = null;

   public DateEventWidget(CTV3Date date)
   {
      super(date);
   }

   @Override
   public void loadValue(Patient p)
   {
      loadNotes(p.findEntries(getEntity(), true), p, true);
   }

   @Override
   protected Toggleable newWidget(MobileScreen ui)
   {
      CTV3Date date = (CTV3Date)getEntity();
      boolean allowPast = date.isAllowPast();
      boolean allowFuture = date.isAllowFuture();
      boolean showTime = date.isShowTimeComponent();

      DateInputType type = DateInputType.DATE;
      if (showTime)
         type = DateInputType.DATE_TIME;

      dateWidget = ui.newChoice(type);
      dateWidget.setSourceObject(this);
      dateWidget.setSourceProperty("DtEvent");
      dateWidget.setRequired(getEntity().isMandatory());
      dateWidget.setShowDate(true);
      dateWidget.setShowTime(showTime);
      return buildNotesLayout(ui, dateWidget);
   }

   @Override
   protected String getValueText()
   {
      return getDtEvent().toShortString();
   }

   @Override
   public boolean hasValue()
   {
      // Only a date that FuzzyDate reports as known counts as a value.
      return FuzzyDate.isKnown(getDtEvent());
   }

   @Override
   public void addToEvent(Patient p)
   {
      FuzzyDate entered = getDtEvent();
      ((CTV3Date)getEntity()).createDiagnosis(getNotes(), p, entered);
   }

   /** Reset the UI elements.
    */
   @Override
   public void reset()
   {
      setDtEvent(null);
      // dateWidget is created in newWidget, so reset expects the widget to have been built first.
      dateWidget.refresh();
   }
}
