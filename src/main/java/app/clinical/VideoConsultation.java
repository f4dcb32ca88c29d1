package app.clinical;

/**
 * Builds the URL used to authenticate for a video consultation and joins a
 * consultation in the background.
 */
public class VideoConsultation implements PatientApiConstants {
  public static String getBaseUrl() {
    return Session2.getEnvironmentHost() + "/" + "VideoConsultation" + "/"
        + "Authenticate" + "?";
  }

  /**
   * For host H this gives
   * "H/VideoConsultation/Authenticate?videoConsultationId=C&videoConsultationPersonId=P".
   */
  public static String buildAuthenticateUrl(String consultationId,
      String personId) {
    return getBaseUrl() + "videoConsultationId" + "=" + consultationId
        + "&" + "videoConsultationPersonId" + "=" + personId;
  }

  public static void joinConsultation(Appointment5 theConsultation) {
    // Authentication runs in the background, and VideoConsultationJoiner consumes its result.
    BackgroundTasks.runInBackground(new AuthenticateTask(theConsultation),
        new VideoConsultationJoiner(), "Joining Video Consultation");
  }
}
