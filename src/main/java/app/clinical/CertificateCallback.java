package app.clinical;

/**
 * Callback for when the certificate request completes, passing the
 * reply back to the summary screen.
 */
class CertificateCallback implements Callback<ServerCallResult>
{

	CertificateCallback(VaccinationSummaryScreen screen)
	{
		this.owner = screen;
	}


	final VaccinationSummaryScreen owner;

	/**
	 * Every result, failed or not, goes to the screen, which does all the status checks.
	 */
	@Override
	public void accept(ServerCallResult result)
	{
		owner.handleCertificateResponse(result);
	}
}
