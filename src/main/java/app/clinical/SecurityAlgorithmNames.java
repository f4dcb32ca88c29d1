package app.clinical;

/**
 * Constant algorithm and security protocol names.
 */
public interface SecurityAlgorithmNames {
	/** OpenId protocol identifier. */
	String OPEN_ID = "OpenId";

	/** Apple Push Notification Service protocol identifier. */
	String APNS_SERVICE = "Apple Push Notification Service";

	/** Alipay API protocol identifier. */
	String ALIPAY_API = "Alipay API";

	/** RSA cryptographic algorithm name. */
	String RSA = "RSA";

	/** Elliptic Curve Cryptography algorithm name. */
	String EC = "EC";
}
