/*
 * A modal panel with a message label, a numeric entry widget and Ok and Cancel buttons. Either
 * button hides the parent dialog through refresh, and only Ok copies the key into value, so
 * getValue stays null after Cancel or when no key was set.
 */
package app.windows.screen.test;

import java.awt.Color;
import java.awt.Dimension;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.NumberTextWidget;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;

import app.clinical.ModalContent;
import app.clinical.SourceObject;
import app.clinical.TextListener;

public class KeyValuePanel extends BasePanel implements TextListener, SourceObject, ModalContent
{
	private NumberTextWidget valueWidget = new NumberTextWidget();
	private ReusableLabel label = new ReusableLabel();
	private Long value = null;
	private Long key = null;
	
	
	public KeyValuePanel(String message)
	{
		
		label.setForeground(Color.BLACK);
		label.setText(message);
		// Entry is limited to the range -1 to Long.MAX_VALUE.
		valueWidget.setRange(-1L, Long.MAX_VALUE);
		valueWidget.setSourceProperty("Key");
		valueWidget.setPreferredSize(new Dimension(100, 40));
		
		this.add(label);
		this.add(valueWidget);
		
		this.add(new ScreenButton("Ok"));
		this.add(new ScreenButton("Cancel"));
		
		setBackground(Color.LIGHT_GRAY);
	}
	
	@Override
	public void refresh() {
		hideParentDialog();
	}
	
	@Override
	public void onText(final String text) {
		if (text.equals("Ok"))
		{ 
			// Copies the key set through setKey; the text widget's entry is not read here.
			value = key;
		}
		
		
		refresh();
	}
	
	public Long getKey()
	{
		return key;
	}

	public void setKey(Long key)
	{
		this.key = key;
	}
	
	public Long getValue()
	{
		return value;
	}
	
}
