/*
 * Builds a static information screen: a vertical layout holding a bold title alert, a 36 by 36
 * icon aligned to the start, and a second alert whose HTML comes from a Session3 filled in by
 * buildText. buildText writes every paragraph and bullet into one Session3 obtained from
 * SessionManager, so the order of calls there is the order on screen. show and isReady each push a
 * fresh instance onto ScreenNavigator.
 */
package app.clinical;

public final class AboutView
	extends MobileScreen
{
	public AboutView()
	{
		setTitleTx2("About");
	}

	@Override
	protected Toggleable createLayout()
	{
		BoxLayout2 content=newFlexRow(Orientation.VERTICAL);

		content.add(newAlertWithSpec(RichText.fromHtml("<b>eObs Mobile</b>")));

		ImageWidget logo=newImageIconSized(36,36,"ukca_filled");
		content.add(logo,Alignment.START);

		// buildText runs each time the layout is created, so the text is rebuilt rather than kept;
		// the accumulated content is read back through getToken and passed to fromHtml.
		Session3 token=buildText();
		String html=token.getToken();

		content.add(newAlertWithSpec(RichText.fromHtml(html)));

		return content;
	}

	/**
	 * Paragraphs go through addParagraph, which follows the text with setRetryCount(2), while the
	 * sentence introducing the bullets is written with setServer directly and followed by
	 * setRetryCount(1) instead.
	 */
	private Session3 buildText()
	{
		Session3 part=SessionManager.newSession();
		addParagraph(part,
			"The eObs Mobile product is a version of the wider SystmOne eObs product that can be used on a mobile device within the Brigid and eObs mobile applications.");
		addParagraph(part,
			"The application is able to run in both connected and disconnected modes. An internet connection is required to work in connected mode. "+
				"A user must access the application in a connected mode at least once prior to being able to work in a disconnected mode.");
		part.setServer("The eObs Mobile product is available within relevant SystmOne modules, such as Acute Hospital, Emergency Department, Community Hospital "+
			"and Mental Health. It includes the following functionality:");
		part.setRetryCount(1);

		addBullet(part,
			"Clinicians can record observations and assessments at the patient's bedside directly onto the mobile device.");
		addBullet(part,
			"Once recorded, the trends in observations can be viewed graphically on the device as they would be on a paper observations chart.");
		addBullet(part,
			"When a set of observations has been recorded, scores (e.g. NEWS2) can be automatically calculated and displayed against the patient in the app.");
		addBullet(part,
			"Depending on the score, this can trigger a prompt to the user to generate an escalation task to a specified user or group of users. "+
				"It is also possible to manually generate an escalation task. This task will notify the recipient that they are required to respond, "+
				"and record the outcome of this response.");
		addBullet(part,
			"Users can view which patients are currently admitted to an individual location, and easily see when observations are next due to be recorded"+
				" as well as which patients have been escalated.");

		// The last bullet already ended with setRetryCount(1); one more setRetryCount(1) is added
		// here before the next paragraph.
		part.setRetryCount(1);

		addParagraph(part,
			"Information can be recorded when disconnected from the Live SystmOne server. If the connection is lost, the system continuously tries to reconnect"+
				" to SystmOne Live in the background. Once a connection is restored, any data saved locally while in disconnected mode is uploaded to SystmOne Live. "+
				"A connection indicator shows whether the end user is working in connected/disconnected mode.");

		addParagraph(part,
			"Access to the eObs Mobile product is governed by a username and password of sufficient complexity. Once logged in to Brigid with a username and password, "+
				"users can also set up a four-digit PIN for faster logging in. However, a unique PIN needs to be added every 24 hours for security purposes.");

		addParagraph(part,
			"All data stored locally on the device running eObs Mobile within an application is secure; if reported lost or stolen, the device can be disabled for use within SystmOne. "+
				"Marking a device as lost/stolen will cause it to delete all its local data and send a warning Task to the service next time someone uses it to log on. "+
				"The data will not be recoverable and all logons for that user will be disabled. Before using the eObs Mobile product on a specific device, the device accessing the product must be "+
				"approved by a system administrator within SystmOne. ");

		addParagraph(part,
			"Further instructions for use can be found in Example Health's eObs and Brigid User Guides in Appendix 1.");

		return part;
	}

	/**
	 * Writes a bullet character with its trailing space, one more space, then the text, and ends
	 * with setRetryCount(1), half the count addParagraph uses.
	 */
	private void addBullet(Session3 part, String text)
	{
		part.setServer("\u2022 ");
		part.setServer(" ");
		part.setServer(text);
		part.setRetryCount(1);
	}

	/**
	 * Each paragraph is one setServer call followed by setRetryCount(2).
	 */
	private void addParagraph(Session3 part, String text)
	{
		part.setServer(text);
		part.setRetryCount(2);
	}

	/**
	 * Creates a new screen on every call, so calling it twice pushes two separate instances.
	 */
	public static void show()
	{
		ScreenNavigator.push(new AboutView());
	}

	/** Same as show. */
	public static void isReady()
	{
		show();
	}
}
