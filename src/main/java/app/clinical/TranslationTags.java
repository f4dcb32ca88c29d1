/*
 * Annotation grouping several TranslationTag entries under one element.
 */
package app.clinical;

public @interface TranslationTags {
	TranslationTag[] entries();
}
