/*
 * Batch-refreshes templates of one type, with a table id from Template.encodeTypeId. Each chunk of
 * ids is sent as a TemplatesRequest. For role sub code 3, the refresh is limited to templates in
 * the stored availability list. After a refresh that returns 0, the job also caches the available
 * templates not yet recorded in a preference set. The static iconForType and titleForType helpers
 * are shared with TemplateCacheJob.
 */
package app.clinical;

public final class TemplateDownloadJob extends BatchRefreshJob {

	/**
	 * The value -1 is not a known type, so the per-type helpers log it and return their fallbacks.
	 */
	private int templateType = -1;

	public TemplateDownloadJob() {
	}

	public TemplateDownloadJob(int templateType) {
		this.templateType = templateType;
	}

	@Override
	public int getId() {
		return TemplateCacheJob.requestCodeForType(templateType);
	}

	@Override
	public EntityRequest getQuery() {
		return new TypeFilter(templateType, getTableId());
	}

	@Override
	protected int refreshChunk(DataList templateUniqueIds) {
		// The request is built from a shallow copy of the ids.
		TemplatesRequest message = new TemplatesRequest(new DataList(templateUniqueIds), templateType, false);
		message.setSessionId(getJobName());
		// The result code comes from the inherited interpretResult.
		ServerCallResult result = ApiRequests.sendRequestFull(message, false, false);
		return interpretResult(result);
	}

	@Override
	protected boolean isSuccessful(ServerCallResult result) {
        // Success is judged by the reply handler, not by the transport status.
        TemplatesReplyHandler handler = (TemplatesReplyHandler) result.getPayload();
        return handler.isSuccess();
	}

	 @Override
	    public int getRetryCount() {
	        return 3;
	    }

	@Override
	public String getIconName() {
		return iconForType(templateType);
	}

	/**
	 * Types 3 to 6 share the same icon as type 0. Any other type is logged and gives null.
	 */
	public static String iconForType(int templateType) {
		String icon = null;
		if (templateType == 0)
			icon = "templates.png";
		else if (templateType == 1)
			icon = "Questionnaire.png";
		else if (templateType == 2)
			icon = "View.png";
		else if (templateType == 3)
			icon = "templates.png";
		else if (templateType == 4)
			icon = "templates.png";
		else if (templateType == 5)
			icon = "templates.png";
		else if (templateType == 6)
			icon = "templates.png";
		else
			DiagnosticLog.logErrorMessage("Unexpected type " + templateType);
		return icon;
	}

	@Override
    public String getDescription() {
		return titleForType(templateType);
    }

	/**
	 * An unknown type is logged and gives an empty title.
	 */
	public static String titleForType(int templateType) {
		if (templateType == 0)
			return TranslationCalls.translate("Downloading templates");
		else if (templateType == 1)
			return TranslationCalls.translate("Downloading questionnaires");
		else if (templateType == 2)
			return TranslationCalls.translate("Downloading views");
		else if (templateType == 3)
			return TranslationCalls.translate("Downloading protocols");
		else if (templateType == 4)
			return TranslationCalls.translate("Downloading urls");
		else if (templateType == 5)
			return TranslationCalls.translate("Downloading task templates");
		else if (templateType == 6)
			return TranslationCalls.translate("Downloading event activity templates");
		else {
			DiagnosticLog.logErrorMessage("Unexpected type " + templateType);
			return "";
		}
	}

	@Override
	public int getTableId() {
		return Template.encodeTypeId(templateType);
	}

	@Override
	public DataList getRefreshables() {
		return Template.getTemplatesByType(templateType);
	}

	@Override
	public boolean isBlocking() {
		return false;
	}

    /**
     * Get batch size.
     *
     * @return Batch size.
     */
    @Override
    public int getBatchSize() {
		return ClientProperties.getInt(ConfigKey.CLINICAL_INTERFACE_DOWNLOAD_TEMPLATES_BATCH_SIZE);
    }

	@Override
	public DataList prepareRefreshables(DataList templateUniqueIds) {
		// Filtering applies only for role sub code 3; other roles refresh every id passed in.
		if (Session2.getRoleSubCode() == 3) {
			return refreshSequentially(templateUniqueIds);
		}
		return templateUniqueIds;
	}

	/**
	 * Keeps only the templates whose template unique id appears in the stored availability list.
	 * With no availability key, the input is returned unchanged.
	 */
	public DataList refreshSequentially(DataList templates) {
		String availabilityKey = Template.getAvailabilityKey(templateType);
		if (availabilityKey == null) {
			return templates;
		}

		DataList templateAvail = Session2.getStoredList(availabilityKey);

		UniqueSet allowedUniqueIds = new UniqueSet(templateAvail);
		DataList pendingToDownload = new DataList();
		for (int i = 0; i < DataList.sizeSafe(templates); i++) {
			Template template = (Template) templates.get(i);
			if (allowedUniqueIds.contains(template.getTemplateUniqueId())) {
				pendingToDownload.add(template);
			}
		}
		return pendingToDownload;
	}

	@Override
	public boolean isRequiredForLogon() {
		return Session2.isRoleSubCodeThree();
	}

	@Override
	public int refresh(DataList templateUniqueIds, FuzzyDate lastModified) {

		// When the inherited refresh returns 0 and the role sub code is 3, the result of
		// buildQuery replaces it, so a failed extra caching step turns the result into 1.
		int delta = super.refresh(templateUniqueIds, lastModified);
		if (delta == 0 && Session2.getRoleSubCode() == 3) {
			delta = buildQuery(templateUniqueIds);
		}
		return delta;
	}

	/**
	 * Caches the available templates that are neither in the preference set nor part of this
	 * download. For example, if available is {A,B,C}, cached is {A} and C is being downloaded,
	 * then only B is requested. On success the preference is set to the full availability list and
	 * 0 is returned; on failure the preference is unchanged and 1 is returned.
	 */
	private int buildQuery(DataList supposedDownloads) {
		String availabilityKey = Template.getAvailabilityKey(templateType);
		if (StringUtils.isBlank(availabilityKey)) {
			return 0;
		}

		long nonVolatilePrefId = Template.getAvailabilityCode(templateType);
		DelimitedSet cachedUniqueIds = Preference.getStringSetValue(nonVolatilePrefId);
		DataList required = new DataList();
		final DataList templateUniqueIds = Session2.getStoredList(availabilityKey);
		for (int i = 0; i < templateUniqueIds.size(); i++) {
			String templateUniqueId = (String) templateUniqueIds.get(i);

			if (!cachedUniqueIds.contains(templateUniqueId)) {
				required.add(templateUniqueId);
			}

		}
		for (int i = 0; i < supposedDownloads.size(); i++) {
			Template template = (Template) supposedDownloads.get(i);
			String templateUniqueId = template.getTemplateUniqueId();

			// Templates already in this refresh are removed so that they are not requested a
			// second time here.
			required.remove(templateUniqueId);

		}

		if (ReferencedTemplateCacheTask.cacheTemplatesFor(required, false)) {
			Preference.setObjectValue(nonVolatilePrefId, new DelimitedSet(templateUniqueIds));
			return 0;
		} else {
			return 1;
		}

	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
