/*
 * Base for template record controls that can carry free-text notes alongside their value.
 * buildNotesLayout places the label above a row holding the value widget and, when the entity
 * allows it, a notes button that stays disabled until the control has a value, plus a presets
 * button. showNotesDialog opens a text dialog whose NotesSetter writes back into notes. Subclasses
 * supply the value text and may override findObservation and reportError to warn about values
 * recorded by external devices.
 */
package app.clinical;

public abstract class NotesControl extends Component2
	implements EditableComponent
{
	private FuzzyDate	 dtEvent;		// Notes go with this event date

	private String		 notes;

	// The button to add notes.
	private ImageView2	 notesButton;

	public NotesControl (CodedComponent entity)
	{
		super (entity);

		dtEvent = null;
		notes = "";
		notesButton = null;
	}

	protected abstract String getValueText ();

	@Override
	public TemplateComponent getEntity ()
	{
		return (TemplateComponent) super.getEntity ();
	}

	/**
	 * Is this record component the sort which can have notes attached?
	 */
	protected boolean isNotesEnabled ()
	{
		return ((CodedComponent) getEntity ()).allowsNotes ();
	}

	protected final Toggleable buildNotesLayout (MobileScreen owner, Toggleable widget)
	{
		return buildNotesLayout (owner, widget,
			((CodedComponent) getEntity ()).toRecord ());
	}

	protected final Toggleable buildNotesLayout (MobileScreen owner, Toggleable widget,
		String text)
	{
		// set this inserter up with a button for making notes active if necessary
		BoxLayout2 layout = owner.newFlexRow (Orientation.VERTICAL);
		layout.add (createLabel (owner, text));

		BoxLayout2 topLayout = owner.newFlexRow (Orientation.HORIZONTAL);
		topLayout.setStretch (1);
		topLayout.add (widget);

		// The notes button is added only when the entity offers notes and the session is not
		// offline. Its caption tags it with the entity's sequence number, so entity 42 gets
		// AddNotes_42.
		if (((CodedComponent) getEntity ()).hasNotesOption ()
			&& !Session2.isOfflineMode ()) {
			Long entityId = ((CodedComponent) getEntity ()).getSequenceNumber ();

			// The screen builder disabled this ImageView2 we enable it when we need to.
			notesButton = owner.newStyledIconButton ("template_notes",
				IconSize.MEDIUM, IconTint.PRIMARY);
			notesButton.setCaption ("AddNotes_" + entityId);
			notesButton.setPxEnabled (false);
			topLayout.add (notesButton);
		}

		CodedComponent entity = (CodedComponent) getEntity ();
		// A presets button, captioned ViewPresetNotes_ plus the sequence number, appears only for
		// CTV3Notes entities with a non-empty preset list, and does not depend on offline mode or
		// on having a value.
		if ((entity instanceof CTV3Notes) && !DataList.isNullOrEmpty
			(((CTV3Notes) entity).getPresets ())) {
			Long entityId = ((CodedComponent) getEntity ()).getSequenceNumber ();

			ImageView2 notesPreset = owner.newStyledIconButton ("template_add_notes",
				IconSize.MEDIUM, IconTint.PRIMARY);
			notesPreset.setCaption ("ViewPresetNotes_" + entityId);
			topLayout.add (notesPreset);
		}

		layout.add (topLayout);

		return layout;
	}

	@Override
	public void propagateSelection (Component2 src, DataList path)
	{
		super.propagateSelection (src, path);

		// Only a selection that started in this control refreshes the notes button.
		if (src == this)
			refreshNotesButton ();
	}

	public void refreshNotesButton ()
	{
		if (notesButton != null)
			notesButton.setPxEnabled (hasValue ());
	}

	@Override
	public void setActive (boolean isActive)
	{
		// The widget is enabled only while the control is not active, the inverse of isActive.
		getWidget ().setPxEnabled (!isActive);
		refreshNotesButton ();
		updateWidget ();
	}

	public void showNotesDialog ()
	{
		// The dialog text is the entity's record text, a blank line, then the current value; the
		// existing notes prefill the entry.
		String text = StringConcat.join (((CodedComponent) getEntity ()).toRecord (),
			"\r\n\r\n", TranslationCalls.translateWithArg ("Current value: {0}",
			(Object) getValueText ()));

		StringEntryDialog.show (TranslationCalls.translate ("Notes"),
			text, "Notes", "", getNotes (), 6000, new NotesSetter (this));
	}

	public final void showObservationMessage (DataList observations)
	{
		VitalObservation observation = findObservation (observations, true);

		// The base findObservation returns null, so nothing happens here unless a subclass
		// overrides it. A missing or special performed date picks the message without a date.
		if (observation != null) {
			// Restore our entry state
			updateWidget ();

			FuzzyDate dtPerformed = observation.getDtPerformed ();
			if (FuzzyDate.isNullOrSpecial (dtPerformed)) {
				String str = observation.toXmlTag (false).serialize ();
				Log.debug ("Found VitalObservation with no DtPerformed. " + str);
				reportError (TranslationCalls.translateWithArg
					("An observation with value {0} was recorded via an external device",
					(Object) getValueText ()));

			} else {
				reportError (TranslationCalls.translateWithArgs (
					"An observation with value {0} was recorded on {1} via an external " +
					"device", (Object) getValueText (), (Object) dtPerformed));
			}
		}
	}

	public final boolean hasObservation (DataList observations)
	{
		return findObservation (observations, false) != null;
	}

	protected void updateWidget ()
	{
		MobileScreen.detachSource (getWidget ());
	}

	protected VitalObservation findObservation (DataList observations, boolean showMessage)
	{
		return null;
	}

	protected void reportError (String err)
	{
		Log.invalidMethod ();
	}

	public void loadNotes (DataList list, Patient patient,
		boolean useSeparatorChar)
	{
		Pair mergerResult = CodedComponent.mergeNotes (list, patient, useSeparatorChar);
		// A null merge result leaves the current notes and event date unchanged; otherwise the
		// pair's first value becomes the notes and its second the event date.
		if (mergerResult == null)
			return;

		notes = (String) mergerResult.getFirstValue ();
		dtEvent = (FuzzyDate) mergerResult.getSecondValue ();
	}

	public FuzzyDate getDtEvent ()
	{
		return dtEvent;
	}

	public void setDtEvent (FuzzyDate dtEvent)
	{
		this.dtEvent = dtEvent;
	}

	public String getNotes ()
	{
		return notes;
	}

	public void setNotes (String notes)
	{
		this.notes = notes;
	}
}
