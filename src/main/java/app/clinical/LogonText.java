package app.clinical;

/**
 * Texts shown for a logon through an OpenID service: the service's name and its error messages.
 */
public final class LogonText
{
	private LogonText()
	{
	}

	/** The name of the logon service for the given environment id, as shown to the user. */
	public static String getServiceName(int messageId)
	{
		switch (messageId)
		{
			case 4:
				return TranslationCalls.translate("NHS login (sandpit)");
			default:
				return TranslationCalls.translate("NHS login");
		}
	}

	/** The message for an OpenID error code reported by the service. */
	public static String getErrorMessage(int errorCode, int messageId)
	{
		String service = getServiceName(messageId);
		switch (errorCode)
		{
			case 1:
				return TranslationCalls.translateWithArg("Your {0} details could not be verified. Please try again.", service);
			case 2:
				return TranslationCalls.translateWithArg("Logging in with {0} was cancelled.", service);
			case 3:
				return TranslationCalls.translateWithArg("Your {0} account is not linked to a medical record. Please contact your healthcare provider.", service);
			default:
				return TranslationCalls.translateWithArgs("There was an error logging in with {0} (error {1}). Please try again later.", service, Integer.valueOf(errorCode));
		}
	}
}
