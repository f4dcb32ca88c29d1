package app.clinical;

/**
 * The recipient steps of mass vaccination. Check in and Identify take the recipient's barcode
 * (or certificate) text: Check in checks the recipient in with the server and keeps them as pending
 * on the device, Identify goes on to Confirm. Confirm shows who is being vaccinated; "Start
 * Vaccination" marks the appointment started and opens the vaccination form, "Finished" marks it
 * finished.
 */
public class RecipientScreen extends MobileScreen {

	private static final int MODE_CHECK_IN = 0;
	private static final int MODE_IDENTIFY = 1;
	private static final int MODE_CONFIRM = 2;

	private static final String FIND = "Find";
	private static final String START = "Start Vaccination";
	private static final String FINISHED = "Finished";

	private final int mode;
	private final MassVaccinationPending pending;
	private String barcodeText = "";
	private TextInput barcodeField = null;

	private RecipientScreen(int mode, MassVaccinationPending pending) {
		this.mode = mode;
		this.pending = pending;
		setTitleTx2(mode == MODE_CHECK_IN ? "Check In" : mode == MODE_IDENTIFY ? "Identify & Vaccinate" : "Confirm Recipient");
	}

	public static void openCheckIn() {
		ScreenNavigator.push(new RecipientScreen(MODE_CHECK_IN, null));
	}

	public static void openIdentify() {
		ScreenNavigator.push(new RecipientScreen(MODE_IDENTIFY, null));
	}

	public static void openConfirm(MassVaccinationPending pending) {
		ScreenNavigator.push(new RecipientScreen(MODE_CONFIRM, pending));
	}

	@Override
	protected Widget2 createLayout() {
		VerticalPanel column = newFlexRow(Orientation.VERTICAL);
		if (mode == MODE_CONFIRM) {
			column.add(newLabel(pending.getPatientName(), 2));
			if (pending.getDateOfBirth() != null) {
				column.add(newLabel(FuzzyDate.formatDate(pending.getDateOfBirth()), 1));
			}
			column.add(newLabel(pending.getPatientIdentifier(), 1));
			column.add(newButtonTx(ButtonEmphasis.HIGH_EMPHASIS, START, START));
			column.add(newButtonTx(ButtonEmphasis.MEDIUM_EMPHASIS, FINISHED, FINISHED));
		} else {
			barcodeField = newTextFieldTx(false, "Barcode");
			barcodeField.setSourceProperty("BarcodeText");
			column.add(barcodeField);
			column.add(newButtonTx(ButtonEmphasis.HIGH_EMPHASIS, FIND, FIND));
		}
		return column;
	}

	@Override
	public boolean handleCustomButton(String commandText) {
		if (commandText.equals(FIND)) {
			MassVaccinationPending found = MassVaccinationPending.createFromBarcode(barcodeText);
			// An unreadable barcode gives a pending record with a blank patient, not null.
			if (found.getPatient() == null || (StringUtils.isBlank(found.getPatient().getNhsNumber())
					&& StringUtils.isBlank(found.getPatient().getPatientId()))) {
				barcodeField.setErrorText(TranslationCalls.translate("The barcode could not be read."));
			} else if (mode == MODE_IDENTIFY) {
				openConfirm(found);
			} else {
				checkIn(found);
			}
			return true;
		}
		if (commandText.equals(START)) {
			pending.startAdministration();
			ScreenNavigator.push(new AddVaccinationScreen());
			return true;
		}
		if (commandText.equals(FINISHED)) {
			pending.finishAdministration();
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Checks the recipient in with the server (CheckMassVaccPatientIn), which puts them in the
	 * queue: the appointment it gives is kept with the recipient, pending on the device.
	 */
	private void checkIn(final MassVaccinationPending found) {
		final CheckMassVaccPatientInRequest request = CheckMassVaccPatientInRequest.create(found);
		BackgroundTasks.runInBackground(new Producer() {
			@Override
			public Object produce() {
				return ApiRequests.sendRequest(request);
			}
		}, new Callback() {
			@Override
			public void accept(Object result) {
				if (!ServerCallResult.isSuccessful((ServerCallResult) result)) {
					Messages.showError("The recipient could not be checked in. Please check you are online and try again.");
				} else if (request.hasErrorCode()) {
					request.showErrorMessage();
				} else {
					found.setEvent(request.getSlot());
					// The barcode names only the NHS number: the recipient is the patient the server checked in.
					if (request.getSlot().getPatient() != null) {
						found.setPatient(PatientDetails.fromLocation(request.getSlot().getPatient()));
					}
					EntityDatabase.getInstance().saveEntity(found);
					Messages.showInfoAuto(TranslationCalls.translateWithArg("{0} is checked in.", found.getPatientName()));
					finish();
				}
			}
		}, "Checking in");
	}

	public String getBarcodeText() {
		return barcodeText;
	}

	public void setBarcodeText(String barcodeText) {
		this.barcodeText = barcodeText == null ? "" : barcodeText;
	}
}
