package app.clinical;

public abstract class DocumentDownloadScreen extends AbstractClinicalEntry {

	/**
	 * @return The documents that need downloading
	 */
	protected abstract DataList getDocuments();

	/** The current document list: same as getDocuments. */
	public DataList getDocumentList() {
		return getDocuments();
	}

	/**
	 * Load the documents in the background
	 */
	protected void download() {
		BackgroundTasks.runWithCallbacksAndTitle(new SummaryDataSource(this), new RecallNotificationHandler(this), TranslationCalls.translate("Loading document..."), "DownloadingCommunicationData");
	}

	@Override
	public String getTitleIcon() {
		return "download";
	}

	/**
	 * Each reset starts a fresh background download of the documents.
	 */
	@Override
	public void onReset() {
		download();
	}
}
