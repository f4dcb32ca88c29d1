package app.clinical;

import java.util.HashSet;

/**
 * 
 * Filters an XML tree by tag name. Only nodes whose names were included are kept; a node included as terminal
 * (by calling includeTerminal) is kept together with all of its descendants.
 *
 */
public class NodeFilter
{
	/**
	 * Tag-name sets. Every terminal key is also in includedKeys, because includeTerminal calls
	 * include.
	 */
	private HashSet includedKeys = new HashSet();
	private HashSet terminalKeys = new HashSet();
	private boolean enabled = true;
	
	public NodeFilter()
	{		
	}
		
	public NodeFilter(String _key)
	{
		this();
		include(_key);
	}
	
	public boolean isIncluded(XmlTag _xmlTag)
	{
		String key = _xmlTag.getTagName();
		return includedKeys.contains(key);
	}
	
	public boolean isTerminal(XmlTag _xmlTag)
	{
		String key = _xmlTag.getTagName();
		return terminalKeys.contains(key);
	}
	
	public void include(String _key)
	{
		includedKeys.add(_key);
	}
	
	public void includeTerminal(String _key)
	{
		include(_key);
		terminalKeys.add(_key);
	}
		
	public XmlTag filter(XmlTag _xmlTag)
	{
		// An excluded root drops the whole tree.
		if(!isIncluded(_xmlTag))
		{
			return null;
		}
		if(isTerminal(_xmlTag))
		{
			return _xmlTag;
		}
		else
		{
			// Pruning edits the given tree in place. The returned tag is the same object.
			prune(_xmlTag);
		}		
		return _xmlTag;
	}
		
	private void prune(XmlTag _xmlTag)
	{
		DataList xmlChildren = _xmlTag.getChildren2();		
		// Walks backwards so that removing child i does not shift children still to be visited.
		for(int i=xmlChildren.size()-1; i>=0; i--)
		{
			XmlTag xmlChild = (XmlTag) xmlChildren.get(i);
			if(!isIncluded(xmlChild))
			{
				xmlChildren.remove(i);
			}
			else if(!isTerminal(xmlChild))
			{
				// Terminal children are kept whole and are not descended into.
				prune(xmlChild);
			}			
		}			
	}
	
	/**
	 * @return boolean True if the filter is enabled
	 */
	public boolean isEnabled()
	{
		// filter itself does not check this flag.
		return enabled;
	}
	
	/**
	 * Sets the enabled state of the filter.
	 */
	public void setEnabled(boolean _enabled)
	{
		this.enabled = _enabled;
	}
	
	/**
	 * Utility method allows null filters to act as disabled filters.
	 * 
	 * @param _filter Filter to be tested, can be null
	 * 
	 * @return boolean True only if the filter is enabled
	 */
	public static boolean isEnabledFor(NodeFilter _filter)
	{
		// A null filter counts as disabled.
		if(_filter == null)
		{
			return false;
		}
		return _filter.isEnabled();
	}	
}
