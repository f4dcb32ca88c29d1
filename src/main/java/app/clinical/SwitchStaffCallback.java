/*
 * Handles the String result of a family account switch: an empty string ends handling, null
 * finishes the stored mode, and any other message checks the mode, rebuilds the list and shows a
 * notification.
 */
package app.clinical;

class SwitchStaffCallback implements Callback {
	final int progressId;
	final FamilyListPanel familyListPanel;

	SwitchStaffCallback(FamilyListPanel familyListPanel, int mode) {
		this.familyListPanel = familyListPanel;
		this.progressId = mode;
	}

	public void onSwitched(String message) {
		if (StringUtils.areEqual(message, ""))
			return;

		if (message != null) {
			FamilyMemberSwitcher.checkMode(progressId);
			familyListPanel.refresh();
			Messages.showNotification(message);
		} else
			FamilyMemberSwitcher.finishMode(progressId);

	}

	@Override
	public void accept(Object result) {
		onSwitched((String) result);
	}
}
