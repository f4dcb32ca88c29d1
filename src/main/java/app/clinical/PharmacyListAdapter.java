/*
 * Shows pharmacies as photo cards with the address and an optional distance. Selecting one asks
 * the owning ChangePharmacyScreen to change to it, so the adapter's screen must be that class.
 */
package app.clinical;

class PharmacyListAdapter extends ItemList<PhotoCard, Pharmacy> {
	public PharmacyListAdapter(MobileScreen screen) {
		super(screen, new DataList());
	}

	@Override
	public PhotoCard createView(MobileScreen screen, int viewType) {
		return new PhotoCard(screen, true, false, false);
	}

	@Override
	public void bindView(PhotoCard card, Pharmacy pharmacy) {
		card.setImage("pharmacy");
		card.setTitle(pharmacy.getDisplayName());
		String text = pharmacy.getAddressText();
		// The distance text goes on a new line only when the raw distance is not blank.
		if (!StringUtils.isBlank(pharmacy.getDistance())) {
			String distanceText = pharmacy.getDistanceText();
			text = TempBuffers.concatAll(text, "\r\n", distanceText);
		}
		card.setSubtitle(text);
	}

	@Override
	public String getActionLabel(Pharmacy pharmacy) {
		// The label is "ChangePharmacy:" plus the ODS code, which is empty for a null pharmacy.
		return TempBuffers.concat("ChangePharmacy:", ChangePharmacyScreen.pharmacyCode(pharmacy));
	}

	@Override
	public void onItemSelected(Pharmacy pharmacy) {
		((ChangePharmacyScreen) getScreen()).changePharmacy(pharmacy);
	}

	@Override
	public String getGhostText() {
		return "";
	}
}
