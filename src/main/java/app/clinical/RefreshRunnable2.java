package app.clinical;

/**
 * Run when access removal completes, to rebuild the family list.
 */
class RefreshRunnable2 implements Runnable {
	final FamilyListPanel referrals;

	RefreshRunnable2(FamilyListPanel referrals) {
		this.referrals = referrals;
	}

	@Override
	public void run() {
		this.referrals.refresh();
	}
}
