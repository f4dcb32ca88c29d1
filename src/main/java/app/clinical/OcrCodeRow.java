/*
 * One editable row on the OCR review screen for a single ClinicalEvent. It holds a searchable code
 * field bound to Code, a numeric field bound to Reading, both using this row as their source
 * object, and a Remove button. A code change writes the code string to the event and reruns
 * updateNumberWidget. That method shows the number field only when the event has a validator, and
 * otherwise clears the reading. Remove asks the owning OcrCodeReviewScreen to drop the event and
 * this row.
 */
package app.clinical;

class OcrCodeRow extends CompoundWidgetBase implements SourceObject
	{
	private ClinicalEvent document = null;

	private SelectionView codeField = null;

	private NumericField numberField = null;

	public OcrCodeRow(MobileScreen screen, ClinicalEvent document)
		{
		super(screen);
		this.document = document;
		prepareLayout();
		}

	@Override
	protected ActionableLayout buildLayout(MobileScreen screen)
		{
		String id = this.document.getUniqueId();
		// The shadow keys include the event's unique id, so each row's widgets get distinct keys.
		setShadowMapKey("PxSOcrDocuments_Layout_" + id);
		DelegatingLayout container = screen.newSectionLayout(Orientation.HORIZONTAL);
		container.setSpacing(1);
		DelegatingLayout fieldContainer = screen.newSectionLayout(Orientation.HORIZONTAL);
		container.add(fieldContainer);
		this.codeField = screen.newTimeTx("Code");
		this.codeField.setSourceProperty("Code");
		this.codeField.setSourceObject(this);
		this.codeField.setSearchable(true);
		loadCodeOptions();
		fieldContainer.add(this.codeField, 1);
		this.numberField = new NumericField(screen);
		this.numberField.setShadowMapKey("PxSOcrDocuments_NumberWidget_" + id);
		this.numberField.setSourceProperty("Reading");
		this.numberField.setSourceObject(this);
		this.numberField.setMandatory(true);
		fieldContainer.add(this.numberField, 1);
		ImageView2 removeButton =
				screen.newIconButtonWithImage(IconSize.MEDIUM_LARGE, "circle_cross");
		removeButton.setTint(Colours.RED);
		removeButton.setCaption("Remove");
		container.add(removeButton, Alignment.CENTRED);
		return container;
		}

	private void loadCodeOptions()
		{
		DataList mappingRules = OcrMappingRule.getDefinition();
		DataList options = new DataList();
		for (int i = 0; i < mappingRules.size(); i++)
			{
			OcrMappingRule rule = (OcrMappingRule)mappingRules.get(i);
			// Only codes from rules whose type equals 1 become search options.
			if (rule.getType() == 1L)
				{
				options.addAll(RegexSearch.getRuleCodes(rule));
				}
			}
		this.codeField.getSearch().setCodes(options);
		}

	@Override
	public void initialise()
		{
		super.initialise();
		updateNumberWidget();
		}

	public void updateNumberWidget()
		{
		if (this.document.getValidator() != null)
			{
			ReadCode c = this.document.getReadCodeObject();
			this.numberField.setVisible(true);
			this.numberField.setNumericCode(c);
			this.numberField.setHintText(TranslationCalls.translate("Value"));
			this.numberField.pullValue();
			}
		else
			{
			this.numberField.setVisible(false);
			setReading(null);
			}
		}

	@Override
	public boolean handleAction(String key)
		{
		if (key.equals("Remove"))
			{
			// The screen is cast to OcrCodeReviewScreen, so this row must only be placed on that
			// screen.
			OcrCodeReviewScreen screen = (OcrCodeReviewScreen)getScreen();
			screen.removeCode(this.document);
			return true;
			}
		return super.handleAction(key);
		}

	public ReadCode getCode()
		{
		return this.document.getReadCodeObject();
		}

	public void setCode(ReadCode c)
		{
		// A null code stores an empty string rather than null.
		String s = "";
		if (c != null)
			{
			s = c.getCode();
			}
		this.document.setReadCode(s);
		updateNumberWidget();
		}

	public Double getReading()
		{
		// An extreme stored score reads back as Double.MAX_VALUE; any other value widens from
		// float, so 5.5f gives 5.5.
		float f = this.document.getScore();
		if (MathUtils.isExtremeFloat(f))
			{
			return Double.MAX_VALUE;
			}
		return (double)f;
		}

	public void setReading(Double value)
		{
		// Null or extreme input, which is what updateNumberWidget passes when there is no
		// validator, stores Float.MIN_VALUE.
		if (MathUtils.isNullOrExtreme(value))
			{
			this.document.setValue(Float.MIN_VALUE);
			}
		else
			{
			float f = value.floatValue();
			this.document.setValue(f);
			}
		}

	}
