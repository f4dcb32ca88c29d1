package uk.gov.nhse.vascard;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.List;

/**
 * Stand-in for the NHS smart-card middleware (Windows-only, served by no registry). While the system
 * property vascard.stub.pin is set it shows one reader holding a software card: an RSA key made at
 * InitSigningEnvironment, unlocked by that PIN; while it is unset there is no card (no reader).
 * Codes: 0 is success, as the middleware's; IsSmartCardPinValid gives 1 for a valid PIN.
 */
public class HSVASCardSign {

	public static final String READER = "Stand-in smart card reader 0";
	private static final int CALG_SHA1 = 32772;
	private static final byte[] SHA1_DIGEST_INFO = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};

	private KeyPair card;
	private long nextHandle = 1;

	public int InitSigningEnvironment(int version) {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			card = generator.generateKeyPair();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/** The reader holds the card only while vascard.stub.pin is set (no card: no reader listed). */
	public int GetListOfAvailableSmartCardReaders(boolean cardPresentOnly, List readers) {
		if (System.getProperty("vascard.stub.pin") != null)
			readers.add(READER);
		return 0;
	}

	public int IsSmartCardPinValid(String reader, String pin) {
		String expected = System.getProperty("vascard.stub.pin");
		return READER.equals(reader) && expected != null && expected.equals(pin) ? 1 : 0;
	}

	public int OpenSmartCardCertificateStore(String reader, SCardCertStore store, int flags) {
		store.handle = nextHandle++;
		return READER.equals(reader) ? 0 : -1;
	}

	public int ObtainTheSigningCertificate(SCardCertStore store, SCardCertContext context, int flags) {
		if (store.handle == 0) {
			return -1;
		}
		context.handle = nextHandle++;
		return 0;
	}

	public int InitSigningSession(String reader, String pin, SCardCertContext context, int flags, SCardSigningSession session) {
		if (IsSmartCardPinValid(reader, pin) != 1 || context.handle == 0) {
			return -1;
		}
		session.handle = nextHandle++;
		return 0;
	}

	public int GenerateHashDigest(int algorithm, byte[] data, HashResult result) {
		try {
			if (algorithm != CALG_SHA1) {
				return -1;
			}
			result.hashValue = MessageDigest.getInstance("SHA-1").digest(data);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public int SigningSessionSignHashGeneratingPKCS1v1point5ByteArray(SCardSigningSession session, SCardCertContext context,
			int flags, int algorithm, byte[] hash, SignatureResult result) {
		try {
			if (session.handle == 0 || algorithm != CALG_SHA1) {
				return -1;
			}
			byte[] digestInfo = new byte[SHA1_DIGEST_INFO.length + hash.length];
			System.arraycopy(SHA1_DIGEST_INFO, 0, digestInfo, 0, SHA1_DIGEST_INFO.length);
			System.arraycopy(hash, 0, digestInfo, SHA1_DIGEST_INFO.length, hash.length);
			Signature rsa = Signature.getInstance("NONEwithRSA");
			rsa.initSign(card.getPrivate());
			rsa.update(digestInfo);
			result.signature = rsa.sign();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	public int UninitSigningSession(SCardSigningSession session) {
		session.handle = 0;
		return 0;
	}

	public int ReleaseTheSigningCertificate(SCardCertContext context) {
		context.handle = 0;
		return 0;
	}

	public int CloseSmartCardCertificateStore(SCardCertStore store) {
		store.handle = 0;
		return 0;
	}
}
