package app.clinical;

import java.util.Collection;

/**
 * The sort order of the note picks one of the STYLE_ values. Text, choice, check and yes styles
 * keep their value in notes. List styles keep theirs in selection.
 */
final public class NotesSelectionWidget extends Component2
                                     implements SelectionListener
//Used for presenting a free-text field and/or a selection list to the user
{
   /**
    * Values 0 to 6 are matched against the note's sort order. Any other value gets no entry
    * control and no value text.
    */
   public final static int STYLE_TEXT = 0;
   public final static int STYLE_TEXT_CHOICE = 1;
   public final static int STYLE_LIST = 2;
   public final static int STYLE_CHECK = 3;
   public final static int STYLE_LIST_ALT = 4;
   public final static int STYLE_CHECK_ALT = 5;
   public final static int STYLE_YES = 6;

   private String notes = null;
   private DataList selection = new DataList();
   private FuzzyDate date = null;

   public NotesSelectionWidget(PatientNote note)
   {
      super(note);
   }

   @Override
   protected Toggleable newWidget(MobileScreen ui)
   {
      var layout = ui.newFlexRow(Orientation.VERTICAL);

      layout.add(createLabel(ui, ((PatientNote)getEntity()).getTextOrDefault()));
      var entryWidget = createEntryWidget(ui);
      layout.add(entryWidget);
      // Only entry controls that report selections drive onSelect, which enables the date box once
      // a value exists.
      if (entryWidget instanceof DataConnect)
         ((DataConnect)entryWidget).addListener(this);

      //Augment the template item with a data entry box for the
      //date, if this data should be saved as an event
      dateWidget = ui.newChoice(DateInputType.DATE);
      dateWidget.setSourceObject(this);
      dateWidget.setSourceProperty("Date");
      layout.add(dateWidget);

      // Starts from the active patient's date. loadValue replaces it with the date of a previously
      // recorded entry.
      date = PatientCache.getActivePatient().getDateUdk();
      //Configure the display of the widget
      boolean visible = ((PatientNote)getEntity()).toRecord();
      // The date box is visible only for notes recorded as an event. It stays disabled until the
      // entry holds a value.
      dateWidget.setVisible(visible);
      dateWidget.setPxEnabled(false);
      boolean bold = ((PatientNote)getEntity()).isBold();
      boolean fullDisplay = ((PatientNote)getEntity()).isFullDisplay();

      dateWidget.setShowDate(bold);
      dateWidget.setShowTime(fullDisplay);

      return layout;
   }

   /**
    * Set in newWidget. onSelect reads it, so loadValue and onSelect need the widget to have been
    * built first.
    */
   private DateFieldView dateWidget = null;

   private Toggleable createEntryWidget(MobileScreen ui)
   {
      Toggleable result;

      int style = ((PatientNote)getEntity()).getSortOrder();
      DataList codes = ((PatientNote)getEntity()).getCodes();
      boolean mandatory = ((PatientNote)getEntity()).isMandatory();

      //Having accumulated lot of needed data, construct the data entry fields
      AnswerMap labels = AnswerMap.fromRawValues(codes);
      if (style == STYLE_TEXT)
      {
         // Text styles start from an empty string, so hasValue is false until something is typed.
         notes = "";
         TextInput field = ui.newTextField(true);
         field.setSourceObject(this);
         field.setSourceProperty("Notes");
         field.setMandatory(mandatory);
         result = field;
      }
      else if (style == STYLE_TEXT_CHOICE)
      {
         notes = "";
         // A blank first option allows the choice to be cleared back to empty text.
         labels.add(0, new ChoiceEntry("", ""));
         TextItemView field = ui.newToggle(false);
         field.setOptions(labels);
         field.setSourceObject(this);
         field.setSourceProperty("Notes");
         field.setRequired(mandatory);
         result = field;
      }
      else if (isListStyle(style))
      {
         // Each build starts from an empty selection.
         selection = new DataList();
         ChipGroup field = new ChipGroup(ui);
         field.setOptions(labels);
         field.setSourceObject(this);
         field.setSourceProperty("Selection");
         field.setRequired(mandatory);
         field.setSingleSelect(false);
         result = field;
      }
      else if ((style == STYLE_CHECK_ALT) || (style == STYLE_CHECK) || (style == STYLE_YES))
      {
         //The chosen option is stored as the notes; the yes style offers only a translated "Yes"
         notes = null;
         if (style == STYLE_YES)
         {
            String strYes = TranslationCalls.translate("Yes");
            labels = AnswerMap.fromRawValues(DataList.singleton(strYes));
         }
         ChipGroup field = new ChipGroup(ui);
         field.setOptions(labels);
         field.setSourceObject(this);
         field.setSourceProperty("Notes");
         field.setRequired(mandatory);
         field.setSingleSelect(true);
         result = field;
      }
      else
      {
         Log.debug("Unexpected data entry style: [" + style + "]");
         // An unknown style produces no entry widget.
         return null;
      }
      return result;
   }

   @Override
   public boolean hasValue()
   {
      // Null or empty text counts as no value. This includes an unknown style, whose text is null.
      return !StringUtils.isEmpty(currentValueText());
   }

   @Override
   public void addToEvent(Patient p)
   {
      //Changes in date are implemented by creating a new nested event,
      //instead of modifying the date/time of the main event
      Event event = p.getCurrentEvent();
      FuzzyDate dtEvent = event.getDtEvent();
      // Only recorded notes can move date. When one does, the note goes to the nested event;
      // otherwise it goes to the current event.
      if (((PatientNote)getEntity()).toRecord())
      {
         //Do any changes need to be made to the date?
         if (!date.equals(dtEvent))
         {
            event = Event.createForEpisode(p, event);
            event.changeDate(date);
            p.getCarePlans().add(event);
         }
      }

      String text = currentValueText();
      ((PatientNote)getEntity()).createNote(text, event);
   }

   private String currentValueText()
   {
      String text;

      int style = ((PatientNote)getEntity()).getSortOrder();
      if (isTextStyle(style))
         text = notes;
      else if (isListStyle(style))
         text = DataList.join((Collection)selection, "\n");
      else
      {
         Log.debug("Unexpected data entry style: [" + style + "]");
         text = null;
      }
      return text;
   }

   private boolean isListStyle(int style)
   {
      return (style == STYLE_LIST_ALT) || (style == STYLE_LIST);
   }

   private boolean isTextStyle(int style)
   {
      return (style == STYLE_TEXT) || (style == STYLE_TEXT_CHOICE)
                                   || (style == STYLE_CHECK_ALT)
                                   || (style == STYLE_CHECK)
                                   || (style == STYLE_YES);
   }

   @Override
   public void loadValue(Patient p)
   {
      // Only the first matching entry is used. With none, the current values stay as they are.
      DataList entries = p.findEntriesFor(p.getCurrentContext(), getEntity(), true);
      PxNote entry = (PxNote)entries.firstOrNull();

      if (entry == null)
         return;

      //Remember the date/time of the event
      date = entry.getDtEvent();

      //Remember the data that was entered previously in the associated notes
      String text = entry.getText();

      //Find out whether this is free text or a list selection
      int style = ((PatientNote)getEntity()).getSortOrder();
      if (isTextStyle(style))
         notes = entry.getText();
      else if (isListStyle(style))
         selection = StringUtils.split(text, "\n");
      else
         Log.debug("Unexpected data entry style: [" + style + "]");

      //Ensure that the date widget is set with the correct state
      onSelect((DataConnect)null);
   }

   /** Enable or disable the date widget in response to a change
    *  in the entered data.
    *
    *  @param d  the changed widget, not used
    */
   @Override
   public void onSelect(DataConnect d)
   {
      // The date can be edited only while the entry holds some text or selection.
      dateWidget.setPxEnabled(hasValue());
   }

   //***************************Property Interfaces*************************************

   public String getNotes()
   {
      return notes;
   }

   public void setNotes(String value)
   {
      notes = value;
   }

   public DataList getSelection()
   {
      return selection;
   }

   public void setSelection(DataList value)
   {
      selection = value;
   }

   public FuzzyDate getDate()
   {
      return date;
   }

   public void setDate(FuzzyDate value)
   {
      date = value;
   }
}
