/*
 * Presents one version of a template, as used in one event, as a journal summary item.
 * collectEntries builds one item for each template version recorded for the row's event in each
 * group. getBodyRows walks the template's components and looks up the entries stored in the shared
 * TemplateGroup for this event. It produces rows of HTML cells, and the Session2 alternative
 * layout changes how missing elements and page headings appear.
 */
package app.clinical;

/**
 * A wrapper for a Template so that it can display in the journal
 */
public class TemplateJournalItem implements SummaryProvider
{
	/**
	 * May be null when the lookup found no template. The title and body then show the unavailable
	 * texts.
	 */
	private Template template = null; 
	private TemplateGroup templateStore = null;
	private Event event = null;
	
	public TemplateJournalItem(Template template, TemplateGroup groupId, Event event)
	{
		this.template = template;
		this.templateStore = groupId;
		this.event = event;
	}
	
	public Event getEvent()
	{
		return event;
	}
	
	public FuzzyDate getDtEvent()
	{
		// The event must be non-null for both date accessors.
		return event.getDtEvent();
	}
	
	public FuzzyDate getDtEventCreation()
	{
		return event.getDtEventCreation();
	}
	
	public boolean getShouldBeDisplayed()
	{
		return false;
	}
	
	public DataList getTitleRows(Patient patient)
	{
		String title = TranslationCalls.translate("Template not available");
		
		if(template != null)
		{
			title = template.getName2();
		}
		
		return DataList.singleton(title);
	}
	
	public String getShortSummaryWeightings()
	{
		return "%1";
	}
	
	public String getSummaryTitle(Patient patient)
	{
		return BaseRecord2.getSummaryTitle(patient, this);
	}
	
	public String getSummaryBody(Patient patient)
	{
		return BaseRecord2.getSummaryBody(patient, this);
	}
	
	public DataList getBodyRows(Patient patient)
	{
		if(template == null)
		{
			// The message is returned as one row holding one cell.
			String missingText = TranslationCalls.translate("The information for this template is currently unavailable. Please try again later.");
			DataList missingSerise = DataList.singleton(missingText);
				
			return DataList.singleton((Object) missingSerise);
		}
		
		DataList resultData = new DataList();
		
		DataList components = this.template.getContents();
		
		DataList missingData = new DataList();
		
		Template.dumpDeletionTraces(template);

		for (int i = 0; i < components.size(); i++)
		{
			DataList row = new DataList();
			TemplateComponent component = (TemplateComponent) components.get(i);

			// In the standard layout a missing element becomes a bold notice, and its data is not
			// shown. In the alternative layout, missing elements with a sequence number are kept
			// for the "Other data:" section, and those without one are dropped.
			if (component instanceof MissingItem)
			{
				if (!Session2.getInstance().usesAlternativeLayout())
				{
					String label = TranslationCalls.translate("Template element missing");
					row.add("<HTML><B>" + label + "</B></HTML>");
				}
				else if (Session2.getInstance().usesAlternativeLayout() && component.getSequenceNumber() != null)
				{
					missingData.add(component);
				}
			}
			else if (component instanceof PageItem)
			{
				// Page headings are only shown in the standard layout, and only when not blank
				if (!Session2.getInstance().usesAlternativeLayout())
				{
					// Headings are escaped before wrapping, and blank headings add nothing.
					String heading = ((PageItem) component).toRecord();
					
					if(!StringUtils.isNullOrEmpty(heading))
					{
						String label = HtmlText.escapeHtml(heading);
						row.add("<HTML><B>" + label + "</B></HTML>");
					}
				}
			}
			else
			{
				// appendEntry adds its rows straight into resultData, so row stays empty here and
				// addIf skips it.
				appendEntry(resultData, component);
			}
			
			resultData.addIf((Object) row, !DataList.isNullOrEmpty(row));
		}
		
		// In the alternative layout, data recorded against missing elements is listed under its own heading
		if (Session2.getInstance().usesAlternativeLayout() && !DataList.isNullOrEmpty(missingData))
		{
			// The heading is added only when at least one missing element produced rows.
			DataList missingRow = new DataList();
			
			for (int i = 0; i < missingData.size(); i++)
			{
				TemplateComponent missingComponent = (TemplateComponent) missingData.get(i);
				appendEntry(missingRow, missingComponent);
			}
			
			if(!DataList.isNullOrEmpty(missingRow))
			{
				String label = TranslationCalls.translate("Other data:");
				resultData.add(DataList.singleton("<HTML><B>" + label + "</B></HTML>"));
				
				resultData.addAll(missingRow);
			}
		}
		
		return resultData;
	}
	
