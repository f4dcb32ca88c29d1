/*
 * A Runnable that refreshes the family list panel it was given whenever it runs.
 */
package app.clinical;

class FamilyListRefresh implements Runnable {
	final FamilyListPanel referrals;

	FamilyListRefresh(FamilyListPanel referrals) {
		this.referrals = referrals;
	}

	@Override
	public void run() {
		this.referrals.refresh();
	}
}
