/*
 * Implements Annotation around a single text, which it returns as the subtitle. The title and note
 * text are empty strings and the category is null. The score is fixed at 0, and the stub is never
 * pinned and never the same as another annotation.
 */
package app.clinical;

/**
 * A stub annotation holding only a text.
 *
 */
public class NoteStub implements Annotation {
	private String text = "";

	/**
	 * Copies the label once at construction, so later changes to the ScoreSummary label are not
	 * seen.
	 */
	public NoteStub(final ScoreSummary item) {
		text = item.getLabel();
	}

	public NoteStub(String text) {
		this.text = text;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getSubtitle() {
		return text;
	}

	@Override
	public float getScore() {
		return 0;
	}

	@Override
	public void reset() {

	}

	@Override
	public void setScore(float newVal) {
		// The new value is not stored; the call is only logged, so getScore keeps returning 0.
		Log.logInvalidMethod();
	}

	@Override
	public boolean isPinned() {
		return false;
	}

	@Override
	public String getCategory() {
		return null;
	}

	@Override
	public String getNoteText() {
		return "";
	}

	@Override
	public boolean isSameAs(Annotation annotation) {
		// Returns false even when given this same instance.
		return false;
	}
}
