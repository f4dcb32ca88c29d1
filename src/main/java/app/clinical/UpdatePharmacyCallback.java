/*
 * Receives the update request's result and passes it to the screen along with the chosen pharmacy,
 * where null means the nomination was cleared.
 */
package app.clinical;

class UpdatePharmacyCallback implements Callback<ServerCallResult> {
	final Pharmacy pharmacy;
	final ChangePharmacyScreen screen;

	UpdatePharmacyCallback(ChangePharmacyScreen screen, Pharmacy pharmacy) {
		this.screen = screen;
		this.pharmacy = pharmacy;
	}

	@Override
	public void accept(ServerCallResult result) {
		screen.handleUpdateResult(result, pharmacy);
	}
}
