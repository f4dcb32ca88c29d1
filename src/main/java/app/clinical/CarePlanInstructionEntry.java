/*
 * Editable copy of one care plan instruction. The constructor snapshots the instruction's location
 * name, note text, response choice and template id, and the setters let a form change them.
 * writeTo passes these values, with placement and the deleted flag, to CarePlanInstruction.amend
 * and merges the result into the patient's care plan instructions. valid and cachedTopComponent
 * are plain holders with no logic here, and getLinkedTemplateOrQuestionnaireDesc formats the
 * linked template for display through buildDescription.
 */
package app.clinical;

public final class CarePlanInstructionEntry implements SourceObject
{
   private CarePlanInstruction carePlanInstruction = null;
   private boolean valid = true;
   private Toggleable cachedTopComponent = null;
   
   private String instructionName = "";
   private String patientViewText = "";
   
   private PrunitChoice prunitChoiceResponsibility = null;

   
   private String templateOrQuestionnaireUid = "";

   private long placement = 0L;
   private boolean deleted = false;


   /**
    * Every editable value is read from the instruction once, here. Later changes to the
    * instruction are not picked up by this entry's fields.
    */
   public CarePlanInstructionEntry(CarePlanInstruction carePlanInstruction, long placement)
   {
      this.carePlanInstruction = carePlanInstruction;
      this.placement = placement;
      instructionName = carePlanInstruction.getLocationName();
      patientViewText = carePlanInstruction.getNoteText2();
      prunitChoiceResponsibility = carePlanInstruction.getResponseChoice();
      templateOrQuestionnaireUid = carePlanInstruction.getTemplateId();
   }

   public void writeTo(Patient patient)
   {
      // amend receives the original instruction plus every edited value, including deleted, and
      // returns a DataList that mergeInstructions folds into the patient's list. The patient is
      // unchanged until this runs.
      DataList y = CarePlanInstruction.amend(carePlanInstruction, instructionName, deleted, prunitChoiceResponsibility, patientViewText, 
    		  placement, templateOrQuestionnaireUid);
      CarePlanInstruction.mergeInstructions(patient.getCarePlanInstructions(), y);
   }


   public String getDescription()
   {
      return carePlanInstruction.getDeleteMessage(true);
   }

   public String getLinkedTemplateOrQuestionnaireDesc()
   {
      // Looks up the latest template for the current uid on each call, so an edited uid is
      // reflected at once.
      Template template = Template.getLatestByUniqueId(templateOrQuestionnaireUid);
      return buildDescription(templateOrQuestionnaireUid, template);
   }

   /**
    * Static, so a caller that already holds a uid and a looked-up template can build the text
    * without an entry.
    */
   public static String buildDescription(String templateOrQuestionnaireUid, Template template) 
   {
      // The blank-uid check comes first, so a blank uid gives the not-selected text even if a
      // template is passed. A set uid with no template gives the unknown text. Otherwise the
      // result is type description, ": " and name, e.g. "Questionnaire" and "Diet" give
      // "Questionnaire: Diet".
      if (StringUtils.isBlank(templateOrQuestionnaireUid))
         return TranslationCalls.translate("No template or questionnaire selected");
      
      if (template == null)
        return TranslationCalls.translate("[Unknown template or questionnaire]");
      
      String typeDescription = template.getTypeDescription();
      String name2 = template.getName2();
      return StringUtils.concat(typeDescription, ": ", name2);
   }

   public boolean getValid()
   {
      return valid;
   }
   public void setValid(boolean valid)
   {
      this.valid = valid;
   }
   public Toggleable getCachedTopComponent()
   {
      return cachedTopComponent;
   }
   public void setCachedTopComponent(Toggleable cachedTopComponent)
   {
      this.cachedTopComponent = cachedTopComponent;
   }
   public String getInstructionName()
   {
      return instructionName;
   }
   public void setInstructionName(String instructionName)
   {
      this.instructionName = instructionName;
   }
   public String getPatientViewText()
   {
      return patientViewText;
   }
   public void setPatientViewText(String patientViewText)
   {
      this.patientViewText = patientViewText;
   }
   public PrunitChoice getPrunitChoiceResponsibility()
   {
      return prunitChoiceResponsibility;
   }
   public void setPrunitChoiceResponsibility(PrunitChoice prunitChoiceResponsibility)
   {
      this.prunitChoiceResponsibility = prunitChoiceResponsibility;
   }
   public String getTemplateOrQuestionnaireUid()
   {
      return templateOrQuestionnaireUid;
   }
   public void setTemplateOrQuestionnaireUid(String templateOrQuestionnaireUid)
   {
      this.templateOrQuestionnaireUid = templateOrQuestionnaireUid;
   }
   public long getPlacement()
   {
      return placement;
   }
   public void setPlacement(long placement)
   {
      this.placement = placement;
   }
   public boolean getDeleted()
   {
      return deleted;
   }
   public void setDeleted(boolean deleted)
   {
      this.deleted = deleted;
   }
}
