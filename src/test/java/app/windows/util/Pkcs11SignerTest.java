package app.windows.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Token;
import iaik.pkcs.pkcs11.TokenException;

/**
 * The smart-card PIN path at logon, against a softhsm2 token standing in for the card. The pom's
 * surefire settings point SOFTHSM2_CONF at target/softhsm, which this test fills before the driver
 * is loaded, and LD_LIBRARY_PATH at the working directory, where gclib.dll links to softhsm2.
 */
class Pkcs11SignerTest {

	private static final File DIR = new File("target/softhsm").getAbsoluteFile();
	private static final String MODULE = "/usr/lib/softhsm/libsofthsm2.so";
	/**
	 * The wrapper's Module.getInstance takes the module name as a file that must exist relative to
	 * the working directory (the program's appDir) before the name is passed to dlopen, which then
	 * searches LD_LIBRARY_PATH, which is that directory too (it must exist when the JVM starts).
	 */
	private static final Path APP_DIR_LINK = new File(SoftwareUpdateHandler.appDir, "gclib.dll").toPath();

	private static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).directory(DIR).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), String.join(" ", command) + "\n" + out);
	}

	@BeforeAll
	static void makeCard() throws Exception {
		Path tokens = DIR.toPath().resolve("tokens");
		// Tokens left by an earlier run would come first in the slot list, with another key.
		if (Files.exists(tokens)) {
			try (var old = Files.walk(tokens)) {
				old.sorted(java.util.Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Files.createDirectories(tokens);
		Files.writeString(DIR.toPath().resolve("softhsm2.conf"),
				"directories.tokendir = " + tokens + "\nobjectstore.backend = file\nlog.level = ERROR\n");
		if (!Files.exists(APP_DIR_LINK, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
			Files.createSymbolicLink(APP_DIR_LINK, Path.of(MODULE));
		}
		run("softhsm2-util", "--init-token", "--free", "--label", "card", "--pin", "1234", "--so-pin", "5678");
		run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "key.pem", "-out", "cert.pem",
				"-subj", "/CN=card", "-addext", "keyUsage=critical,nonRepudiation", "-days", "30");
		run("openssl", "pkcs8", "-topk8", "-nocrypt", "-in", "key.pem", "-outform", "DER", "-out", "key.der");
		run("openssl", "x509", "-in", "cert.pem", "-outform", "DER", "-out", "cert.der");
		for (String type : new String[] {"privkey", "cert"}) {
			run("pkcs11-tool", "--module", MODULE, "--token-label", "card", "--login", "--pin", "1234",
					"--write-object", type.equals("cert") ? "cert.der" : "key.der", "--type", type, "--id", "01", "--label", "card");
		}
	}

	@AfterAll
	static void removeAppDirLink() throws Exception {
		if (Files.isSymbolicLink(APP_DIR_LINK) && Files.readSymbolicLink(APP_DIR_LINK).equals(Path.of(MODULE))) {
			Files.delete(APP_DIR_LINK);
		}
	}

	@Test
	void pinSignsWithTheCardKeyAndAWrongPinIsRefused() throws Exception {
		byte[] data = "user1device9".getBytes(StandardCharsets.UTF_8);
		// In the order Authenticator.checkSmartCardAvailable asks: driver loaded, then card present.
		assertTrue(Pkcs11Signer.isSupported());
		assertTrue(Pkcs11Signer.isTokenPresent());

		byte[] signature = Pkcs11Signer.sign("1234".toCharArray(), data);
		assertNotNull(signature);
		X509Certificate cert;
		try (FileInputStream in = new FileInputStream(new File(DIR, "cert.der"))) {
			cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(cert.getPublicKey());
		check.update(data);
		assertTrue(check.verify(signature));

		assertNull(Pkcs11Signer.sign("9999".toCharArray(), data));
	}

	@Test
	void aWrongPinLeavesNoSessionOpen() throws Exception {
		assertTrue(Pkcs11Signer.isTokenPresent());
		Module module = Module.getInstance("gclib.dll");
		module.initialize(null);
		Token token = module.getSlotList(Module.SlotRequirement.TOKEN_PRESENT)[0].getToken();
		long first = newSessionHandle(token);
		assertNull(Pkcs11Signer.sign("9999".toCharArray(), new byte[] {1}));
		long last = newSessionHandle(token);
		// softhsm2 numbers sessions in order: those sign opened lie between the two.
		assertTrue(last > first + 1);
		for (long handle = first + 1; handle < last; handle++) {
			assertThrows(TokenException.class, new Session(token, handle) {}::getSessionInfo);
		}
	}

	private static long newSessionHandle(Token token) throws TokenException {
		Session session = token.openSession(Token.SessionType.SERIAL_SESSION, false, null, null);
		session.closeSession();
		return session.getSessionHandle();
	}
}
