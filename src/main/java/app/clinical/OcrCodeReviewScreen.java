/*
 * Review screen for codes read from uploaded documents by OCR. onShown starts an empty code list
 * and runs OcrRunAction in the background: each file's handler text is searched with the OCR
 * mapping rules, and every match becomes a ClinicalEvent. Files with no handler, or with no text,
 * go to the unsupported or failed lists. OcrRefreshAction then redraws the messages and one
 * OcrCodeRow per code. Save attaches every code to the event and to the patient's relationships,
 * then finishes the patient and opens the full history.
 */
package app.clinical;

/**
 * Allows codes extracted using OCR to be saved to the record.
 */
public final class OcrCodeReviewScreen extends MobileScreen
	{
	private Patient patientRecord = null;
	private Event eventSource = null;
	private DataList initialDocuments = new DataList();
	private DataList unsupportedDocuments = new DataList();//documents we couldn't attempt to extract OCR from
	private DataList failedDocuments = new DataList();//documents we failed to extract OCR from

	/**
	 * Stays null until onShown creates it, and while it is null refreshMessages shows the
	 * in-progress summary.
	 */
	private DataList extractedCodes = null;

	private TextView errorText = null;
	private TextView summaryText = null;
	private BoxLayout2 codeList = null;
	private ButtonWidget retryButton = null;
	private BoxLayout2 errorRow = null;

	public OcrCodeReviewScreen(Patient patientRecord, Event eventSource, DataList initialDocuments)
		{
		setTitleTx2("Automatically add codes");
		this.patientRecord = patientRecord;
		this.eventSource = eventSource;
		this.initialDocuments = initialDocuments;
		}

	@Override
	public Toggleable createLayout()
		{
		BoxLayout2 parent = newFlexRow(Orientation.VERTICAL);
		parent.setMargins(Spacing.CONTENT_MARGIN, Spacing.BASE_MARGIN, Spacing.CONTENT_MARGIN, Spacing.BASE_MARGIN);
		errorRow = newFlexRow(Orientation.HORIZONTAL);
		errorRow.setSpacing(1);
		parent.add(errorRow);
		this.errorText = newStyledBodyLabel(0);
		this.errorText.setStyle(TextStyle.CAPTION_WARNING);
		errorRow.add(this.errorText);
		this.retryButton = newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Retry");
		errorRow.add(retryButton);
		this.summaryText = newStyledBodyLabel(0);
		this.summaryText.setStyle(TextStyle.CAPTION_SUMMARY);
		parent.add(this.summaryText);
		ImageView2 addButton =
				newIconButtonWithImage(IconSize.MEDIUM_LARGE, "circle_add");
		addButton.setTint(Colours.DEFAULT_COLOUR);
		addButton.setCaption("Add");
		parent.add(addButton, Alignment.END);
		this.codeList = newFlexRow(Orientation.VERTICAL);
		parent.add(this.codeList);
		refreshCodeRows();
		setFloatingActionButtonLabel("Save", "fab_save");
		return parent;
		}

	@Override
	public Colours getBackgroundColour(Toggleable layout)
		{
		return Colours.OFF_WHITE;
		}

	@Override
	public void onShown()
		{
		super.onShown();
		// A fresh list is made each time the screen is shown, so codes from an earlier showing are
		// dropped before OCR runs again.
		this.extractedCodes = new DataList();
		runOcr(this.initialDocuments);
		}

	private void runOcr(DataList documents)
		{
		// OcrRunAction carries out the extraction and OcrRefreshAction redraws the messages and
		// rows; the last argument is the task's label.
		BackgroundTasks.runWithCallbacks(new OcrRunAction(this, documents), new OcrRefreshAction(this), "Performing OCR on documents");
		}

	@Override
	public void onResume()
		{
		super.onResume();
		refreshMessages();
		}

	final void refreshCodeRows()
		{
		// Clearing before rebuilding keeps the rows one-to-one with extractedCodes and in the same
		// order, which removeCode relies on when it removes by index.
		this.codeList.clear();
		for (int i = 0; i < DataList.sizeSafe(this.extractedCodes); i++)
			{
			addCodeRow((ClinicalEvent)this.extractedCodes.get(i));
			}
		}

	private OcrCodeRow addCodeRow(ClinicalEvent diagnosis)
		{
		OcrCodeRow cr = new OcrCodeRow(this, diagnosis);
		this.codeList.add(cr);
		return cr;
		}

	void processDocuments(DataList documents)
		{
		// Appends to the shared lists without clearing them, so a retry adds its results to the
		// earlier ones.
		for (int i = 0; i < documents.size(); i++)
			{
			processDocument((SelectedFile)documents.get(i));
			}
		}

	private void processDocument(SelectedFile file)
		{
		String s = file.getSafeFileName();
		// No handler means the file type is unsupported; a handler whose getAlgorithm returns null
		// counts as a failed extraction, and only failed files can be retried.
		BinaryPayload handler = file.findApplicableHandler();
		if (handler == null)
			{
			Log.info("Not extracting diagnoses on " + s + " as I couldn't find an ocr implementation to handle it");
			this.unsupportedDocuments.add(file);
			}
		else
			{
			String algo = handler.getAlgorithm();
			if (algo == null)
				{
				Log.info("Failed to extract text from " + s);
				this.failedDocuments.add(file);
				}
			else
				{
				if (Session2.isDevEnvironment())
					{
					Log.info(algo);
					}
				addCodesFromText(algo);
				}
			}
		}

	private void addCodesFromText(String s)
		{
		// Each value of the match map is used as a code string, so two matches give two new
		// ClinicalEvents with those codes.
		DataList matches = RegexSearch.buildMatchMap(s, OcrMappingRule.getDefinition()).getValues();
		for (int i = 0; i < matches.size(); i++)
			{
			String code = (String)matches.get(i);
			ClinicalEvent diagnosis = ClinicalEvent.create();
			diagnosis.setReadCode(code);
			this.extractedCodes.add(diagnosis);
			}
		}

	/**
	 * Builds the warning text from the failed and unsupported lists, each as a heading, bullet
	 * lines of file names and a blank line. The row hides when the text is blank, and Retry shows
	 * only when some file failed. The summary shows one of three hints: still extracting (list
	 * null), no codes found (list empty) or codes found.
	 */
	final void refreshMessages()
		{
		StringBuilder sb = TempBuffers.borrowBuilder();
		if (!DataList.isNullOrEmpty(this.failedDocuments))
			{
			sb.append(TranslationCalls.translate("There was an error processing the following files:"));
			appendDocumentNames(sb, this.failedDocuments);
			sb.append("\r\n\r\n");
			this.retryButton.setVisible(true);
			}
		else
			{
			//nothing to retry
			this.retryButton.setVisible(false);
			}
		if (!DataList.isNullOrEmpty(this.unsupportedDocuments))
			{
			sb.append(TranslationCalls.translate("The following files were not processed as they are unsupported:"));
			appendDocumentNames(sb, this.unsupportedDocuments);
			sb.append("\r\n\r\n");
			}
		String s = TempBuffers.finishBuilder(sb);
		this.errorText.setText(s);
		this.errorRow.setVisible(!StringUtils.isBlank(s));

		String summary = "";
		if (this.extractedCodes == null)
			{
			summary = TranslationCalls.translate("Extracting codes from documents...");
			}
		else if (DataList.isNullOrEmpty(this.extractedCodes))
			{
			summary = TranslationCalls.translate("There were no codes found in the selected documents. You should add any codes manually before saving. NB you can only add pathology codes via this screen. To add other codes, use the Add Data button in the record.");
			}
		else
			{
			summary = TranslationCalls.translate("The following codes were found in the selected documents. You should check that these code have been identified correctly, removing or changing any that are incorrect. If any codes are missing then you should add these manually. NB you can only add pathology codes via this screen. To add other codes, use the Add Data button in the record.");
			}
		this.summaryText.setHint(summary);
		}

	private void appendDocumentNames(StringBuilder sb, DataList documents)
		{
		for (int i = 0; i < documents.size(); i++)
			{
			SelectedFile file = (SelectedFile)documents.get(i);
			String s = file.getSafeFileName();
			sb.append("\r\n");
			sb.append("\u2022 ");
			sb.append(s);
			}
		}

	/**
	 * Adds a blank ClinicalEvent to the list and a matching row at the end, keeping both in step,
	 * then scrolls to the new row.
	 */
	public void addCode()
		{
		ClinicalEvent diagnosis = ClinicalEvent.create();
		this.extractedCodes.add(diagnosis);
		scrollToControl(addCodeRow(diagnosis));
		}

	/**
	 * Removes the code and its row at the same index; this holds because rows are only ever built
	 * in list order.
	 */
	public void removeCode(ClinicalEvent diagnosis)
		{
		int index = this.extractedCodes.indexOf(diagnosis);
		this.extractedCodes.remove(index);
		this.codeList.removeAt(index);
		}

	@Override
	public boolean handleCustomButton(String key)
		{
		if (key.equals("Save"))
			{
			if (validateScreen())
				{
				saveCodes();
				}
			}
		else if (key.equals("Add"))
			{
			addCode();
			}
		else if (key.equals("Retry"))
			{
			retryFailedDocuments();
			}
		else
			{
			return super.handleCustomButton(key);
			}
		return true;
		}

	private void retryFailedDocuments()
		{
		Log.info("Retrying to extract text from failed documents:");
		DataList.dump(this.failedDocuments);
		// The failed list is swapped for a fresh one before the rerun, so files that fail again
		// land in the new list and are not duplicated.
		DataList documents = this.failedDocuments;
		this.failedDocuments = new DataList();
		runOcr(documents);
		}

	private void saveCodes()
		{
		// Codes are added straight to the patient's relationships list, and then returnToRecord
		// finishes the patient.
		DataList relationships = patientRecord.getRelationships();
		for (int i = 0; i < DataList.sizeSafe(this.extractedCodes); i++)
			{
			ClinicalEvent diagnosis = (ClinicalEvent)this.extractedCodes.get(i);
			CodedItem validator = diagnosis.getValidator();
			if (validator != null)
				{
				diagnosis.setUnits(validator.getDisplayName());
				}
			diagnosis.setEvent(this.eventSource);
			relationships.add(diagnosis);
			}
		returnToRecord();
		}

	final void returnToRecord()
		{
		PatientCache.finishPatientWithCallback(this.patientRecord, true, new SaveCompleteAction(this));
		}

	/**
	 * Back is always refused. The confirmation's accept calls returnToRecord, which finishes the
	 * patient without adding the codes, and reject leaves the screen open.
	 */
	@Override
	public boolean allowsBack()
		{
		Messages.showMessage(new SaveOrDiscardCallback(this),
				"Are you sure you want to cancel without adding these codes to the record? The documents will still be saved.", new DataList());
		return false;
		}

	public static void open(Patient patient, Event event, DataList initialDocuments)
		{
		ScreenNavigator.push(new OcrCodeReviewScreen(patient, event, initialDocuments));
		}

	}
