/*
 * Node filter that includes every tag except those named Contents and never marks a tag as
 * terminal.
 */
package app.clinical;

final class ContentsFilter extends NodeFilter {
	@Override
	public boolean isIncluded( XmlTag tag ) {
		return !StringUtils.isEqual(tag.getTagName(), "Contents");
	}

	@Override
	public boolean isTerminal( XmlTag tag ) {
		return false;
	}
}
