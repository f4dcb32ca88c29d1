/*
 * Decides whether an episode of care is shown and returns a Boolean for use as a transformer. An
 * episode is hidden when it is closed, when its organisation is a patient app, or when it is
 * long-term and restricted episodes are excluded. It is also hidden when the user has changed and
 * the background patient has online access but has nothing found for that organisation.
 */
package app.clinical;

/**
 * Filters the episodes of care that should be shown
 */
class VisibilityFilter
  extends Transformer
{
  final boolean includeRestricted;
  final PatientRecord context;

  VisibilityFilter(PatientRecord patient, boolean z) {
    super();
    context = patient;
    includeRestricted = z;
  }

  public Boolean isVisibleFor(CareEpisode episode) {
    if (!episode.isOpen()) return Boolean.FALSE;
    Organisation organisation = episode.getOrganisation();
    if (organisation.isPatientApp()) return Boolean.FALSE;
    if (!includeRestricted && episode.isLongTerm()) return Boolean.FALSE;
    final PatientRecord patient = PatientCache.getBackgroundPatient();
    boolean isEpisodeOfCareMainUser
      = !Session2.isUserChanged()
      || !patient.hasOnlinePatientAccess()
      || patient.findByOrganisation(organisation) != null;
    if (!isEpisodeOfCareMainUser)
    {
      return Boolean.FALSE;
    }
    return Boolean.TRUE;
  }

  @Override
  public Object transform(Object x) {
    return isVisibleFor((CareEpisode)x);
  }
}
