package uk.gov.nhse.vascard;

/**
 * Stand-in for the NHS smart-card middleware (not served by any registry): a handle wrapper that
 * HSVASCardSign fills in; a handle of 0 means not open.
 */
public class SCardCertStore {

	long handle;

	public long GetHandle() {
		return handle;
	}
}
