/*
 * Handles the answers to the OCR consent prompt from DocumentsScreen. accept sets the consent
 * entry to true and saves it. reject turns auto-coding off and resets the toggle. decideLater
 * submits an async job with the configured privacy policy string, and its ReloadDocumentsAction
 * reruns checkOcrPrivacy.
 */
package app.clinical;

class OcrPrivacyCallback implements DeferrableShareDecision
	{
	final MiscellaneousEntry consent;
	final DocumentsScreen screen;

	OcrPrivacyCallback(DocumentsScreen screen, MiscellaneousEntry consent)
		{
		this.screen = screen;
		this.consent = consent;
		}

	@Override
	public void decideLater()
		{
		// re-check the toggle once the privacy policy has been opened
		CacheFacade.submitJobAsync(ClientProperties.getString(ConfigKey.AIRMID_ALI_OCR_PRIVACY_POLICY_URL), new ReloadDocumentsAction(this), false);
		}

	@Override
	public void accept()
		{
		this.consent.putBoolean(true);
		Session2.saveConsent(this.consent);
		}

	@Override
	public void reject()
		{
		this.screen.automaticallyCodeDocuments = false;
		this.screen.autoCodeToggle.reset();
		}

	}
