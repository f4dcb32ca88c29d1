package uk.gov.nhse.vascard;

/**
 * Stand-in for the NHS smart-card middleware: the digest that HSVASCardSign.GenerateHashDigest fills in.
 */
public class HashResult {

	public byte[] hashValue;
}
