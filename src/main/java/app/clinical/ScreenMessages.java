package app.clinical;

/**
 * The messages the MobileScreen screens share when they load their data in the background: the
 * error of reloading the record they show, the warning that shows it, and the text of an empty
 * section.
 */
public final class ScreenMessages {

	private ScreenMessages() {
	}

	/**
	 * Reloads the background patient's record and returns its first error, or null when it
	 * loaded cleanly or there is no background patient. Runs off the UI thread, from loadData.
	 */
	public static String getRefreshErrorMessage() {
		String patientId = PatientCache.getBackgroundPatientId();
		if (patientId == null) {
			return null;
		}
		RecordContext context = PatientCache.retrievePatient(patientId, null, false);
		DataList errors = context == null ? null : context.getErrors();
		if (errors == null || errors.isEmpty()) {
			return null;
		}
		return String.valueOf(errors.get(0));
	}

	/**
	 * Shows the result of getRefreshErrorMessage, if it is an error; from onDataLoaded.
	 */
	public static void showErrorMessage(Object data) {
		if (data instanceof String && !((String) data).isEmpty()) {
			Messages.showWarning((String) data);
		}
	}

	/**
	 * The text of a record section with no entries: a section that is not available says so.
	 */
	public static String getEmptySectionMessage(boolean visibleByDefault) {
		if (visibleByDefault) {
			return TranslationCalls.translate("There are no entries in this section.");
		}
		return TranslationCalls.translate("This section is not available.");
	}

	/**
	 * Reloads the current screen's data, on the UI thread.
	 */
	public static void refreshScreen() {
		ThreadUtils.runOnUi(new Runnable() {
			@Override
			public void run() {
				ScreenNavigator.reload();
			}
		});
	}
}
