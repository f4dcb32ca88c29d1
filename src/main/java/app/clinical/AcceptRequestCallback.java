/*
 * Takes the String result of a share request, rebuilds the family list, and shows the message only
 * when it is non-empty.
 */
package app.clinical;

class AcceptRequestCallback implements Callback {
	final FamilyListPanel familyListPanel;


	AcceptRequestCallback(FamilyListPanel familyListPanel) {
		this.familyListPanel = familyListPanel;
	}

	public void onAccepted(String message) {
		familyListPanel.refresh();
		if (!StringUtils.isEmpty(message))
			Messages.showInfo(message);
	}

	@Override
	public void accept(Object result) {
		onAccepted((String) result);
	}
}
