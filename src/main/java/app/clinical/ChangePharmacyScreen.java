/*
 * Lets the user search pharmacies by post code, and change or clear the patient's nominated
 * pharmacy. loadData requests the pharmacy list and keeps it in a static holder shared by every
 * instance. refreshPharmacyDisplay draws the toolbar list and message from that holder on resume
 * and after each load. Picking a pharmacy or the clear button calls changePharmacy, which runs
 * UpdatePharmacyCall in the background. UpdatePharmacyCallback then hands its result to
 * handleUpdateResult, which saves the patient and reports the outcome.
 */
package app.clinical;

/// View nominated pharmacy controller screen
public final class ChangePharmacyScreen extends SearchableDialog {
	/**
	 * Holds the last successful pharmacy list response. Null means none, and the display reports
	 * that as offline.
	 */
	private static final ResettableHolder cache = new ResettableHolder(null);
	private String postCode = "";
	/**
	 * Package-visible so UpdatePharmacyCall can send it with the update request.
	 */
	String patientId3 = "";
	private TextInput postCodeField = null;

	public ChangePharmacyScreen(String patientId3) {
		super();
		setTitleTx2("Change pharmacy");
		this.patientId3 = patientId3;
	}

	@Override
	protected ItemList buildToolbar() {
		return new PharmacyListAdapter(this);
	}

