/*
 * Caches a given list of templates of one type through a TemplatesRequest. The id, description and
 * icon all come from templateType through static helpers shared with TemplateDownloadJob. A
 * transport failure returns 1 when isExpectedResponse holds and 0 otherwise. A reply handler
 * failure is logged but still returns 0.
 */
package app.clinical;

public final class TemplateCacheJob extends DownloadJob {

    public TemplateCacheJob() {
    }

    public TemplateCacheJob(DataList templates, int templateType) {
        this.templates = templates;
        this.templateType = templateType;
    }

    @Override
    public int getId() {
    	return requestCodeForType(templateType);
    }

	/**
	 * Types 0 to 6 map to fixed request codes; for example, type 3 gives 274. Any other type,
	 * including the default -1, is logged and gives -1.
	 */
	public static int requestCodeForType(int templateType) {
		switch (templateType) {
		case 0: return 211;
		case 1: return 227;
		case 2: return 226;
		case 3:return 274;
		case 4:return 275;
		case 5:return 287;
		case 6:return 316;
		default: DiagnosticLog.logErrorMessage("Unexpected templateType" + templateType);
			return -1;
		}
	}

    @Override
    public int execute() {
		// The third argument is true here, while TemplateDownloadJob.refreshChunk passes false.
		TemplatesRequest templatesRequest = new TemplatesRequest(templates, templateType, true);
		templatesRequest.setSessionId(getJobName());

		ServerCallResult response = ApiRequests.sendRequest(templatesRequest);
		if (!response.isSuccess()) {
			if (isExpectedResponse(response)) {
				return 1;
			} else {
				return 0;
			}
		}
		TemplatesReplyHandler handler = (TemplatesReplyHandler) response.getPayload();

		// A failure reported by the handler is not retried; both the transport status and the
		// handler status are logged.
		if (!handler.isSuccess()) {
			final int status = response.getStatus();
			int handlerStatus = handler.getStatus();
			DiagnosticLog.logErrorMessage("Caching templates of type [" + templateType
					+ "] failed with server response status code [" + status + "] and handler status code ["
					+ handlerStatus + "]");
		}
		return 0;
    }

    /**
     * Both fields keep these values when the no-argument constructor is used.
     */
    private DataList templates = null;
	private int templateType = -1;


	 @Override
	    public int getRetryCount() {
	        return 3;
	    }

	@Override
    public String getDescription() {
		return TemplateDownloadJob.titleForType(templateType);
    }

	@Override
	public String getIconName() {
		return TemplateDownloadJob.iconForType(templateType);
	}
	/**
	 * @return the templateType
	 */
	public int getTemplateType() {
		return templateType;
	}

	/**
	 * @param templateType
	 *            the templateType to set
	 */
	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

}
