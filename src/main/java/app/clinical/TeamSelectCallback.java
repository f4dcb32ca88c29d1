/*
 * Forwards the team unique id chosen in the team picker to the owning
 * EscalationParticipantsScreen, whose addTeam creates participants for that team's members.
 */
package app.clinical;

class TeamSelectCallback implements Callback
{
   final EscalationParticipantsScreen screen;
   
   TeamSelectCallback(EscalationParticipantsScreen screen)
   {
      this.screen = screen;
   }
   
   public void onTeamSelected(String teamUniqueId)
   {
      screen.addTeam(teamUniqueId);                                    
   }

   @Override
   public void accept(Object value)
   {
      onTeamSelected((String)value);
   }
}