	@Override
	protected Toggleable buildHeader() {
		BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);
		postCodeField = layout.add(newTextFieldTx(false, "Post code"), 1);
		postCodeField.setSourceProperty("PostCode");
		postCodeField.addItem("Search", ImeAction.SEARCH);
		// The clear button appears only when the background patient already has a nominated
		// pharmacy code. Its label is the action string that handleAction matches.
		if(!StringUtils.isBlank(PatientCache.getBackgroundPatient().getNominatedPharmacyCode())){
			layout.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Clear nominated pharmacy"), 1);
		}
		return layout;
	}

	@Override
	public void onShown() {
		super.onShown();
		// Prefills the search post code from the active patient's address, keeping the previous
		// value when that is blank.
		String code = PatientCache.getActivePatient().getAddressOrEmpty().getPostCode();
		if (!StringUtils.isBlank(code)) {
			postCode = code;
		}

		// With no cached list, the screen closes straight after showing.
		if (cache.getValue() == null) {
			finishScreen();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		getSearchContent().setVisible(false);
		refreshPharmacyDisplay();
	}

	/// Data loading/refresh
	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public Object loadData() {
		// nullToEmpty keeps the request from carrying a null code.
		String code = StringUtils.nullToEmpty(postCode);
		return ApiRequests.sendRequest(new RequestPharmacyListRequest(patientId3, code));
	}

	@Override
	public void onDataLoaded(Object data) {
		// Cleared first so a failed call leaves null. The display then shows the offline message
		// instead of stale pharmacies.
		cache.setValue(null);
		ServerCallResult result = (ServerCallResult) data;
		if (ServerCallResult.isSuccessful(result)) {
			RequestPharmacyListRequest pharmacyList = (RequestPharmacyListRequest) result.getPayload();
			cache.setValue(pharmacyList);
		}
		refreshPharmacyDisplay();
	}

	private void refreshPharmacyDisplay() {
		RequestPharmacyListRequest pharmacyList = (RequestPharmacyListRequest) cache.getValue();
		DataList pharmacies = new DataList();
		String message = "";

		// A response with pharmacies can still carry error text, which is shown as the message
		// beside the list.
		if (pharmacyList != null) {
			pharmacies = pharmacyList.getPharmacies();
			String error = pharmacyList.getError();
			if (!StringUtils.isBlank(error)) {
				message = error;
			}
		} else {
			message = TranslationCalls.translate("You cannot change nominated pharmacy while offline.");
		}
		getToolbar().setItems(pharmacies);
		getSearchContent().setMessage(message);
	}

	/// Interaction
	@Override
	protected DataList getToolbarButtonsImpl() {
		return null;
	}

	@Override
	public boolean handleAction(String action) {
		if(action.equals("Clear nominated pharmacy")){
			changePharmacy(null);
		} else if (action.equals("Search")) {
			// Validation errors go on the post code field. Only a non-blank, valid code reaches
			// finishScreen.
			if (StringUtils.isBlank(postCode)) {
				postCodeField.setErrorText(TranslationCalls.translate("You must enter a post code"));
			} else if (!AddressWidget.isValidPostCode(postCode)) {
				postCodeField.setErrorText(TranslationCalls.translate("The post code is not valid"));
			} else {
				finishScreen();
			}
		} else {
			return false;
		}

		return true;
	}

	/// Server operations
	protected boolean hasSearch() {
		return false;
	}

	public void changePharmacy(final Pharmacy pharmacy) {
		// A null pharmacy gives an empty code, which is sent as the request to clear the
		// nomination.
		String code = pharmacyCode(pharmacy);

		Log.logObjects("Updating Pharmacy to [", code, "]");
		BackgroundTasks.runInBackground(new UpdatePharmacyCall(this, code), new UpdatePharmacyCallback(this, pharmacy), "Updating Pharmacy");
	}

	/**
	 * Returns the pharmacy's ODS code, or an empty string for null. Also used for list action
	 * labels and the saved patient field.
	 */
	public static String pharmacyCode(Pharmacy pharmacy) {
		String code = "";
		if (pharmacy != null) {
			code = pharmacy.getOdsCode();
		}
		return code;
	}

	void handleUpdateResult(ServerCallResult result, Pharmacy pharmacy) {
		// A successful call whose payload has error text shows it and closes the screen. A clean
		// success saves the patient, resets the cache and shows a confirmation. A failed call
		// shows the offline error when the reference store is offline; otherwise it warns, logs
		// the code and status, and closes.
		if (ServerCallResult.isSuccessful(result)) {
			UpdatePharmacy update = (UpdatePharmacy) result.getPayload();
			String error = update.getError();
			if (!StringUtils.isBlank(error)) {
				long errorCode = update.getErrorCode();
				Log.info("Failed to update community pharmacy - error code [" + errorCode + "] - message [" + error + "]");
				Messages.showError(error);
				finishScreen();
			} else {
				saveNominatedPharmacy(pharmacy, update);
				String message = TranslationCalls.translate("The nominated pharmacy has been cleared.");
				if (pharmacy != null) {
					message = TranslationCalls.translateWithArg("The nominated pharmacy has been changed to {0}.", pharmacy.getName());
				}
				// Reset so the next display needs a fresh list.
				cache.setValue(null);
				showMessage("", message);
			}
		} else {
			if (!Session2.getReferenceStore().isOnline()) {
				Messages.showError(TranslationCalls.translate("You cannot change nominated pharmacy while offline."));
			} else {
				Messages.showWarning("There was an error changing the nominated pharmacy. Please try again later.");
				String code = pharmacyCode(pharmacy);
				int status = result.getStatus();
				Log.debug("Unexpected - error changing nominated pharmacy, but app isn't offline? Tried to change to code [" + code + "]. Status code is [" + status + "].");
				finishScreen();
			}
		}
	}

	private void saveNominatedPharmacy(Pharmacy pharmacy, UpdatePharmacy update) {
		Patient patient = PatientCache.getBackgroundPatient();
		// Clearing stores an empty code and keeps the existing organisation. A change also stores
		// the organisation returned in the update, when present.
		patient.setNominatedPharmacyCode(pharmacyCode(pharmacy));
		if (pharmacy != null) {
			Organisation organisation = update.getOrganisation();
			if (organisation != null) {
				patient.setNominatedOrganisation(organisation);
			}
		}
		// A failed save is only logged, and the confirmation still follows.
		if (!EntityDatabase.getInstance().saveEntity(patient)) {
			Log.debug("Couldn't update patient after changing pharmacy.");
		}
	}

	/**
	 * Returns null without a background patient, or when that patient does not support pharmacy
	 * change. Episodes are sorted by unique id. The first episode whose organisation passes
	 * hasSpineFlag(16384L) and that is a member wins; otherwise the last flagged one does.
	 * Example: flagged non-members A then B give B, but if A were a member, A.
	 */
	public static String getVisibleOrganisationEnabledForEtp2() {
		Patient patient = PatientCache.getBackgroundPatientUnchecked();
		if (patient == null) {
			return null;
		}
		if (!patient.supportsPharmacyChange()) {
			return null;
		}

		DataList episodes = patient.getPatientPlanStatuses();
		episodes.sortBy(UniqueEntity.UNIQUE_ID_MAPPER.asComparator());
		String organisationId = null;
		for (int i = 0; i < episodes.size(); i++) {
			CareEpisode episode = (CareEpisode) episodes.get(i);
			Organisation organisation = episode.getOrganisation();
			if (organisation.hasSpineFlag(16384L)) {
				organisationId = organisation.getUniqueId();
				if (episode.isMember()) {
					return organisationId;
				}
			}
		}
		return organisationId;
	}

	/**
	 * True whenever the method above finds an organisation.
	 */
	public static boolean isEtp2Enabled() {
		return getVisibleOrganisationEnabledForEtp2() != null;
	}

	/**
	 * This accessor pair's name matches the "PostCode" source property set on the post code field.
	 */
	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
}
