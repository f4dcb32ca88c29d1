package app.clinical;

/**
 * A holder for the encryption scheme used for local files
 */
public final class StreamEncryptor {
	/**
	 * Null until setProvider is called. Callers use it without a check.
	 */
	private static EncryptionScheme provider = null;

	public static void setProvider(EncryptionScheme provider) {
		StreamEncryptor.provider = provider;
	}

	public static EncryptionScheme getProvider() {
		return provider;
	}

}
