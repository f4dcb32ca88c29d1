/*
 * Attaches a clinical note to another clinical entry. The note holds either plain text or a
 * structured consultation note tag, plus the id of the event it was created in and an optional
 * note type. Factories build the note from an event, link it to its target and patient, and
 * register it on the target through addNote. The target and patient links are held as weak or
 * strong references according to two session settings, and the getters check the strong field
 * first, then the weak one. XML writing and reading round-trip either the text or the structured
 * child, and the display methods render whichever of the two is present.
 */
package app.clinical;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PxNote extends AbstractClinicalEntry implements SummaryProvider, SourceObject, ResultCallback
{
	public static final String NOTE_TAG = "Note";
	public static final String CONSULTATION_NOTE_TAG = "ConsultationNote";
	/**
	 * isValidLength rejects longer text; exactly 6000 characters passes.
	 */
	public static final int MAX_TEXT_LENGTH = 6000;
	
	private String text = "";
	private String noteTypeUid = "";
	
	/**
	 * Only one of these two links is set at a time, chosen in setTargetEntity by a session
	 * setting.
	 */
	private WeakReference targetEntityRef = null; // if we're doing this
	private AbstractClinicalEntry targetEntity = null; // otherwise this
	
	// Structured Consultation Notes feature
	private XmlTag structuredConsultationTag = null;

	/**
	 * getEvent looks up the event through this id, and setEvent does not change it.
	 */
	private String creationEventUniqueId = null;
	
	// Either a weak or a strong reference to the patient is held, depending on a setting.
	private WeakReference patientRef = null;
	private PatientRecord patient = null;
	
	/**
	 * The tag is stored as given and the text stays empty.
	 */
	public static PxNote createFromStructuredTag(XmlTag tag, AbstractClinicalEntry targetEntity, Event event)
	{
		PxNote note = createNoteFor(targetEntity, event);
		note.setStructuredConsultationTag(tag);
		return(note);
	}
	
	/**
	 * Empty text returns null and creates no note, so nothing is added to the target.
	 */
	public static PxNote createIfNotEmpty(String text, AbstractClinicalEntry targetEntity, Event event)
	{
		if (StringUtils.isEmpty(text))
		{
			return null;
		}
		else
		{
			return(createWithText(text, targetEntity, event));
		}
	}

	public static PxNote createWithText(String text, AbstractClinicalEntry targetEntity, Event event)
	{
		PxNote note = createNoteFor(targetEntity, event);
		note.text = text;
		
		return(note);
		
	}

	/** Same as createWithText. */
	public static PxNote create(String text, AbstractClinicalEntry targetEntity, Event event)
	{
		return createWithText(text, targetEntity, event);
	}
	
	/**
	 * targetEntity and event must be non-null because their methods are called directly. The note
	 * is registered on the target before it is returned.
	 */
	private static PxNote createNoteFor(AbstractClinicalEntry targetEntity, Event event)
	{
		String eventUniqueId = event.getUniqueId();
		PatientRecord patient = event.getPatient();
		PxNote note = new PxNote();
		note.initNew();

		note.setTargetEntity(targetEntity);
		note.setCreationEventUniqueId(eventUniqueId);
		note.setPatient(patient);
		
		targetEntity.addNote(note);
		
		return(note);
	}
	
	@Override
	public void writeFields(XmlTag tag, boolean clientSide)
	{
		// A structured note writes a copy of its tag as a child, and the plain text is then not
		// written.
		if (structuredConsultationTag != null)
		{
			tag.addChild(structuredConsultationTag.copy());
		}	
		else
		{
			tag.setValue(text);
		}

		tag.setStringAttribute("CreationEventUniqueId", getCreationEventUniqueId());

		// Client-side output also names the target by tag name and unique id, which needs the
		// target to be reachable.
		if (clientSide)
		{
			AbstractClinicalEntry targetEntity = getTargetEntity();
			String targetEntityTagName = targetEntity.getTagName();
			String targetEntityUniqueId = targetEntity.getUniqueId();
			
			tag.setStringAttribute("TargetTagName", targetEntityTagName);
			tag.setStringAttribute("TargetUniqueId", targetEntityUniqueId);
		}
		// Written only when a note type is set.
		tag.setAttributeIfChanged("NoteType", noteTypeUid, "");
		writeTemplateEntry(tag);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		// A ConsultationNote child takes priority, and text is left as it was.
		XmlTag ccnTag =  tag.getSingleChildByName(CONSULTATION_NOTE_TAG);
		if (ccnTag != null)
		{
			structuredConsultationTag = ccnTag.copy();
		}		
		else
		{
			text = tag.getValueString();
			AbstractClinicalEntry targetEntity = getTargetEntity();
			// Text that starts with a paragraph, on a read-only target, is parsed and rendered
			// back through HtmlRenderer. This needs the target to be set before readFields runs.
			if (targetEntity != null && targetEntity.isReadOnly() && HtmlRenderer.startsWithParagraph(text))
			{
				XmlTag root = XmlCodecRegistry.getCodec().parse(text);
				StringBuilder tmpBuff = new StringBuilder();
				HtmlRenderer.renderTag(tmpBuff, root, false, null, true);
				text = tmpBuff.toString();
			}
		}
		setCreationEventUniqueId(tag.getAttribute("CreationEventUniqueId"));
		noteTypeUid = tag.getStringAttributeOr("NoteType", "");
		
		// A template entry is restored only when TVUid is present; a missing TSeqNo becomes -1.
		String tVUid = tag.getStringAttributeOr("TVUid", "");
		if (!StringUtils.isBlank(tVUid))
		{
			long sequenceNo = tag.getLongAttributeOr("TSeqNo", -1L);
			setTemplateEntry(new Pair(tVUid, sequenceNo));
		}
	}
	
	@Override
	public void remapIds(HashMap remapTable)
	{
		super.remapIds(remapTable);
		// The creation event id is remapped as an Event id after the base class has remapped its
		// own ids.
		creationEventUniqueId = remapId("Event", creationEventUniqueId, remapTable);
	}

	public String getFormattedText()
	{
		String displayText = null;
		
		if (structuredConsultationTag == null)
		{			
			String prefix = null;
			// With a note type, the resolved name is put in brackets before the text, e.g. a type
			// named Phone and text Called give "[Phone] Called".
			if (!StringUtils.isBlank(noteTypeUid))
			{
				String noteTypeName = PrunitChoice.getNameById(noteTypeUid);
				displayText = StringUtils.concatenate(new Object[]{"[", noteTypeName, "] ", text});
			}
			else 
			{
				displayText = text;
			}
		}
		else
		{
			// Offline, a structured note shows only a fixed label instead of rendered HTML.
			if (AppSession.isOfflineMode())
			{
				displayText = Messages.translate("Consultation notes");
			}
			else
			{
				ConsultationNote ccn = new ConsultationNote(structuredConsultationTag);
				displayText = ccn.toHtml();
			}
		}
		
		return(displayText);
	}
	
	public DataList getTextLines()
	{
		DataList textLines = null;
		
		ConsultationNote ccn = null;
		// A plain note gives one line holding the whole text. A structured note leaves the journal
		// lines to ConsultationNote.
		if (structuredConsultationTag == null)
		{
			textLines = new DataList();
			textLines.add(text);
		}
		else
		{
			ccn = new ConsultationNote(structuredConsultationTag);
			textLines = ccn.buildJournalLines();
		}
		
		return(textLines);
	}
	
	@Override
	public void releaseResources()
	{
	    super.releaseResources();
	    
		// Clears both links. Under the weak settings this stores a WeakReference to null, which
		// the getters read as null.
		setTargetEntity(null);
		setPatient(null);
	}

	@Override
	public String getTagName()
	{
		return NOTE_TAG;
	}

	
	public AbstractClinicalEntry getTargetEntity()
	{
		// The strong field is checked first. A weak reference can return null once its target has
		// been collected.
		if (targetEntity != null)
		{
			return(targetEntity);
		}

		if (targetEntityRef != null)
		{
			return((AbstractClinicalEntry)targetEntityRef.get());
		}
		
		return(null);
	}
	
	public void setTargetEntity(AbstractClinicalEntry targetEntity)
	{
		targetEntityRef = null;
		this.targetEntity = null;
		
		boolean useWeakTarget = Session2.getBoolean(ConfigKey.USE_WEAK_TARGET_ENTITY_REFERENCE_IN_NOTE);
		if (useWeakTarget)
		{
			targetEntityRef = new WeakReference(targetEntity);
		}
		else
		{
			this.targetEntity = targetEntity;
		}
	}
	
	public XmlTag getStructuredConsultationTag()
	{
		return structuredConsultationTag;
	}

	public void setStructuredConsultationTag(XmlTag structuredConsultationTag)
	{
		this.structuredConsultationTag = structuredConsultationTag;
	}

	
	/** interface SummaryProvider methods **/
	public DataList getSummaryTitle(PatientRecord patient)
	{
		DataList titleLines = new DataList();
		titleLines.add(getFormattedText());
		return titleLines;
	}

	/** The summary row of the note (same as getSummaryTitle). */
	public DataList buildSummaryRow(PatientRecord patient)
	{
		return getSummaryTitle(patient);
	}

	/** The detail rows of the note (same as getSummaryDetails). */
	public DataList buildSummaryDetails(PatientRecord patient)
	{
		return getSummaryDetails(patient);
	}

	@Override
	public String getShortSummaryWeightings()
	{
		return "%1";
	}
	

	public DataList getSummaryDetails(PatientRecord patient)
	{
		DataList contentLines = null;
		
		// Details exist only offline for structured notes, where getFormattedText shows just a
		// label; otherwise the result is null. getExtraSummaryWeightings uses the same condition.
		if (AppSession.isOfflineMode() && structuredConsultationTag != null)
		{
			ConsultationNote ccn = new ConsultationNote(structuredConsultationTag);
			contentLines = DataList.singleton((Object) DataList.singleton(ccn.toHtml()));
		}
		
		return(contentLines);
	}

	@Override
	public DataList getExtraSummaryWeightings()
	{
		DataList weightings = null;
		
		if (AppSession.isOfflineMode() && structuredConsultationTag != null)
		{
			weightings = DataList.singleton("1%");
		}
		
		return(weightings);
	}
	
	@Override
	public short getIcon()
	{
		return 10;
	}
	
	
	@Override
	public String getTypeDescription()
	{
		return "Consultation Note";
	}

	/**
	 * @return Returns the text.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * @param text The text to set.
	 */
	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	public UniqueEntity createBlank()
	{
		return new PxNote();
	}

	public String getCreationEventUniqueId()
	{
		return creationEventUniqueId;
	}

	public void setCreationEventUniqueId(String creationEventUniqueId)
	{
		this.creationEventUniqueId = creationEventUniqueId;
	}

	public String getPcNoteTypeUid()
	{
		return noteTypeUid;
	}

	public void setPatientPcNoteTypeUid(String noteTypeUid)
	{
		this.noteTypeUid = noteTypeUid;
	}


	@Override
	public Event getEvent()
	{
		// Needs a reachable patient, and looks up the event by creationEventUniqueId on each call.
		return getPatient().findEvent(creationEventUniqueId);
	}


	@Override
	public void setEvent(Event event)
	{
		// The event is fixed by creationEventUniqueId, so this only logs an error.
		DiagnosticLog.logErrorMessage("Should not be calling setEvent on a PxNote.");
	}

	@Override
	public Patient getPatient()
	{
		if (patient != null)
		{
			return((Patient) patient);
		}

		if (patientRef != null)
		{
			return((Patient)patientRef.get());
		}
		
		return(null);
	}
	
	/**
	 * Marks the note as changed, so it is saved.
	 */
	public void markModified()
	{
		setDirty(true);
	}

	public void setPatient(PatientRecord patient)
	{
		patientRef = null;
		this.patient = null;
		
		// Like setTargetEntity, a session setting chooses between a weak and a strong link.
		boolean usePatientRef = Session2.getBoolean(ConfigKey.USE_WEAK_PATIENT_REFERENCE_IN_NOTE);
		if (usePatientRef)
		{
			patientRef = new WeakReference(patient);
		}
		else
		{
			this.patient = patient;
		}
	}

	public static String wrapHtml(String noteText)
	{
		// Line breaks in the text become HTML breaks, and the result is wrapped in an HTML
		// element.
		String plainText = HtmlText.textToHtmlWithBreaks(noteText);
		StringBuilder decoHtml = new StringBuilder("<HTML>");
		decoHtml.append(plainText);
		decoHtml.append("</HTML>");
		
		return(decoHtml.toString());
	}

	@Override
	public boolean getShouldBeDisplayed()
	{
		return(true);
	}

	@Override
	public boolean isUnsaved()
	{
		return(true);
	}
	
	public static boolean isValidLength(String text)
	{
		boolean isValid=true;
		// Text longer than 6000 characters shows a message to the user and returns false.
		if (text.length() > MAX_TEXT_LENGTH)
		{
			isValid = false;
			Messages.showFormatted("Notes cannot be more than {0} characters long.", Integer.valueOf(MAX_TEXT_LENGTH));
		}
		return isValid;
	}

	@Override
	protected DataList getOwningList()
	{
		return null;
	}
	
	@Override
	public void onResult(ReferenceDataLinker linker)
	{
		// Registers the note type id that getFormattedText later resolves through PrunitChoice.
		linker.addId(noteTypeUid);
	}
}
