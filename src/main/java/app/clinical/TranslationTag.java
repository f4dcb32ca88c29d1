/*
 * Annotation describing one text to translate, with its context, flags and group.
 */
package app.clinical;

public @interface TranslationTag {
	/**
	 * Text to translate.
	 */
	String text();

	String context();
	
	boolean isRequired();
	
	boolean isHidden();
	
	boolean isTranslatable();
	
	String group();
}
