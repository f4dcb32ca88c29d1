package app.clinical;

/**
 * A Transformer implementation returning where an episode of care was transferred to
 */
class ClinicalTextKey
  extends Transformer
{
  final PatientRecord context;

  ClinicalTextKey(PatientRecord patient) {
    super();
    context = patient;
  }

  public String textOf(CareEpisode episode) {
    return episode.getTransferredToOrgId();
  }

  /**
   * Maps each care episode to where it was transferred to. Other element types fail the cast.
   */
  @Override
  public Object transform(Object x) {
    return textOf((CareEpisode)x);
  }
}
