/*
 * Checks that question dialogs split an option string on ';' and strip the marks from each label.
 * It also checks that choosing an option or cancelling sets the answer to a plain label.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class QuestionDialogTest {

	@Test
	void theChosenLabelIsTheAnswerTheCallerGets() {
		ErrorDialog dialog = new ErrorDialog();
		// The marks in "-~10~Delete Data" are stripped, leaving the label Delete Data; until
		// `choose` is called the answer stays null.
		dialog.setQuestion("Are you sure?", "-~10~Delete Data;#Cancel");
		assertNull(dialog.getAnswer());

		dialog.choose("Delete Data");

		assertTrue(dialog.isAnswered());
		assertEquals("Delete Data", dialog.getAnswer());
	}

	@Test
	void escapeAnswersWithTheHashOption() {
		QuestionBox dialog = new QuestionBox();
		dialog.setQuestion("Continue?", "+Yes;-#No");

		// `cancel` picks the option marked '#', here No.
		dialog.cancel();

		assertEquals("No", dialog.getAnswer());
	}

	@Test
	void anOptionStringIsSplitIntoLabelsAndMarks() {
		DataList<QuestionDialog.Option> options = QuestionDialog.parseOptions("Open installer website;#~5~Continue");

		assertEquals(2, options.size());
		assertEquals("Open installer website", options.get(0).getLabel());
		assertFalse(options.get(0).isCancel());
		assertEquals("Continue", options.get(1).getLabel());
		assertTrue(options.get(1).isCancel());
		// The number between the tildes, 5, becomes the delay in seconds; '#' sets the cancel
		// flag; neither mark stays in the label.
		assertEquals(5, options.get(1).getDelaySeconds());
	}
}
