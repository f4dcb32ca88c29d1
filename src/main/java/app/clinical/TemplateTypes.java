package app.clinical;

/**
 * The request type ids of the template types (see {@link Template#encodeTypeId}).
 */
public final class TemplateTypes {

	private TemplateTypes() {
	}

	/**
	 * The type id of template type index: 0 gives 1004, 1 gives 2004, and so on.
	 */
	public static int typeIdAt(int index) {
		return Template.encodeTypeId(index);
	}
}
