/*
 * Background step that runs OCR extraction on the review screen over the document list it was
 * given.
 */
package app.clinical;

class OcrRunAction implements Runnable
	{
	final DataList documents;
	final OcrCodeReviewScreen screen;

	OcrRunAction(OcrCodeReviewScreen screen, DataList documents)
		{
		this.screen = screen;
		this.documents = documents;
		}

	@Override
	public void run()
		{
		this.screen.processDocuments(this.documents);
		}

	}
