/*
 * Panel for performing one care plan instruction inside a CarePlanActivityScreen. It shows a
 * Performed box, the instruction's note text, a notes field, a message when the linked template
 * cannot be found, and a button that opens the linked template or questionnaire. The panel is its
 * own source object for Performed and Notes, and it reports them through the CarePlanSource
 * getters. buildLayout must run before initialise, which attaches the Performed listener and sets
 * the first visibility. refreshVisibility runs again on each tick change and after completion,
 * which comes back through PerformCompletionCallback for templates and PerformRefreshRunnable for
 * questionnaires.
 */
package app.clinical;

public class CarePlanPerformScreen extends CompoundWidgetBase 
        implements CarePlanSource, SelectionListener, SourceObject
{
   private CarePlanInstruction carePlanInstruction = null;
   private Template template = null;
   // Set once the linked template or questionnaire has been completed
   boolean hasCompletedTemplate = false;
   
   private boolean performed = false;
   private String notes = "";
   
   EditableText performedControl = null;
   private TextInput notesField = null;
   TextView notAvailableLabel  = null;
   ButtonWidget completeButton = null;
 
   public CarePlanPerformScreen(MobileScreen baseScreen,  CarePlanInstruction carePlanInstruction)
   {
      super(baseScreen);

      this.carePlanInstruction = carePlanInstruction;
      // The template is looked up once here. A set id that finds nothing leaves template null,
      // which isTemplateMissing then reports.
      String s = carePlanInstruction.getTemplateId();
      if (!StringUtils.isEmpty(s))
      {
         template = Template.getLatestByUniqueId(s);
      }
      final String uniqueId = carePlanInstruction.getUniqueId();
      // The key includes the instruction uid, so each instruction's panel gets its own key.
      this.setShadowMapKey("PxSCarePlanPerform_InstructionLayout_" + uniqueId);
   }



   @Override
   protected ActionableLayout buildLayout(MobileScreen screen)
   {
      DelegatingLayout panel = screen.newSectionLayout(Orientation.VERTICAL);
      
      // The checkbox is labelled with the instruction's location name.
      performedControl = screen.newDataSourceById(carePlanInstruction.getLocationName());
      performedControl.setSourceObject(this);
      performedControl.setSourceProperty("Performed");
      panel.add(performedControl);
      
      String s = carePlanInstruction.getNoteText2();
      // The instruction's note text is shown as the hint of a caption-styled label.
      TextView h = screen.newStyledBodyLabel(0);
      h.setHint(s);
      h.setStyle(TextStyle.CAPTION_SUMMARY);
      panel.add(h);
      
      notesField = screen.newTextFieldTx(true, "Notes");
      notesField.setMaximumLength(6000);
      notesField.setSourceObject(this);
      notesField.setSourceProperty("Notes");
      panel.add(notesField);
      
      notAvailableLabel = screen.newLabelTranslatedStyled("The linked template or questionnaire is not available or has not yet been downloaded.", 0);
      notAvailableLabel.setStyle(TextStyle.CAPTION_SUMMARY);
      panel.add(notAvailableLabel);
      
      // The title is fixed at build time here, but refreshVisibility resets it every time it runs.
      completeButton = screen.newButton(ButtonEmphasis.HIGH_EMPHASIS, buildTemplateTitle(), "CompleteTemplate");
      panel.add(completeButton);
      
      return panel;
   }

   /**
    * Returns the template's name, prefixed when it has been completed.
    */
   private String buildTemplateTitle()
   {
      // No template is linked or it is not available
      if (template == null)
      {
         return "";
      }
      String s = "";
      if (hasCompletedTemplate)
         s = TranslationCalls.translate("(Completed) - ");
      // E.g. a completed template named Diet gives "(Completed) - Diet", with the prefix
      // translated.
      return s + template.getName2();
   }

   /**
    * The template is neither a template nor a questionnaire.
    */
   private void reportUnexpectedTemplate()
   {
      // Only logs. openTemplate opens nothing for such a type.
      String s = template.getTypeDescription();
      final String carePlanInstructionUid = carePlanInstruction.getUniqueId();
      final String templateUid = template.getUniqueId();
      Log.debug("Unexpected template type for care plan instruction " + 
            s + ", instructionUid: " + carePlanInstructionUid + ", templateUid: " + templateUid);
   }
   

   /**
    * See {@link CarePlanPerformScreen#refreshVisibility()}.
    * A template id is set but no template was found for it.
    */
   private boolean isTemplateMissing()
   {
      final String s = carePlanInstruction.getTemplateId();
      // True only when an id is set but the constructor's lookup returned null. An instruction
      // with no id never counts as missing.
      return template == null && !StringUtils.isEmpty(s);
   }

   @Override
   public void initialise()
   {
      super.initialise();
      // Added only here, after buildLayout has created performedControl.
      performedControl.addSelectionListener(this);

      refreshVisibility();
   }

   /**
    * This runs toggling the visibility (check box) "Performed", and on initialisation. 
    */
   public void refreshVisibility()
   {
      // Show the notes field if the checkbox is ticked
      notesField.setVisible(performed);
      // The not-available message depends only on the lookup, not on the checkbox.
      notAvailableLabel.setVisible(isTemplateMissing());
      // Show completion button if the template is available and checked 
      // or if it has already been completed
      boolean b = (performed && template != null) || hasCompletedTemplate;
      // E.g. ticked with a found template shows the button; unticked but already completed still
      // shows it; ticked with no template hides it.
      completeButton.setVisible(b);
      // The text is reset on each refresh so the completed prefix appears once
      // hasCompletedTemplate is set.
      completeButton.setText(buildTemplateTitle());
   }

   @Override
   public boolean handleAction(String action)
   {
      if (action.equals("CompleteTemplate"))
      {
         openTemplate();
         return true;
      }
      return super.handleAction(action);
   }

   private void openTemplate()
   {
      // The owning screen must be a CarePlanActivityScreen, or this cast throws a
      // ClassCastException. Both completion callbacks need that screen.
      CarePlanActivityScreen screen = (CarePlanActivityScreen)getScreen();
      int type = template.getType();
      // 0: template
      if (type == 0)
      {
         PerformCompletionCallback callback = new PerformCompletionCallback(CarePlanPerformScreen.this, screen);
         // The template is shown without saving. PerformCompletionCallback later closes the
         // template screen and refreshes this panel.
         TemplateLauncher.showWithoutSaving(template, callback);
      }
      // 1: questionnaire
      else if (type == 1)
      {
         // We shouldn't be able to redo a questionnaire
         if (hasCompletedTemplate)
         {
            Messages.showWarning(TranslationCalls.translate("You have already completed this questionnaire. If you want to change your answers, you must cancel this care plan performance and record the data again."));
            return;
         }
         // The patient save is skipped on completion. PerformRefreshRunnable then marks the
         // questionnaire completed and refreshes this panel.
         QuestionnaireFlow qF = new QuestionnaireFlow(template, null, null);
         qF.setOnCompletionRunnable(new PerformRefreshRunnable(CarePlanPerformScreen.this, screen));
         qF.setSkipPatientSaveOnCompletion(true);
         qF.start();
      }
      else
      {
         reportUnexpectedTemplate();
      }
   }

   public void markPerformed()
   {
      performed = true;
      // The control is refreshed so it shows the new tick, and visibilities are then updated to
      // match. Assigning performed alone would update neither.
      performedControl.refresh();
      refreshVisibility();
   }

   /**
    * True if the given template is this one's and it has been completed.
    */
   public boolean matchesTemplate(Template ax)
   {
      if (template == null)
         return false;
      // Equality goes through ObjectContractTests.areEqual. A matching template that has not been
      // completed still returns false.
      if (ObjectContractTests.areEqual(ax, this.template) && hasCompletedTemplate)
      {
         return true;
      }
      return false;
   }

   // ===== Properties
   public boolean getPerformed()
   {
      return performed;
   }
   public void setPerformed(boolean b)
   {
      performed = b;
   }
   
   public String getNotes()
   {
      return notes;
   }
   public void setNotes(String s)
   {
      notes = s;
   }

   public Template getTemplate()
   {
      return template;
   }


   public void setHasCompletedTemplate(boolean hasCompletedTemplate)
   {
      this.hasCompletedTemplate = hasCompletedTemplate;
   }



   @Override
   public void onSelect(DataConnect dci)
   {
      // Only the Performed checkbox is listened to, and anything else is logged.
      if (dci == performedControl)
         refreshVisibility();
      else
         Log.debug("Unexpected dataConnect " + dci);
   }



   @Override
   public boolean getCarePlanPerformed()
   {
      // Same value as getPerformed, exposed through CarePlanSource.
      return performed;
   }



   @Override
   public String getInstructionNote()
   {
      return notes;
   }



   @Override
   public CarePlanInstruction getCarePlanInstruction()
   {
      return carePlanInstruction;
   }
}
