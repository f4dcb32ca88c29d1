package app.clinical;

/**
 * Receives a StartVideoConsultation through accept. A null result, or one missing either uuid,
 * ends in the generic error message below.
 */
final class VideoConsultationJoiner implements Callback
{
  //----------------------------------------------------------------------

  public void joinConsultation(StartVideoConsultation rt)
  {
    if (rt != null)
    {
      String strContextUuid       = rt.getContextUuid();
      String strVideoConsultUuid  = rt.getVideoConsultationUuid();

      // The launch URL needs both uuids. If either is blank, the code falls through to the error
      // message.
      if ((StringUtils.isBlank(strContextUuid) == false) &&
          (StringUtils.isBlank(strVideoConsultUuid) == false))
      {
        // build the start url and show a modal dialog with the token code where the user can copy or reject the launch
        // once the code has been copied we can do the re-authentication & launch

        String strStartUrl = VideoConsultation.buildAuthenticateUrl(strVideoConsultUuid, strContextUuid);

        String strTokenCode = rt.getVerificationCode();
        // With a pass code, the launch waits for the dialog choice. Without one, the URL opens at
        // once.
        if (StringUtils.isBlank(strTokenCode) == false)
        {
          ConsultationLaunchAction sd = new ConsultationLaunchAction(this, strTokenCode, strStartUrl);

          Messages.showDialog(sd, "Pass Code",
                              "Your pass code for the video consultation is {0}. You will need this code " +
                                  "to start the consultation.", DataList.singleton(strTokenCode),
                              "Copy and Start", "Cancel", -1L);
        }
        else
        {
          Log.info("Launching Video Consultation URL: " + strStartUrl);
          CacheFacade.getStore().openUrl(strStartUrl, null, true, true);
        }
        // Skips the error message, which is only for null or incomplete input.
        return;
      }
    }
    Messages.showError("Could not join the video consultation. Please try again later.");
  }

  //----------------------------------------------------------------------

  public void accept(Object o)
  {
    // Any object that is not a StartVideoConsultation throws ClassCastException here. A null
    // passes through to the error path.
    joinConsultation((StartVideoConsultation)o);
  }
}
