/*
 * Binds a GhostTextField to a History property of 6001 characters and checks that refresh loads
 * only the first 6000.
 */
package app.ui.windows.screen.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.clinical.SourceObject;

/** A consultation section (CurrentConsultationPanel's History) loading its stored text. */
class GhostTextFieldTest
{
	public static class Form extends BasePanel implements SourceObject
	{
		/**
		 * One character over the length the test expects, so any cut shows in the result.
		 */
		private String history = "x".repeat(6001);

		public String getHistory()
		{
			return history;
		}

		public void setHistory(String history)
		{
			this.history = history;
		}
	}

	@Test
	void textLongerThanTheLimitLoadsCut()
	{
		Form form = new Form();
		GhostTextField field = new GhostTextField();
		field.setSourceProperty("History");
		form.add(field);

		field.refresh();

		assertEquals(6000, field.getRawText().length());
	}
}
