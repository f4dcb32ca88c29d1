/*
 * Answers whether the signed-in staff member belongs to a given team. It is a Producer that
 * TeamMember.isCurrentUserInTeam runs through TaskRunner2, scanning the team's memberships for the
 * session's staff id.
 */
package app.clinical;

final class CurrentUserInTeamCheck implements Producer
{
  
  final String teamId;

  CurrentUserInTeamCheck(String teamId) {
    this.teamId = teamId;
  }

  public Boolean checkCurrentUserInTeam()
  {
    DataList members = TeamMember.getMembersByTeamId(teamId);
    for (int i = 0; i < members.size(); i++) {
      TeamMember member = (TeamMember)members.get(i);
      String memberId = member.getStaffUniqueId();
      if (Session2.getStaffUniqueId().equals(memberId)) {
        return Boolean.TRUE;
      }
    }


    return Boolean.FALSE;
  }

  @Override
  public Object produce()
  {
    return checkCurrentUserInTeam();
  }
}
