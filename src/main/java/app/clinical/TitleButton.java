package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.DataToggleButton;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Toggle-button version of ActionButton, with an icon on the left and title text beside it.
 */
public class TitleButton extends DataToggleButton implements IconAware
{
	

	public TitleButton()
	{
		try
		{
			
			// make button size be equal to the size of the content:
		    
			setMargin(new Insets(0, 0, 0, 0));
			// make button as thin as possible:
			setBorder(null);

			layoutComponents();

			WidgetUtils.setFontSize((Component)titleLabel, 11f);
			
		}
		catch (Throwable ex)
		{
			DiagnosticLog.logException(ex);
		}
	}

	private void layoutComponents()
	{
		setLayout(new BorderLayout(0, 2));

		// label to hold the title
		titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		titleLabel.setVerticalAlignment(SwingConstants.CENTER);

		add(titleLabel, BorderLayout.CENTER);

		// label to hold icon
		iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
		iconLabel.setVerticalAlignment(SwingConstants.CENTER);
		add(iconLabel, BorderLayout.WEST);
	}

	/**
	 * "Title" stays shown until setTitle is called.
	 */
	private final ReusableLabel titleLabel = new ReusableLabel("Title");
	private final ReusableLabel iconLabel = new ReusableLabel();

	/**
	 * For one button 
	 * @param label
	 * @param action
	 * @param directoryName
	 * @param fileName
	 * @param baseColor
	 */
	public static TitleButton create(String label,
			String action, String directoryName, String fileName, Color baseColor)
	{
		TitleButton button = new TitleButton();
		// The title also becomes the action command, replaced just below when action is not null.
		button.setTitle(label);
		if (action != null)
		{
			button.setActionCommand(action);
		}
		
		boolean hoverIcon = false;
		boolean disableIcon = false;
		Color highlightCol = baseColor;
		// Left null, like ActionButton's click colour.
		Color selectedCol = null;
		WidgetUtils.applyTextStyle(button, 
				directoryName, fileName, hoverIcon, disableIcon, highlightCol , selectedCol);

		return button;
	}
	

	public void setLabelIcon(Icon icon)
	{
		iconLabel.setIcon(icon);
	}
	
	public void setTitle(String label)
	{
		this.titleLabel.setText(label);
		setActionCommand(label);
	}


	/**
	 * A toggleable button stays selected between clicks; otherwise it springs back like a plain
	 * button. The action command lives in the model, so it is carried over to the new one.
	 */
	public void setToggleable(boolean toggleable)
	{
		String command = getActionCommand();
		setModel(toggleable ? new JToggleButton.ToggleButtonModel() : new DefaultButtonModel());
		setActionCommand(command);
	}

	/** Same as setToggleable. */
	public void setToggleMode(boolean toggleable)
	{
		setToggleable(toggleable);
	}

	/** Paints the button's content area, so its selected state shows pressed. */
	public void setPressedStyle(boolean pressed)
	{
		setContentAreaFilled(pressed);
	}

	/** A flat button paints neither its border nor its content area. */
	public void setFlatStyle(boolean flat)
	{
		setBorderPainted(!flat);
		setContentAreaFilled(!flat);
	}

	/** A highlighted button shows the rollover look while the pointer is over it. */
	public void setHighlighted(boolean highlighted)
	{
		setRolloverEnabled(highlighted);
	}

	@Override
	public void setIcons(Icon iconEnabled, Icon iconDisabled)
	{
		this.iconLabel.setIcon(iconEnabled);
		this.iconLabel.setDisabledIcon(iconDisabled);
	}

}
