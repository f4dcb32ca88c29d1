package app.clinical;

/**
 * Class implementing the screen used to allow users to accept the
 * terms and conditions listed in a licence agreement.
 *
 */
public class LicenceAgreementScreen extends MobileScreen
implements InputValidator
{
	/**
	 * Construct a new screen.
	 * 
	 * @param title The title to use.
	 * @param url The URL of the agreement document.
	 * @param requireAgreement Whether agreement is required.
	 */
	public LicenceAgreementScreen(String											title,
								  String 											url,
								  boolean											requireAgreement)
	{
		setTitleTx2(title);
		
		this.url              = url;
		this.requireAgreement = requireAgreement;
	}
	
	@Override
	public Widget2 createLayout()
	{
		BoxLayout2	layout;
		
		layout = newFlexRow(Orientation.VERTICAL);
		
		layout.addSpacing(1);
		
		this.browser = factoryEmbeddedBrowserWidget();
		this.browser.setValidator(this);
		// The agreement URL is given to the browser widget as its hint text.
		this.browser.setHintText(this.url);
		
		layout.add(this.browser);
		
		setFloatingActionButtonLabel("Agree", "fab_tick");
		// Agree stays hidden until the browser calls validate(), because this screen is its
		// validator.
		showFloatingActionButton(false);
		
		return(layout);
	}
	
	@Override
	public boolean isSimpleScreen(Widget2 layout)
	{
		return(false);
	}
	
	@Override
	public boolean getRefreshable()
	{
		return(false);
	}
	
	@Override
	public Object loadData()
	{
		return(null);
	}
	
	@Override
	public void onDataLoaded(Object data)
	{
		// *** NO DATA IS LOADED HERE ***
	}
	
	@Override
	protected DataList getToolbarButtonsImpl()
	{
		return(null);
	}
	
	@Override
	public boolean handleCustomButton(String		label)
	{
		// Must match the "Agree" label set in createLayout.
		if (label.equals("Agree"))
		{
			isReady();
			
			return(true);
		}
		
		return(false);
	}
	
	/**
	 * Sign off on the agreement.
	 */
	private void isReady()
	{
		MiscellaneousEntry	entry;
		Patient				patient;
		
		// When agreement is not required, Agree just closes the screen.
		if (!this.requireAgreement)
		{
			finish();
			
			return;
		}
		
		// Role sub code 3 records acceptance in session entry 18L and closes at once. Other roles
		// save in the background for the background patient.
		if (Session2.getRoleSubCode() == 3)
		{
			entry = Session2.getEntry(18L);
	
			entry.putBoolean(true);
	
			Session2.saveEntry(entry);
			
			finish();
		}
		else
		{
			patient = PatientCache.getBackgroundPatient();
			// finish is not called on this path. The work is left to DocumentSupplier and
			// TermsAcceptanceCallback.
			BackgroundTasks.runInBackground(new DocumentSupplier(this, patient), new TermsAcceptanceCallback(this, patient), "Saving license agreements");
		}
	}
	
// Interface InputValidator
	
	@Override
	public void validate()
	{
		// Any validate call reveals the Agree button.
		showFloatingActionButton(true);
	}
	
	@Override
	public boolean isValid(String value)
	{
		// Every value is accepted.
		return(true);
	}

// Instance data
	
	private TextFieldView	browser					= null;
	private String			url						= null;
	private boolean			requireAgreement	= false;	
}
