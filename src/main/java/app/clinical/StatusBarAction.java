/*
 * Base for status bar actions. It stores an icon and a tooltip description in the Swing action and
 * copies an optional name. performAction runs only when the event's source component has focus.
 */
package app.clinical;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * MW status bar actions
 */

public abstract class StatusBarAction extends AbstractAction
{
	public StatusBarAction()
	{
		super();
		// getIcon and getLabel are overridable and are called here, before subclass fields are
		// initialised, so they must not rely on instance state.
		setIconAndDescription(getIcon(), getLabel());
	}
	public StatusBarAction(Icon anImage, String aDescription)
	{
		super();
		setIconAndDescription(anImage, aDescription);
	}

	public void setIconAndDescription(Icon anImage, String aDescription)
	{
		super.putValue(AbstractAction.LARGE_ICON_KEY, anImage);
		super.putValue(AbstractAction.SHORT_DESCRIPTION, aDescription);

		// When getName returns empty, the existing NAME value is left unchanged.
		applyName();
	}

	private void applyName()
	{
		String name = getName();

		if (!StringUtils.isEmpty(name))
		{
			super.putValue(AbstractAction.NAME, name);
		}
	}


	public void refresh()
	{
		setIconAndDescription(getIcon(), getLabel());
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		if (ae != null)
		{
			Object source = ae.getSource();
			if (source instanceof Component)
			{
				Component c = (Component) source;
				// A Component source without focus ends the call silently. A null event, or a
				// source that is not a Component, always reaches performAction.
				if (!c.hasFocus())
				{
					return;
				}
			}
		}
		performAction(ae);
	}

	public abstract void performAction(ActionEvent ae);
	public abstract Icon getIcon();
	public abstract String getLabel();

	public String getName()
	{
		return null; // defaults to none
	}

}
