/*
 * Sends a video consultation start request for an appointment and returns the request object when
 * the call reports status 0, or null when there is no result or another status.
 */
package app.clinical;

final class AuthenticateTask implements Producer {
  /** The minimum information to obtain authentication. */
  AuthenticateTask(Appointment5 thePairing) {
    consultation = thePairing;
  }

  public StartVideoConsultation authenticate() {
    StartVideoConsultation authentication = new StartVideoConsultation(
        consultation);
    ServerCallResult result = ApiRequests.sendRequest(authentication);
    if (result == null || result.getStatus() != 0) {
      return null;
    }

    return authentication;
  }

  @Override
  public Object produce() {
    return authenticate();
  }

  final Appointment5 consultation;
}
