package app.clinical;

/**
 * A Transformer implementation returning where an episode of care was transferred to
 */
class RecordTextKey
  extends Transformer
{
  final PatientRecord context;

  RecordTextKey(PatientRecord patient) {
    super();
    context = patient;
  }

  public String textOf(CareEpisode episode) {
    return episode.getTransferredToOrgId();
  }

  @Override
  public Object transform(Object x) {
    // Maps each care episode to where it was transferred to. Other element types fail the cast.
    return textOf((CareEpisode)x);
  }
}
