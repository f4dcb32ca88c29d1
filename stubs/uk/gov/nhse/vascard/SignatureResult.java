package uk.gov.nhse.vascard;

/**
 * Stand-in for the NHS smart-card middleware: the signature that HSVASCardSign fills in.
 */
public class SignatureResult {

	public byte[] signature;
}
