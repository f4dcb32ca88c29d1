package app.clinical;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * "Check Certificate" of the vaccination screen: the user enters a vaccination certificate (a
 * signed verifiable credential); it is checked against its issuer's certificate and, when valid,
 * its holder and vaccination are shown.
 */
public class VaccinationCertificateScreen extends MobileScreen {

	private static final String CHECK = "Check Certificate";

	private String certificateText = "";
	private TextInput certificateField = null;

	public VaccinationCertificateScreen() {
		setTitleTx2("Check Certificate");
	}

	public static void open() {
		ScreenNavigator.push(new VaccinationCertificateScreen());
	}

	/**
	 * The vaccination the credential certifies, or null when its signature does not verify
	 * against the certificate its header names, from a known issuer.
	 */
	public static VaccinationRecord loadCertificate(VerifiableCredential credential) {
		try {
			X509Certificate issuerCertificate = fetchCertificate(credential.getHeaderCertUrl());
			if (!credential.isValid(issuerCertificate, DataList.of(VerifiableCredential.ISSUER_URL))) {
				return null;
			}
		} catch (IOException | CertificateException e) {
			Log.error(e);
			return null;
		}
		return VaccinationRecord.fromMessage(credential);
	}

	private static X509Certificate fetchCertificate(String url) throws IOException, CertificateException {
		try (InputStream in = new URL(url).openStream()) {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		certificateField = newTextFieldTx(false, "Certificate");
		certificateField.setSourceProperty("CertificateText");
		column.add(certificateField);
		column.add(newButtonTx(ButtonEmphasis.HIGH_EMPHASIS, CHECK, CHECK));
		return column;
	}

	@Override
	public boolean handleCustomButton(String commandText) {
		if (!commandText.equals(CHECK)) {
			return false;
		}
		VerifiableCredential credential = VerifiableCredential.parse(certificateText, false);
		VaccinationRecord record = credential == null ? null : loadCertificate(credential);
		if (record == null) {
			certificateField.setErrorText(TranslationCalls.translate("The vaccination certificate is not valid."));
		} else {
			Messages.showInfo(TranslationCalls.translateWithArgs("{0}: {1}, batch {2}", record.getPatientName(),
					record.getVaccName(), record.getBatchNo()));
		}
		return true;
	}

	public String getCertificateText() {
		return certificateText;
	}

	public void setCertificateText(String certificateText) {
		this.certificateText = certificateText == null ? "" : certificateText;
	}
}
