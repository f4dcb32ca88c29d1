/*
 * Annotation is the contract for a scored, pinnable item with a title, category, subtitle and note
 * text.
 */
package app.clinical;

public interface Annotation {

	String getTitle();

	float getScore();

	boolean isPinned();

	String getCategory();

	boolean isSameAs(Annotation item);

	String getSubtitle();

	void reset();

	void setScore(float score);

	String getNoteText();

}
