/*
 * A Transformer mapping a Team to its OrgId through getLocationName; Team exposes it as
 * ORG_ID_EXTRACTOR.
 */
package app.clinical;

final class TeamOrgIdExtractor extends Transformer
{
  TeamOrgIdExtractor() {}

  public String extract(Team item) {
    return item.getLocationName();
  }

  @Override
  public Object transform(Object item)
  {
    return extract((Team)item);
  }
}
