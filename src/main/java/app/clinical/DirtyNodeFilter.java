/*
 * Keeps only tags flagged Dirty, and keeps each kept tag's whole subtree.
 */
package app.clinical;

public class DirtyNodeFilter extends NodeFilter
{

	@Override
	public boolean isIncluded(XmlTag _xmlTag)
	{
		return _xmlTag.getFlagAttribute("Dirty");
	}

	@Override
	public boolean isTerminal(XmlTag _xmlTag)
	{
		return isIncluded(_xmlTag);
	}
	
	
}
