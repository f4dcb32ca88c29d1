package app.windows.util;

import java.util.Arrays;

import app.clinical.Log;
import app.clinical.DataList;

import uk.gov.nhse.vascard.HSVASCardSign;
import uk.gov.nhse.vascard.HashResult;
import uk.gov.nhse.vascard.SCardCertContext;
import uk.gov.nhse.vascard.SCardCertStore;
import uk.gov.nhse.vascard.SCardSigningSession;
import uk.gov.nhse.vascard.SignatureResult;

/**
 * Card signer used when fingerprint mode is on. Any failure, including an exception, returns null.
 */
public class Mk2SmartCardSigner {

	/**
	 * Cached after the first successful init. A failed init leaves it null, so the next call
	 * retries.
	 */
	private static HSVASCardSign signer = null;

	/**
	 * Checks if smart card signing is supported by the software. This does not indicate whether there is a smart card present.
	 */
	public static boolean isSupported () {
		return true;
	}

	/**
	 * Checks if any smart card readers are available.
	 */
	public static boolean hasReaders () {
		return !listReaders().isEmpty();
	}

	public static byte[] sign (char[] pin, byte[] data) {

		byte[] signature = null;

		try {
			signature = signWithCard(pin, data);
		} catch (Throwable e) {
			Log.errorWithMessage(e, "Exception during Mk2 smart card signing");
		} finally {
			// Reset the pin array so that its contents don't stick around in memory
			Arrays.fill(pin, (char)0);
		}

		return signature;
	}

	private static HSVASCardSign getSigner () {
		if (signer == null) {
			HSVASCardSign sign = new HSVASCardSign();
			// Zero means success. Any other code discards the instance.
			int result = sign.InitSigningEnvironment(1);
			if (result != 0) {
				Log.debug("Failing to initialise signing environment. Result: " + result);
				sign = null;
			}
			signer = sign;
		}
		return signer;
	}

	private static boolean isPinValid (String reader, String pin) {
		int result = getSigner().IsSmartCardPinValid(reader, pin);
		// Only 1 counts as valid. 0 and -3 return false without being logged, and other codes are
		// logged.
		if (result !=1 && result != 0 && result != -3) {
			Log.debug("Error validating pin. Result: " + result + ". Reader: " + reader);
		}
		return (result == 1);
	}

	private static DataList listReaders () {
		DataList readers = new DataList();
		HSVASCardSign sign = getSigner();
		if (sign != null) {
			// A failed listing gives an empty list rather than a partial one.
			int result = sign.GetListOfAvailableSmartCardReaders (true, readers);
			if (result != 0) {
				Log.info("Failed to get list of smart card readers (might just be card not inserted). Result: " + result);
				readers = new DataList();
			}
		}
		return readers;
	}

	private static byte[] signWithCard (char[] pin, byte[] data) {

		HSVASCardSign signer = getSigner();
		byte[] signature;
		SCardCertStore store = null;
		SCardSigningSession session = null;
		SCardCertContext context = null;

		try {
			// Pick the first reader from the list
			DataList readers = listReaders();
			if (readers.size() == 0) {
				Log.info("No smart card readers available");
				return null;
			}
			String reader = (String) readers.get(0);

			String pinString = new String(pin);
			// The PIN is checked before the store is opened, so a wrong PIN stops before any card
			// handle exists.
			if (!isPinValid(reader, pinString)) {
				Log.info("Smart card PIN validation failed");
				return null;
			}

			// Create the store wrapper
			store = new SCardCertStore();

			int result = signer.OpenSmartCardCertificateStore (reader, store, 0);
			if (result != 0) {
				Log.info("Failed to open smart card certificate store - result = " + result);
				return null;
			}

			// Get the signing certificate
			// Create the container
			context = new SCardCertContext();

			result = signer.ObtainTheSigningCertificate (store, context, 0);
			if (result != 0) {
				Log.info("Failed to get signing certificate from smart card - result = " + result);
				return null;
			}

			// Init signing session
			// Create the signing session wrapper
			session = new SCardSigningSession();

			result = signer.InitSigningSession (reader, pinString, context, 0, session);
			if (result != 0) {
				Log.debug("Failed to init smart card signing session - result = " + result);
				return null;
			}

			// Hash the data (32772 = CALG_SHA1)
			HashResult digest = new HashResult();
			result = signer.GenerateHashDigest (
					32772,
					data,
					digest);
			if (result != 0) {
				Log.debug ("GenerateHashDigest failed. Error Code: " + result);
				return null;
			}

			byte[] hash = digest.hashValue;

			// Perform the actual signing
			// Create the container for the signature
			SignatureResult sigResult = new SignatureResult();

			result = signer.SigningSessionSignHashGeneratingPKCS1v1point5ByteArray (
					session,
					context,
					0,
					32772,
					hash,
					sigResult);
			if (result != 0) {
				Log.debug ("SigningSessionSignHashGeneratingPKCS1v1point5ByteArray failed. Error Code: " + result);
				return null;
			}

			signature = sigResult.signature;

		} finally {

			// Clean up any resources used during the signing
			if(session != null && session.GetHandle() != 0) {
				signer.UninitSigningSession(session);
			}

			if(context != null && context.GetHandle() != 0) {
				signer.ReleaseTheSigningCertificate(context);
			}

			if(store != null && store.GetHandle() != 0) {
				signer.CloseSmartCardCertificateStore(store);
			}
		}

		return signature;
	}
}
