/*
 * Document upload screen. A date field, an optional document type link, an optional auto-code
 * toggle and a file field bind to this screen's properties. Save turns each selected file into
 * either an event attachment or a communication record under one new event.
 * ADD_DOCUMENTS_AS_RECORD_ATTACHMENTS_ONLY hides the type field and selects attachments, and a
 * nonzero AIRMID_OCR_MODE adds the toggle. With auto-coding on, save hands the patient, event and
 * files to OcrCodeReviewScreen instead of finishing the patient; switching the toggle on in mode 1
 * can first ask for processing consent through OcrPrivacyCallback.
 */
package app.clinical;

/**
 * Allows photos or files to be uploaded.
 */
public final class DocumentsScreen extends MobileScreen implements SelectionListener
	{
	private FuzzyDate documentDate = FuzzyDate.now();
	private DataList selectedFiles = new DataList();
	private PrunitChoice documentType = null;
	/**
	 * Package-visible so that OcrPrivacyCallback can switch it off when consent is refused.
	 */
	boolean automaticallyCodeDocuments = false;

	private BoxLayout2 rootLayout = null;
	private DelegatingLayout row = null;
	private DateFieldView dateField = null;
	private PrunitChoiceField typeField = null;
	private FileUploadField fileField = null;
	/**
	 * Null unless the OCR mode is nonzero; package-visible so that OcrPrivacyCallback can reset
	 * it.
	 */
	EditableText autoCodeToggle = null;

	public DocumentsScreen()
		{
		setTitleTx2("Add Documents");
		}

	@Override
	public Toggleable createLayout()
		{
		this.rootLayout = newFlexRow(Orientation.VERTICAL);
		this.row = newSectionLayout(Orientation.VERTICAL);
		this.rootLayout.add(this.row);
		this.dateField = newChoiceTx(DateInputType.DATE_TIME, "Document date");
		this.dateField.setSourceProperty("DocumentDate");
		this.row.add(this.dateField);
		// This flag is read again for each file in save; the type field is only built for the
		// branch there that uses documentType.
		if (!ClientProperties.getBoolean(ConfigKey.ADD_DOCUMENTS_AS_RECORD_ATTACHMENTS_ONLY))
			{
			this.typeField = newLink("Document type", "CommunicationType", "PRUNIT_CHOICE_PATIENT_APP_DOCUMENT_TYPE", true);
			this.typeField.setSourceProperty("DocumentType");
			this.row.add(this.typeField);
			}

		if (ClientProperties.getInt(ConfigKey.AIRMID_OCR_MODE) != 0)
			{
			this.autoCodeToggle = newDataSourceTx("Automatically add codes found in documents");
			this.autoCodeToggle.setSourceProperty("AutomaticallyCodeDocuments");
			this.row.add(this.autoCodeToggle);
			}

		this.fileField = newGap(1000);
		this.fileField.setSourceProperty("SelectedFiles");
		this.row.add(this.fileField);

		RecordEntryScreen.addDisclaimer(this, this.rootLayout);
		setFloatingActionButtonLabel("Save", "fab_save");
		return this.rootLayout;
		}

	@Override
	public void onResume()
		{
		super.onResume();
		String name = getClass().getSimpleName();
		// The showcase key is built from the class's simple name, for example
		// DocumentsScreen_fileSelector.
		addShowcaseItemTx(this.fileField, name + "_fileSelector", "Here you can upload copies of your paper record, such as X-ray images, test results, or hospital letters", false);
		if (this.autoCodeToggle != null)
			{
			this.autoCodeToggle.addSelectionListener(this);
			}
		}

	@Override
	public void onPause()
		{
		if (this.autoCodeToggle != null)
			{
			this.autoCodeToggle.removeSelectionListener(this);
			}
		super.onPause();
		}

	@Override
	public boolean getRefreshable()
		{
		return false;
		}

	@Override
	public Object loadData()
		{
		return null;
		}

	@Override
	public void onDataLoaded(Object result)
		{
		}

	@Override
	public boolean handleCustomButton(String key)
		{
		if (key.equals("Save"))
			{
			if (validateAndShowErrors())
				{
				save();
				}
			return true;
			}
		return false;
		}

	private void save()
		{
		Patient pat = PatientCache.getPatientForSwitch();
		Event pe = Event.createWithDate(pat, null, this.documentDate);
		// Every file is stored under the same event pe, so one save yields one dated event however
		// many files are chosen.
		for (int i = 0; i < DataList.sizeSafe(this.selectedFiles); i++)
			{
			SelectedFile f = (SelectedFile)this.selectedFiles.get(i);
			if (ClientProperties.getBoolean(ConfigKey.ADD_DOCUMENTS_AS_RECORD_ATTACHMENTS_ONLY))
				{
				FileUtils2.attachBytesToEvent(pe, pat, f.getData(), f.getSafeFileName());
				}
			else
				{
				CommunicationRecord.createFromMedia(pe, pat, f.getData(), f.getSafeFileName(), this.documentType.getUniqueId());
				}
			}
		// With auto-coding on, finishing the patient is left to OcrCodeReviewScreen, which
		// receives the same patient, event and file list.
		if (this.automaticallyCodeDocuments)
			{
			OcrCodeReviewScreen.open(pat, pe, this.selectedFiles);
			}
		else
			{
			PatientCache.finishPatientWithCallback(pat, true, new DocumentsSaveAction(this));
			}
		}

	@Override
	public void onSelect(DataConnect source)
		{
		// Only the auto-code toggle is registered as a listener, so any other source is reported
		// as unrecognised.
		if (source == this.autoCodeToggle)
			{
			checkOcrPrivacy();
			}
		else
			{
			DataConnectAdapter.reportUnrecognised(source);
			}
		}

	/**
	 * Shows the consent prompt only when the toggle is on, the OCR mode equals 1 and the stored
	 * consent entry's boolean is false; in every other case nothing happens. The answers to the
	 * prompt go to OcrPrivacyCallback.
	 */
	final void checkOcrPrivacy()
		{
		if (this.automaticallyCodeDocuments)
			{
			// only prompt when the option is switched on
			if (ClientProperties.getInt(ConfigKey.AIRMID_OCR_MODE) == 1)
				{
				// This entry is handed to the callback, which sets it to true and saves it if the
				// user agrees.
				MiscellaneousEntry consent = Session2.getMiscellaneousEntry(17L);
				if (!consent.getBoolean())
					{
					String yes = "Yes";
					String no = "No";
					String neutral = "Alibaba Privacy Policy";
					Messages.showMessage(new OcrPrivacyCallback(this, consent), "",
							"Automatically adding codes will mean that these documents are temporarily stored and processed on Alibaba Cloud. Are you sure that you want to continue?",
							new DataList(), yes, no, neutral, -1L);
					}
				}
			}
		}

	public FuzzyDate getDocumentDate()
		{
		return this.documentDate;
		}

	public void setDocumentDate(FuzzyDate d)
		{
		this.documentDate = d;
		}

	public DataList getSelectedFiles()
		{
		return this.selectedFiles;
		}

	public void setSelectedFiles(DataList files)
		{
		this.selectedFiles = files;
		}

	public PrunitChoice getDocumentType()
		{
		return this.documentType;
		}

	public void setDocumentType(PrunitChoice t)
		{
		this.documentType = t;
		}

	public boolean getAutomaticallyCodeDocuments()
		{
		return this.automaticallyCodeDocuments;
		}

	public void setAutomaticallyCodeDocuments(boolean b)
		{
		this.automaticallyCodeDocuments = b;
		}

	/**
	 * Push the screen onto the stack
	 */
	public static void open()
		{
		ScreenNavigator.push(new DocumentsScreen());
		}

	/** Same as open. */
	public static void isReady()
		{
		open();
		}

	}