	private void appendEntry(DataList resultData, TemplateComponent component)
	{
		// A null display label is later replaced by describeQuestion, built from the first coded
		// answer.
		String question = component.getDisplayLabel();
		DataList options = new DataList();
		
		if(component instanceof CTV3SelectList)
		{
			CTV3SelectList list = (CTV3SelectList)component;
			// These options are passed to buildTitleHtmlWithCode to title each answer.
			options = list.getOptions(false);
		}
		
		// Medical drawings get a single row naming the drawing
		if (component instanceof MedicalDrawingItem)
		{
			// Drawings, signatures and notes add their own single-cell row. They then continue to
			// the coded lookup below, so one component can give both kinds of row.
			MedicalDrawing drawing = (MedicalDrawing) this.templateStore.findEntry(this.event, "MedicalDrawing", component);
			
			if (drawing != null)
			{
				String template = drawing.getLocationName();
				String title = TranslationCalls.translate("Medical Drawing");
				
				if (template != null)
				{
					title = TranslationCalls.translateWithArg("Medical Drawing: {0}", template);
				}
				
				resultData.add(DataList.singleton(title));
			}
		}
		// Patient signatures
		else if (component instanceof PatientSignature)
		{
			PatientSignatureEntry entry = (PatientSignatureEntry)this.templateStore.findEntry(this.event, "PatientSignature", component);
			
			if (entry != null)
			{
				String ps = entry.getSignatureLabel();
				
				// A blank signature label falls back to the translated "Patient Signature".
				if (StringUtils.isBlank(ps))
				{
					ps = TranslationCalls.translate("Patient Signature");
				}

				String signatureText = TranslationCalls.translateWithArg("{0} - recorded", ps);
				resultData.add(DataList.singleton(signatureText));
			}
		}
		// Notes
		else if(component instanceof PatientNote)
		{
			PxNote entry = (PxNote)this.templateStore.findEntry(this.event, "Note", component);
			
			if(entry != null)
			{
				String label = component.getDisplayLabel();
				String text = entry.getText();
				
				resultData.add(DataList.singleton(label + " - " + text));
			}
		}
		
		DataList entries = this.templateStore.filterEntries(this.event, "CTV3", component);
		int entriesSize = entries.size();
		
		// With no coded answers, no question row is added.
		if(entriesSize == 0)
		{
			return;
		}

		// Take the first entry
		ClinicalEvent firstEntry = (ClinicalEvent)entries.get(0);
		
		if(question == null)
		{
			question = describeQuestion(firstEntry);
		}
		
		// Escape the question to display as HTML
		String questionHtml = "<HTML>" + HtmlText.escapeHtml(question) + "</HTML>";

		// Build up a list of the answers to this question
		StringBuilder sb = new StringBuilder("<HTML>");
		
		// Answers are separated by two breaks. For example, two answers give
		// "<HTML>A1<BR><BR>A2<BR>note</HTML>".
		for(int k=0; k<entriesSize; k++)
		{
			if(k>0)
			{
				sb.append("<BR>");
				sb.append("<BR>"); //Need two breaks for space between questions..
			}
			
			ClinicalEvent coded = (ClinicalEvent)entries.get(k);
						
			sb.append(ClinicalEvent.buildTitleHtmlWithCode(coded, options));
			
			// Append the date if the component is a CTV3Date or the answer belongs to another event
			Event answerEvent = coded.getEvent();
			// A date in brackets is added for date components, or for answers whose event differs
			// from this item's event.
			if (component instanceof CTV3Date || !answerEvent.equals(this.event))
			{
				String answerDate = FuzzyDate.formatEventDate(answerEvent.getDtEvent(), 1);
				sb.append(" (");
				sb.append(answerDate);
				sb.append(")");
			}
		}
		
		// Append the description of the first entry
		sb.append("<BR>");
		// Only the first answer's note is appended, after all the answers.
		sb.append(ClinicalEvent.buildNoteHtml(firstEntry));
		sb.append("</HTML>");
		
		String answerHtml = sb.toString();
		
		// Each row has two cells: the escaped question, then the answers.
		DataList newRow = DataList.of(new String[] { questionHtml, answerHtml });
		
		resultData.add(newRow);
	}
		
	private String describeQuestion(ClinicalEvent entry)
	{
		String answer = "Unknown Question";
		
		// The display code is appended only when the score differs from Float.MIN_VALUE. Otherwise
		// the text stays "Unknown Question".
		if(entry.getScore() != Float.MIN_VALUE)
		{
			String code = entry.getDisplayCode();
			answer += " (" + code + ")";
		}
		
		return answer;
	}
	
	public static DataList collectEntries(EventSummaryRow row)
	{
		DataList entries = new DataList();
		DataList groups = row.getGroups();

		for (int i = 0; i < groups.size(); i++)
		{
			TemplateGroup group = (TemplateGroup)groups.get(i);
			entries.addAll(entriesForTemplate(group, row));
		}

		return entries;
	}
	
	private static DataList entriesForTemplate(TemplateGroup templateGroup, EventSummaryRow row)
	{
		DataList entries = new DataList();
		Event event = row.getEvent();
		
		// Version keys come back ascending, so the items follow ascending version order.
		DataList allTemplateKeys = templateGroup.getTemplateKeysFor(event);
		
		for(int i=0; i<allTemplateKeys.size(); i++)
		{
			Long key = (Long)allTemplateKeys.get(i);
			
			// If this lookup gives null, the item falls back to the unavailable title and body
			// texts.
			Template template = Template.findTemplate(templateGroup.getTemplateId(), key);
			entries.add(new TemplateJournalItem(template, templateGroup, event));
		}
		
		return entries;
	}

	public void dispose()
	{
	}

	public DataList getExtraSummaryWeightings()
	{
		return null;
	}

	public short getIcon()
	{
		return 35;
	}

	public String getTypeDescription()
	{
		return "Template";
	}

	public String getTitleIcon()
	{
		return null;
	}
}
