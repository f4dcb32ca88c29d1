package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Button with an icon on the left and a text label beside it.
 */
public class ActionButton extends ScreenButton implements IconAware
{
	
	/**
	 * Minimum icon column size; shorter icons get a 48x48 box.
	 */
	private static final int MIN_HEIGHT = 48;
	private Action action =null;

	public ActionButton()
	{
		try
		{
			
			// make button size be equal to the size of the content:
		    
			setMargin(new Insets(0, 0, 0, 0));
			// make button as thin as possible:
			setBorder(new EmptyBorder(0, 0, 0, 5));

			initLayout();

			WidgetUtils.setFontSize((Component)textLabel, 11f);
			
		}
		catch (Throwable ex)
		{
			DiagnosticLog.logException(ex);
		}
	}

	private void initLayout()
	{
		setLayout(layout);

		// label to hold menu text
		textLabel.setHorizontalAlignment(SwingConstants.LEFT);
		textLabel.setVerticalAlignment(SwingConstants.CENTER);

		add(textLabel, BorderLayout.CENTER);

		// label to hold menu icon
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setVerticalAlignment(SwingConstants.CENTER);
		add(iconLabel, BorderLayout.WEST);
	}

	/**
	 * saveParentScreen reads getHgap, so changing the gaps changes the computed width.
	 */
	private final BorderLayout layout = new BorderLayout(0, 2);
	private final ReusableLabel textLabel = new ReusableLabel();
	private final ReusableLabel iconLabel = new ReusableLabel();

	public void setLabelIcon(Icon icon)
	{
		iconLabel.setIcon(icon);
	}

	/**
	 * The given icon becomes the icon label's disabled icon, not the button's own.
	 */
	@Override
	public void setDisabledIcon(Icon iconEnabled)
	{
		iconLabel.setDisabledIcon(iconEnabled);
	}

	/** The button shows its text in the text label (its own text is not painted beside the labels). */
	@Override
	public void setText(String text)
	{
		// JButton's constructor sets the text before the labels exist.
		if (textLabel == null)
			super.setText(text);
		else
			setLabelText(text);
	}

	/** Same as setLabelIcon, once the labels exist. */
	@Override
	public void setIcon(Icon icon)
	{
		if (iconLabel == null)
			super.setIcon(icon);
		else
			setLabelIcon(icon);
	}

	public void setLabelText(String text)
	{
		textLabel.setText(text);
		
		// The label text doubles as the action command unless create or the caller overrides it
		// afterwards.
		setActionCommand(text);
	}

	/** Same as setLabelText: the text is also the action command until one is set. */
	public void setCaption(String text)
	{
		setLabelText(text);
	}

	/** Same as setLabelText. */
	public void setButtonText(String text)
	{
		setLabelText(text);
	}

	/** Same as setLabelIcon. */
	public void setButtonIcon(Icon icon)
	{
		setLabelIcon(icon);
	}

	/** Same as setLabelIcon. */
	public void setCaptionIcon(Icon icon)
	{
		setLabelIcon(icon);
	}

	/**
	 * Apply an Action object to the button. The Action will do the work when {@link #actionPerformed(ActionEvent)} is called.
	 * @param action
	 */
	public void applyAction(Action action)
	{
		this.action = action;
		// action must not be null. A missing icon or a blank description leaves the current icon
		// or text in place.
		Icon actionIcon = (Icon) action.getValue(Action.LARGE_ICON_KEY);
		String actionCommand = (String) action.getValue(Action.SHORT_DESCRIPTION);
	    
		if (actionIcon != null)
		{
			setLabelIcon(actionIcon);
		}
		
		if (!StringUtils.isBlank(actionCommand))
		{
			setLabelText(actionCommand);
		}
		
		setDispatchEnabled(false);
		
		// Widens and heightens a short icon box to 48x48; taller icons keep their own size.
		if (iconLabel.getPreferredSize().height < MIN_HEIGHT)
		{
			iconLabel.setPreferredSize(new Dimension(MIN_HEIGHT, MIN_HEIGHT));
		}
	}

	/**
	 * Construct an ActionButton instance using create() below and add to lst
	 * @param lst the list to which this actionbutton is added 
	 * @param label 
	 * @param action the actionCommand to indicate the actionbutton has been pressed
	 * @param directoryName 
	 * @param fileName 
	 * @param baseColor
	 */
	public static void addButton(DataList<ScreenButton> lst, String label, 
			String action, String directoryName, String fileName, Color baseColor)
	{
		lst.add(create(label, action, directoryName, fileName, 
			baseColor));		
	}

	/**
	 * Create an ActionButton
	 * @param label 
	 * @param action the actionCommand to indicate the actionbutton has been pressed
	 * @param directoryName 
	 * @param fileName 
	 * @param baseColor
	 */
	public static ActionButton create(String label, 
			String action, String directoryName, String fileName, Color baseColor)
	{
		ActionButton button = new ActionButton();
		// Sets the label first because setLabelText also sets the command. A non-null action then
		// replaces it.
		button.setLabelText(label);
		if (action != null)
		{
			button.setActionCommand(action);
		}
		
		boolean hoverIcon = false;
		boolean disableIcon = false;
		Color highlightCol = baseColor;
		Color clickCol = null;
		WidgetUtils.applyTextStyle(button, 
				directoryName, fileName, hoverIcon, disableIcon, highlightCol , clickCol);
		
		return button;
	}
	
	/**
	 * Sizes the button to fit its icon and text.
	 */
	public void saveParentScreen()
	{
		Dimension iconPrefSize = iconLabel.getPreferredSize();
		Dimension labelPrefSize = textLabel.getPreferredSize();
		
		// For example, a 48 px icon, 0 gap and 60 px label give 48 + 0 + 60 + 10 = 118.
		int width = iconPrefSize.width + layout.getHgap() + labelPrefSize.width + 10;
		
		// The height ignores the layout's vertical gap.
		int maxHeight = Math.max(iconPrefSize.height, labelPrefSize.height);
		setPreferredSize(new Dimension(width, maxHeight));
	}
	
	/**
	 * If an action was applied, it handles the event.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// An applied Action replaces the default handling entirely.
		if (action != null)
		{
			action.actionPerformed(event);
		}
		else
		{
			super.actionPerformed(event);
		}
	}
	
	/**
	 *In addition to being enabled / disabled as expected, deactivate also the icon
	 *
	 * @param changed
	 */
	public void setEnabled(boolean changed)
	{
		// Also disables the icon label so its disabled icon is shown.
		super.setEnabled(changed);
		iconLabel.setEnabled(changed);
	}

	@Override
    public void setIcons(Icon normal, Icon disabled)
    {
    	iconLabel.setIcon(normal);
    	iconLabel.setDisabledIcon(disabled);
    }
	
	
}
