/*
 * Passes the StaffRole chosen in the user picker to addUser on the owning
 * EscalationParticipantsScreen, which adds it as a participant.
 */
package app.clinical;

class UserSelectCallback implements Callback
{   
   final EscalationParticipantsScreen screen;
   
   UserSelectCallback(EscalationParticipantsScreen screen)
   {
      this.screen = screen;
   }
   
   public void onUserSelected(StaffRole user)
   {
      screen.addUser(user);
   }

   @Override
   public void accept(Object value)
   {
      onUserSelected((StaffRole)value);
   }
}
