/*
 * Adds two plain boolean flags, selected and enabled, to a status bar action. Both start false,
 * and no event is fired when they change.
 */
package app.clinical;

import javax.swing.Icon;

public abstract class FlaggedAction extends StatusBarAction
{
	//
	// Attributes
	//
	private boolean selected;
	/**
	 * setEnabledFlag does not call setEnabled, so this flag leaves the Swing enabled state of the
	 * action unchanged.
	 */
	private boolean enabled;

	public FlaggedAction() {};

	public FlaggedAction(Icon anImage, String aDescription)
	{
		super(anImage, aDescription);
	}

	public boolean getSelected()
	{
		return selected;
	}

	public void setSelected(boolean value)
	{
		selected = value;
	}

	public boolean getEnabledFlag()
	{
		return enabled;
	}

	public void setEnabledFlag(boolean value)
	{
		enabled = value;
	}
}
