/*
 * Background producer for ChangePharmacyScreen.changePharmacy. It sends an update request with the
 * screen's patient id and the pharmacy code, where an empty code clears the nomination.
 */
package app.clinical;

class UpdatePharmacyCall implements Producer<ServerCallResult> {
	final String pharmacyCode;
	final ChangePharmacyScreen screen;

	UpdatePharmacyCall(ChangePharmacyScreen screen, String pharmacyCode) {
		this.screen = screen;
		this.pharmacyCode = pharmacyCode;
	}

	@Override
	public ServerCallResult produce() {
		return ApiRequests.sendRequest(new UpdatePharmacy(screen.patientId3, pharmacyCode));
	}
}
