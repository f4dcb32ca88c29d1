package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * ForgottenPasswordDialog and every panel that builds its buttons this way: an
 * action button given its text with setText shows it and sends it as its command.
 */
class ActionButtonTest
{
	@Test
	void theTextIsShownAndSent()
	{
		ActionButton button = new ActionButton();
		button.setText("Forgotten Previous Password");

		StringBuilder shown = new StringBuilder();
		for (Component child : button.getComponents())
			if (child instanceof JLabel && ((JLabel) child).getText() != null)
				shown.append(((JLabel) child).getText());
		assertEquals("Forgotten Previous Password", shown.toString());
		assertEquals("Forgotten Previous Password", button.getActionCommand());
	}
}
