package app.clinical;

/**
 * Requests the binary data of a vaccination certificate from the server.
 */
class CertificateRequest implements Producer
{

	/**
	 * html holds the certificate id and key holds the save handler's last unique id. Both are
	 * passed to the request.
	 */
	final String html;
	final String key;
	final VaccinationSummaryScreen owner;

	CertificateRequest(VaccinationSummaryScreen screen, String certId, String reqKey)
	{
		this.owner = screen;
		this.html = certId;
		this.key = reqKey;
	}

	public ServerCallResult fetch()
	{
		return ApiRequests.sendRequestForId(html, key);
	}

	/**
	 * The request's result becomes the task's output, which CertificateCallback receives.
	 */
	@Override public Object produce()
	{
		return fetch();
	}
}
