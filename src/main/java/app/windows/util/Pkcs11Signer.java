/*
 * Signs data with an RSA private key held on a PKCS#11 token, or hands each public call to
 * Mk2SmartCardSigner when AppSettings enables fingerprint mode. On the token path, the driver
 * module is loaded once into a shared static field. A session is then opened on the token in the
 * first slot that has one, and the user logs in with the PIN. A certificate is chosen by key usage
 * and key type, the private key with the same ID is found, and a SHA-1 digest is signed with
 * CKM_RSA_PKCS. Errors are logged and become a null result rather than being thrown.
 */
package app.windows.util;

import iaik.pkcs.pkcs11.Mechanism;
import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import app.clinical.DiagnosticLog;
import app.clinical.AppSettings;
import app.clinical.MiscUtils;
import app.clinical.DataList;
import app.clinical.StringUtils;

public class Pkcs11Signer {

    /**
     * 128 bytes is a 1024-bit modulus; hasStrongModulus rejects any key whose modulus byte array
     * is shorter.
     */
    private static final int MIN_MODULUS_BYTES = 128;

    private static final String RSA_ALGORITHM = "RSA";

    private static final String DRIVER_NAME = "gclib.dll";

    /**
     * Each find operation fetches objects one at a time.
     */
    private static final int OBJECT_BATCH_SIZE = 1;

    /**
     * In rawSign this prefix goes in front of the 20-byte SHA-1 digest, giving 15 + 20 = 35 bytes.
     * CKM_RSA_PKCS then pads and signs those bytes exactly as given, without hashing them again.
     */
    private static final byte[] SHA1_DIGEST_INFO_PREFIX
        = new byte[] { 0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14 };

    /**
     * loadDriver sets this field and every later call reuses it. A failed initialization puts it
     * back to null, so the next call tries again.
     */
    private static Module driverModule = null;

    public static boolean isSupported() {
        if (AppSettings.isFingerprintEnabled()) {
            return Mk2SmartCardSigner.isSupported();
        }
        return loadDriver();
    }

    public static boolean isTokenPresent() {
        if (AppSettings.isFingerprintEnabled()) {
            return Mk2SmartCardSigner.hasReaders();
        }
        // Because of the short-circuit, getToken only runs once the driver module has loaded.
        return loadDriver() && null != getToken();
    }

    public static byte[] sign(char[] pin, byte[] data) {
        if (AppSettings.isFingerprintEnabled()) {
            return Mk2SmartCardSigner.sign(pin, data);
        }
        Session session = null;
        byte[] signature = null;
        try {
            session = openLoggedInSession(pin);
            if (session != null) {
                signature = signWithCertificateKey(session, data);
            }
        } finally {
            logoutAndClose(session);
            Arrays.fill(pin, (char)0);
        }
        return signature;
    }

    private static byte[] signWithCertificateKey(Session session, byte[] data) {
        // A null serial turns off the serial filter in matchesCertificate. Any certificate that
        // passes the key usage and RSA checks can then supply the key.
        RSAPrivateKey key = findSigningKey(session, null);
        if(key == null) {
            return null;
        } else {
            return signData(data, session, key);
        }
    }

    private static byte[] signData(byte[] data, Session session, RSAPrivateKey key) {
        byte[] signature = null;
        try {
            signature = rawSign(data, session, key);
        } catch (TokenException e) {
            DiagnosticLog.logWithHeader("Had an error signing " + e);
        } catch(Exception e) {
            DiagnosticLog.logException(e);
            DiagnosticLog.logWithHeader("Had an error signing " + e);
        }
        return signature;
    }

    private static byte[] rawSign(byte[] data, Session session, RSAPrivateKey key) throws NoSuchAlgorithmException, TokenException {
        MessageDigest digester = MessageDigest.getInstance("SHA-1");
        digester.update(data);
        byte[] digest = digester.digest();
        byte[] digestInfo = MiscUtils.concatBytes(SHA1_DIGEST_INFO_PREFIX, digest);
        // The digest is computed in software above, so the token only receives the prefixed digest
        // to pad and sign.
        session.signInit(Mechanism.get(PKCS11Constants.CKM_RSA_PKCS), key);
        return session.sign(digestInfo);
    }

    private static void logoutAndClose(Session session) {
        try {
            if (session != null) {
                // The nested finally closes the session even if logout throws. A TokenException
                // from either call is caught and logged below.
                try {
                    session.logout();
                } finally {
                    session.closeSession();
                }
            }
        } catch (TokenException e) {
            DiagnosticLog.logWithHeader("Had an error logging out and closing session " + e);
        }
    }

    private static Session openLoggedInSession(char[] pin) {
        if (!loadDriver()) {
            return null;
        }
        Token token = getToken();
        if (token == null) {
            return null;
        }
        return loginSession(pin, token);
    }

    private static boolean loadDriver() {
        boolean loaded = false;
        // Locking on the constant makes the check and the initialization one step, so two threads
        // cannot initialize the module at the same time.
        synchronized (DRIVER_NAME) {
            if (driverModule == null) {
                try {
                    driverModule = Module.getInstance(DRIVER_NAME);
                    driverModule.initialize(null);
                    loaded = true;
                } catch (Throwable e) {
                    DiagnosticLog.logWithHeader("Failed to initialize GEMPLUS Driver. User does not have it installed.");
                    driverModule = null;
                }
            } else {
                loaded = true;
            }
        }
        return loaded;
    }

    private static Token getToken() {
        Token token = null;
        try {
            token = findFirstToken();
        } catch (TokenException e) {
            DiagnosticLog.logWithHeader("Had an error getting token " + e);
        }
        return token;
    }

