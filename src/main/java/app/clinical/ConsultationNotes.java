package app.clinical;

/**
 * Methods on this class deal with consultation notes. These notes are stored
 * as a structured note on the current encounter.
 */
public final class ConsultationNotes {

	/**
	 * Creates a structured consultation from tags and adds it to the
	 * encounter. If the new consultation is empty, and there was an
	 * existing consultation, it removes the consultation from the encounter.
	 */
	public static void saveConsultationNotes(String subjective, String objective, 
			String assessment, String plan) {
		// The encounter is read afresh on each save, and a current patient with a current
		// encounter is assumed to exist.
		Event encounter = PatientCache.getCurrentPatient().getCurrentEncounter();
		PxNote existingConsultation = encounter.getStructuredNote();
		ConsultationNote consultation =
			new ConsultationNote(subjective, objective, assessment, plan);
		// An empty consultation is never stored. If no note existed before, nothing changes.
		if (consultation.isEmpty()) {
			if (existingConsultation != null) {
				// Remove consultation wholesale if it is now empty.
				encounter.getNotes().remove(existingConsultation);
			}
		} else {
			XmlTag tag = consultation.save();
			// The existing note gets the new tag, so the encounter keeps a single structured note.
			if (existingConsultation == null) {
				PxNote.createFromStructuredTag(tag, encounter, encounter);
			} else {
				existingConsultation.setStructuredConsultationTag(tag);
			}
		}
	}
	
	/** 
	 * Returns true if the consultation notes are not too long to save. */
	public static boolean isWithinNoteLimit(String subjective, String objective,
			String assessment, String plan) {
		// A newline counts as the 14-character paragraph markup it becomes, so "a\nb" counts 16
		// characters, not 3.
		subjective = StringUtils.replace(subjective, "\n", 
				"</t></p><p><t>");
		objective = StringUtils.replace(objective, "\n", 
				"</t></p><p><t>");
		assessment = StringUtils.replace(assessment, "\n", 
				"</t></p><p><t>");
		plan = StringUtils.replace(plan, "\n", 
				"</t></p><p><t>");
		long noteLength = 
			subjective.length() + 
			objective.length() + 
			assessment.length() + 
			plan.length();
		// The limit covers all four fields together, and exactly 5000 characters still passes. The
		// alert is shown before returning false.
		if (noteLength > 5000l) {
			Messages.showAlert("The consultation notes you " +
					"have entered exceed the maximum length that " +
					"can be saved.");
			return false;
		} else {
			return true;
		}
	}
	
}
