/*
 * Receives a downloaded consent form, saves its first data chunk as "Consent Form.pdf" in the
 * cache store, then marks the given organisation as selected; a null download only shows an error.
 */
package app.clinical;

class ConsentFormDownloadCallback implements Callback
{
	final Organisation consent;

	ConsentFormDownloadCallback(Organisation consent)
	{
		this.consent = consent;
	}


	public void onFormDownloaded(CachedData data)
	{
		if (data == null)
		{
			Messages.showError("There was an error downloading the consent form. Please check you are online and try again.");
			return;
		}		
		byte[] datax = data.getChunk(0);
		ExternalAppLauncher store = CacheFacade.getStore();
		store.save("Consent Form.pdf",  datax);		
		
		consent.setSelected(true);
	}

	@Override
	public void accept(Object item)
	{
		onFormDownloaded((CachedData)item);
	}
}