    private static Token findFirstToken() throws TokenException {
        // Only slots that report a present token are listed. The first one's token is used and any
        // others are ignored, and a null or empty list gives null.
        Slot[] slotList = driverModule.getSlotList(Module.SlotRequirement.TOKEN_PRESENT);
        if (slotList == null || slotList.length == 0) {
            return null;
        } else {
            return slotList[0].getToken();
        }
    }

    private static Session loginSession(char[] pin, Token token) {
        Session session = null;
        try {
            session = openSession(pin, token);
        } catch (TokenException e) {
            DiagnosticLog.logWithHeader("Had an error verifying PIN " + e);
        }
        return session;
    }

    private static Session openSession(char[] pin, Token token) throws TokenException {
        // Opens a serial session with the read-write flag off and no application object or notify
        // callback.
        Session session = token.openSession(Token.SessionType.SERIAL_SESSION, false, null, null);
        try {
            session.login(Session.UserType.USER, pin);
        } catch (TokenException e) {
            session.closeSession();
            throw e;
        }
        return session;
    }

    private static RSAPrivateKey findSigningKey(Session session, String serial) {
        RSAPrivateKey key = null;
        try {
            key = searchSigningKey(session, serial);
        } catch (Throwable e) {
            DiagnosticLog.logWithHeader("Error finding certificate " + e);
        }
        return key;
    }

    private static RSAPrivateKey searchSigningKey(Session session, String serial) throws TokenException, CertificateException {
        session.findObjectsInit(new X509PublicKeyCertificate());
        boolean more = true;
        DataList certificates = new DataList();
        // All certificates are collected and findObjectsFinal is called before any key lookup.
        // PKCS#11 allows only one active find operation per session, and findPrivateKeyById starts
        // its own.
        while (more) {
            iaik.pkcs.pkcs11.objects.PKCS11Object[] objects = session.findObjects(OBJECT_BATCH_SIZE);
            if (objects.length > 0) {
                certificates.add((X509PublicKeyCertificate) objects[0]);
            } else {
                more = false;
            }
        }
        session.findObjectsFinal();

        int size = certificates.size();
        for (int ii = 0; ii < size; ++ii) {
            X509PublicKeyCertificate certificate = (X509PublicKeyCertificate) certificates.get(ii);
            // Certificates are tried in the order the token returns them, and the first that
            // matches and has a key with a large enough modulus wins. If a matching certificate's
            // key is missing or too short, the loop moves on to the next certificate.
            if (matchesCertificate(certificate, serial)) {
                RSAPrivateKey key = findPrivateKey(certificate, session);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }

    private static boolean matchesCertificate(X509PublicKeyCertificate certificate, String serial) throws CertificateException {
        byte[] value = certificate.getValue().getByteArrayValue();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream stream = new ByteArrayInputStream(value);
        // The certificate's value bytes are parsed as X.509, so the JDK certificate API can read
        // the serial number, key usage and key algorithm.
        X509Certificate x509 = (X509Certificate) factory.generateCertificate(stream);
        try {
            stream.close();
        } catch (Throwable e) {
            DiagnosticLog.logException(e);
        }

        // A blank or null serial skips this test. Otherwise the decimal form of the certificate's
        // serial number must equal it exactly.
        if (!StringUtils.isBlank(serial) && !serial.equals(x509.getSerialNumber().toString())) {
            return false;
        }
        if (!hasSigningKeyUsage(x509)) {
            return false;
        }

        if(!isRsaKey(x509)) {
            return false;
        }
        return true;
    }

	private static RSAPrivateKey findPrivateKey(X509PublicKeyCertificate certificate, Session session) throws TokenException {
	    RSAPrivateKey key = findPrivateKeyById(session, certificate);
	    if(key == null) {
	        return null;
	    }
	    if (!hasStrongModulus(key)) {
	    	return null;
	    }
	    return key;
    }

    private static boolean hasStrongModulus(RSAPrivateKey key) {
		// A 2048-bit key gives 256 bytes and passes; a 512-bit key gives 64 bytes and fails.
		return key.getModulus().getByteArrayValue().length >= MIN_MODULUS_BYTES;
	}

	private static boolean isRsaKey(X509Certificate certificate) {
		 return certificate.getPublicKey().getAlgorithm().equals(RSA_ALGORITHM);
    }

    private static boolean hasSigningKeyUsage(X509Certificate certificate) {
		// Index 1 of the getKeyUsage array is the nonRepudiation bit in the X.509 KeyUsage order.
		// A null array means the certificate has no key usage extension and is rejected.
		final int SIGNING_KEY_USAGE_INDEX = 1;
        boolean[] keyUsage = certificate.getKeyUsage();
        if (keyUsage == null || !keyUsage[SIGNING_KEY_USAGE_INDEX]) {
            return false;
        }
        // Example: usage bits {1} pass, while {0, 1} fail because bit 0 is also set.
        for (int ii = 0; ii < keyUsage.length; ++ii) { // Must not allow other usages
            if (ii != SIGNING_KEY_USAGE_INDEX && keyUsage[ii]) {
                return false;
            }
        }
        return true;
    }

    private static RSAPrivateKey findPrivateKeyById(
        Session session, X509PublicKeyCertificate certificate) throws TokenException {

        byte[] id = certificate.getId().getByteArrayValue();
        RSAPrivateKey template = new RSAPrivateKey();
        // The template matches private keys whose ID equals the certificate's ID, and only the
        // first match is taken.
        template.getId().setByteArrayValue(id);
        session.findObjectsInit(template);
        RSAPrivateKey key = null;
        iaik.pkcs.pkcs11.objects.PKCS11Object[] objects = session.findObjects(OBJECT_BATCH_SIZE);
        if(objects.length > 0) {
            key = (RSAPrivateKey) objects[0];
        }
        session.findObjectsFinal();
        return key;
    }

}
