/*
 * Draws one developmental-first row: a square thumbnail of size 120, a column of title, note,
 * event and age labels, and a trailing icon button. The leftAligned flag, set in the constructor,
 * puts the thumbnail before or after the text column. showRecord fills the widgets from a type and
 * an optional record; without a record it shows only the type name and greys the cell out.
 */
package app.clinical;

class RecordCell extends CompoundWidgetBase
{   
   private boolean leftAligned = true;
   private ImageView2 thumbnail = null;
   private TextView titleLabel = null;
   private TextView ageLabel = null;
   private TextView eventLabel = null;
   private TextView noteLabel = null;

   public RecordCell(MobileScreen context, boolean leftAligned)
   {
      super(context);
      
      // Assigned before prepareLayout, since buildLayout reads it to order the thumbnail and the
      // text column.
      this.leftAligned = leftAligned;
      
      prepareLayout();
   }
   
   @Override
   protected ActionableLayout buildLayout(MobileScreen context)
   {
      BoxLayout2 boxLayout = context.newSectionLayout(Orientation.HORIZONTAL);

      boxLayout.setPadding(Spacing.MEDIUM_LEFT, Spacing.MEDIUM_TOP,
         Spacing.SMALL, Spacing.MEDIUM_TOP);
      
      //Image of record
      thumbnail = context.newIconSquare(120);
      
      //Middle section info on record (title, note, event and age)
      BoxLayout2 middleLayout = context.newFlexRow(Orientation.VERTICAL);
      middleLayout.setPadding(Spacing.MEDIUM_TOP);
      
      // Labels are created empty; showRecord supplies their text.
      titleLabel = context.newLabel("", 0);
      middleLayout.addWidget(titleLabel);
      
      noteLabel = context.newLabel("", 0);
      noteLabel.setStyle(TextStyle.CAPTION_SUMMARY);
      middleLayout.addWidget(noteLabel);
      
      eventLabel = context.newLabel("", 0);
      eventLabel.setStyle(TextStyle.CAPTION_SUMMARY);
      middleLayout.addWidget(eventLabel);
      
      ageLabel = context.newLabel("", 0);
      ageLabel.setStyle(TextStyle.CAPTION_SUMMARY);
      middleLayout.addWidget(ageLabel);
      
      //Aligned to left or right
      if (leftAligned)
      {
         boxLayout.setSpacing(2);
         boxLayout.addWidget(thumbnail, Alignment.CENTRED);
         boxLayout.addWidget(middleLayout, Alignment.CENTRED);
      }
      else
      {
         boxLayout.setSpacing(1);
         boxLayout.addWidget(middleLayout, Alignment.CENTRED);
         boxLayout.addWidget(thumbnail, Alignment.CENTRED);
      }
      
      // The button is appended last in both alignments.
      boxLayout.addWidget(context.newStyledIconButton("phoenix_change_screens", IconSize.MEDIUM, IconTint.ACCENT), Alignment.CENTRED);
      
      return boxLayout;     
   }
   
   public void showRecord(DevelopmentalFirstType type, ChildDevelopmentalFirst record)
   {
      // The image is set first in both cases, including a null record.
      ChildDevelopmentalFirst.showImageFor(record, type, thumbnail);
      
      if (record == null)
      {
         // No record yet
         String recordLabel = type.getName();
         
         titleLabel.setText(recordLabel);
         // The hints are cleared so nothing from an earlier showRecord call on this cell remains.
         ageLabel.setHint("");
         eventLabel.setHint("");
         noteLabel.setHint("");
      }
      else
      {
         String recordLabel = record.getDisplayName();
         
         titleLabel.setText(recordLabel);
         
         String eventLabelName = record.getDEvent().getDescription();
         eventLabel.setHint(eventLabelName);
         
         String ageLabelName = record.getPatient().describeAgeAt(record.getDtEvent());
         // Example: a describeAgeAt result of "1y 5m" becomes "Aged 1y 5m" through the translated
         // template; a blank result clears the age hint.
         if (!StringUtils.isBlank(ageLabelName))
         {
            String translatedAge = TranslationCalls.translateWithContextAndArg("Aged {0}", 
                  "E.g. Aged 4w, or Aged 1y 5m", 
                  ageLabelName);
            ageLabel.setHint(translatedAge);
         }
         else
         {
            ageLabel.setHint("");
         }
         
         String noteLabelName = record.getNoteText();
         noteLabel.setHint(noteLabelName);
      }
      
      // Grey out record if there is no record to show
      thumbnail.setPxEnabled(record != null); 
      titleLabel.setPxEnabled(record != null); 
      eventLabel.setPxEnabled(record != null); 
      ageLabel.setPxEnabled(record != null);
   }

}
