package app.clinical;

/**
 * Summary screen shown after a vaccination, leading on to the next patient
 * and offering to view the vaccination certificate.
 */
public class VaccinationSummaryScreen extends MobileScreen
{
	private MassVaccinationPending patient = null;
	private String certificate = ""; // either saved in memory, or retrieved from server.
	private SavePatientHandler certificateHandler = null;

	/**
	 * Contents may be blank and h may be null. When both hold, no certificate button is offered.
	 */
	public VaccinationSummaryScreen(MassVaccinationPending p, String contents, SavePatientHandler h)
	{
		setTitleTx2("Vaccination Summary");

		this.certificate = contents;
		this.certificateHandler = h;

		this.patient = p;
	}

	@Override
	protected Widget2 createLayout()
	{
		BoxLayout2 root = newFlexRow(Orientation.VERTICAL);

		root.setPaddingTop(Spacing.XLARGE);
		root.setPaddingBottom(Spacing.XLARGE);
		root.setPaddingLeft(Spacing.MEDIUM);
		root.setPaddingRight(Spacing.MEDIUM);

		BoxLayout2 form = newSectionLayout(Orientation.VERTICAL);
		root.add(form);
		form.setPaddingTop(Spacing.XLARGE);
		form.setSpacing(Spacing.XLARGE);

		StyledIconButton icon =
			newStyledIconButton("patientrecord_vaccination", IconSize.LARGE, IconTint.ACCENT);

		form.addAligned(icon, Alignment.CENTRED);

		String msgsuccess = this.patient.getDescription();

		TextView msgTxt = form.addAligned(newLabel(msgsuccess, 0),
			Alignment.CENTRED);
		msgTxt.setStyle(TextStyle.TITLE);

		TextView msgTxt2 = form.addAligned(newLabel(this.patient.getPatientName(), 0),
			Alignment.CENTRED);
		msgTxt2.setStyle(TextStyle.TITLE);

		form.addAligned(newLabelTx(this.patient.getPatientIdentifier()), Alignment.CENTRED);

		// The sequence number is narrowed to short for the PAS lookup. The label is added only
		// when the result is non-empty.
		String pasIdnameCode = PasIdCodes.appendPasIdName((short) this.patient.getSequenceNumber(), this.patient.getNationalId());
		if (!StringUtils.isEmpty(pasIdnameCode))
		{
			form.addAligned(newLabelTx(pasIdnameCode), Alignment.CENTRED);
		}

		if (!StringUtils.isBlank(this.certificate) || this.certificateHandler != null)
		{
			// if the certificate HTML is empty, but there's a certificate handler, then
			// we have to be able to go and get it for the user
			// otherwise, don't show the View Certificate button, since there's no way of getting the certificate
			PhotoCard viewCertificateBtn = root.add(new PhotoCard(this, true, true, false, false));
			viewCertificateBtn.setTitle("View Certificate");
			viewCertificateBtn.setImage("circle_tick");
			viewCertificateBtn.setImageBackground(Colours.SLATE_BLUE);
			// This command must match the "ViewCertificate" branch in handleAction.
			viewCertificateBtn.setActionCommand("ViewCertificate");
		}

		// The button text is also the command that handleAction matches.
		setFloatingActionButtonTx("Next Patient");

		return root;
	}

	/**
	 * Handles moving on to the next patient and viewing the certificate.
	 */
	@Override public boolean handleAction(String command)
	{
		// "Next Patient" and the back button both return to the previous screen. Unknown commands
		// go to the superclass.
		if (command.equals("Next Patient"))
		{
			ScreenNavigator.navigateBack();
		}
		else if (command.equals("ViewCertificate"))
		{
			showCertificate();
		}
		else
		{
			return super.handleAction(command);
		}
		return true;
	}

	private void showCertificate()
	{
		// A certificate already fetched is reused, so later taps don't call the server again.
		if (!StringUtils.isBlank(this.certificate))
		{
			// the certificate is saved in memory, so export that
			RecordExporter.exportFile(this.certificate,
				"VaccCertificate", TranslationCalls.translate("Failed to open certificate."));
		}
		else
		{
			// the certificate should be retrieved from the server
			if (this.certificateHandler != null)
			{

				String txid = this.certificateHandler.getLastUniqueId();
				// Only the first certificate id is used.
				String certId = (String) certificateHandler.getVaccCertificateIds().getFirst();

				// A blank id means no certificate was created, so an error is shown and no request
				// is sent.
				if (StringUtils.isBlank(certId))
				{
					Messages.showError(
						"No vaccination certificate could be created for this vaccination. Contact Examplesoft if this problem persists.");
				}
				else
				{
					// now we have the certificate ID,
					// make a request for the binary file in the background
					Producer producer = new CertificateRequest(this, certId, txid);

					// The request runs in the background. Its result comes back through
					// CertificateCallback to handleCertificateResponse.
					BackgroundTasks.runInBackground(producer, new CertificateCallback(this), "getting vacc certificate");
				}

			}
			else
			{
				Log.debug("The certificate HTML is empty and the handler is " +
					"null. The View Certificate button shouldn't have shown "
					+ "to enable you to get here, since you can't get the " +
					"certificate.");
			}
		}
	}

	/**
	 * Three checks each show the same error and stop: a non-zero call status, a reply status other
	 * than 101, or no single attachment. Only a reply passing all three is cached and exported.
	 */
	void handleCertificateResponse(ServerCallResult result)
	{
		if (result.getStatus() != ServerCallResult.STATUS_SUCCESS)
		{
			Messages.showError(
				"There was an error retrieving the vaccination certificate. You can view it manually from within the patient record.");
			return;
		}
		GetBinaryDataReplyHandler certDataFromServer = (GetBinaryDataReplyHandler) result.getPayload();

		if (certDataFromServer.getStatus() != 101)
		{
			Messages.showError(
				"There was an error retrieving the vaccination certificate. You can view it manually from within the patient record.");
			return;
		}

		DataList<FileAttachment> attachments = certDataFromServer.getAttachments();
		// A null from getSingle is treated as a reply with no binary data.
		FileAttachment fa = attachments.getSingle();
		if (fa == null)
		{
			// the server reply contained no binary data
			Messages.showError(
				"There was an error retrieving the vaccination certificate. You can view it manually from within the patient record.");
			return;
		}

		// The bytes become a string so they take the same export path as a certificate held in
		// memory.
		String contents = StringUtils.bytesToString(fa.getData());

		//cache in memory
		this.certificate = contents;

		//display
		RecordExporter.exportFile(contents, "VaccCertificate",
			TranslationCalls.translate("There was an error retrieving the vaccination certificate. You can view it manually from within the patient record."));
	}


	/**
	 * Back acts like "Next Patient". Returning false stops the default back, so navigation happens
	 * only once.
	 */
	@Override public boolean allowsBack()
	{
		//user back button treated as Next Patient
		ScreenNavigator.navigateBack();

		return false;
	}


	public static void open(MassVaccinationPending p, String contents, SavePatientHandler h)
	{
		ScreenNavigator.show(new VaccinationSummaryScreen(p, contents,  h));
	}
}
