/*
 * A Transformer mapping a TeamMember to its team unique id; Team.getTeamsForStaff uses it through
 * TeamMember.TEAM_ID_EXTRACTOR.
 */
package app.clinical;

final class TeamIdExtractor extends Transformer
{
  TeamIdExtractor() {}
  
  public String extract(TeamMember item) {
    return item.getTeamUniqueId();
  }

  @Override
  public Object transform(Object item)
  {
    return extract((TeamMember)item);
  }
}
