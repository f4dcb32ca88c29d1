/*
 * Lets FilterableSearch match selector items by title, using each LabelSource's getTitle as its
 * search key.
 */
package app.clinical;

class SelectorItemLabeler
extends FilterableSearch
{
	final SelectorPanel selector;
	
	SelectorItemLabeler(SelectorPanel selector)
	{
		this.selector = selector;
	}
	
	public String itemLabel(LabelSource item)
	{
		return item.getTitle();
	}

	@Override
	public String toKey(Object t)
	{
		return itemLabel((LabelSource)t);
	}
}
