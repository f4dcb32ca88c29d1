/*
 * Receives the Boolean result of recording an escalation outcome, sets the screen's root flag to
 * its negation and pops the navigator.
 */
package app.clinical;

class OutcomeCallback implements Callback
{
   final EscalationTaskScreen screen; 
   
   OutcomeCallback(EscalationTaskScreen screen)
   {
      this.screen = screen;
   }
   
   public void onOutcomeRecorded(Boolean value)
   {
      screen.setRootScreen(!value);
      ScreenNavigator.pop();
   }

   @Override
   public void accept(Object value)
   {
      onOutcomeRecorded((Boolean)value);
   }
}
