/*
 * Shows one widget for each mandatory scoring item that has no recorded value, and asks the user
 * to pick a reason for each. The constructor builds a perform item and a widget for every
 * mandatory item, and createLayout later lays those widgets out. When the user presses "Next",
 * every widget is validated. Once all have a reason, the reasons are copied onto their perform
 * items and escalation rules are applied with the stored session, navigator and application.
 */
package app.clinical;

public class MandatoryItemsScreen extends MobileScreen {
   
   /**
    * Holds MissingScoreItemWidget instances in the order of the mandatory items. loadItems must
    * fill it before createLayout, validateScreen or isReady read it.
    */
   private DataList          items       = new DataList();
   private ScoringGroup      session     = null;
   private ActionItem        navigator   = null;
   private StringList        application = null;
   
   public MandatoryItemsScreen(ScoringGroup sess, ScoringGroupPerform perform, 
         DataList mandatoryItems, ActionItem ni, StringList app) {
      
      session = sess;
      navigator = ni;
      application = app;
      
      loadItems(perform, mandatoryItems);
      
      setTitleTx2("Mandatory Items");      
   }
   
   /**
    * Each mandatory item becomes a new ScoringGroupPerformItem for the current event. That item is
    * added to the DataList returned by the patient's getEventList, and the widget keeps a
    * reference to it so the chosen reason can be written back later.
    */
   private void loadItems(ScoringGroupPerform perform, DataList mandatoryItems) {
      Patient patient = PatientCache.getPatientForSwitch();
      Event currentEvent = patient.getCurrentEvent();
      DataList eventContents = (DataList) patient.getEventList();
      items = new DataList();
      for (int i = 0; i < mandatoryItems.size(); i++) {
         ScoringGroupItem mandatoryItem = (ScoringGroupItem) mandatoryItems.get(i);
         ScoringGroupPerformItem mandatoryPerformItem = ScoringGroupPerformItem.createFor(mandatoryItem, perform, currentEvent);
         eventContents.add(mandatoryPerformItem);
         String itemLabel = mandatoryItem.getLabel();
         MissingScoreItemWidget itemWidget = new MissingScoreItemWidget(this, itemLabel, mandatoryPerformItem);
         items.add(itemWidget);
      }
   }
   
   protected Toggleable createLayout() {

      BoxLayout2 w = newFlexRow(Orientation.VERTICAL);
      
      String t = "The following fields are mandatory. Please record these by returning to the " +
                 "template or select a reason for not recording this information.";
      w.add(newLabelTranslatedStyled(t, 0), Alignment.CENTRED);

      // The platform wrapper is cleared before prepareLayout on each widget, then the widget is
      // added below the instruction label.
      for (int i = 0; i < items.size(); i++) {
         MissingScoreItemWidget item = (MissingScoreItemWidget) items.get(i);
         item.setPlatformWrapper(null);
         item.prepareLayout();
         w.add(item);
      }
      
      setFloatingActionButtonTx("Next");
      return w;
   }
   
   /**
    * "Next" is always consumed (returns true), even when validation fails, so the user stays on
    * the screen and sees the error text. Any other command is logged and returns false.
    */
   public boolean handleCustomButton(String actionCommand) {
      if (actionCommand.equals("Next")) {
         if (validateScreen()) {
            isReady();
         }
         return true;
      }
      Log.debug("Unexpected actionCommand ["+actionCommand+"]");
      return false;
   }
   
   /**
    * The loop does not stop at the first failure, so every widget without a reason gets its own
    * error text. For example, with three items and two left blank, both blank ones are marked and
    * the method returns false.
    */
   public boolean validateScreen() {
      boolean success = true;
      for (int i = 0; i < items.size(); i++) {
         MissingScoreItemWidget item = (MissingScoreItemWidget) items.get(i);
         boolean hasSelection = !StringUtils.isEmpty(item.getReasonMissingScoreUid());
         if (!hasSelection) {
            item.setErrorText("You must select a reason.");
            success = false;
         }
      }
      return success;
   }
   
   /**
    * Only called after validateScreen has succeeded, so every widget has a non-empty reason UID to
    * copy. The escalation call gets a copy of the navigator, not the stored instance.
    */
   private void isReady() {
      Patient patient = PatientCache.getPatientForSwitch();
      Event currentEvent = patient.getCurrentEvent();
      for (int i = 0; i < items.size(); i++) {
         MissingScoreItemWidget item = (MissingScoreItemWidget) items.get(i);
         ScoringGroupPerformItem performItem = item.getPerformItem();
         performItem.setReasonNotRecorded(item.getReasonMissingScoreUid());
      }
      EscalationRules.applyEscalations(ActionItem.copyOf(navigator), session, patient, application);
   }
}
