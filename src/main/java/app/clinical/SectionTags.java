/*
 * SectionTags has one test: whether a tag string begins with "<Sect".
 */
package app.clinical;

public abstract class SectionTags {

	public static boolean isSectionTag(final String tag) {
		return tag.startsWith("<Sect");
	}

}
