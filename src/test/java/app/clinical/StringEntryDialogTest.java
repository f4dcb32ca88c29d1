/*
 * Drives StringEntryDialog pages that other screens open. ScreenNavigator's host is
 * StandInPlatform::show, so each page is shown and its properties can be read back; afterwards the
 * host is cleared and the navigator stack emptied. OK with a bad entry must leave the page current
 * with an error on its text input, and a valid entry must make another screen current.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import platform.StandInPlatform;

/**
 * Text asked for on the phone front ends: a StringEntryDialog page is shown on the platform that
 * shows its caller's screens, and OK passes the entry on only once its checks pass.
 */
class StringEntryDialogTest {

	@BeforeEach
	void showScreensOnThePlatform() {
		ScreenNavigator.setHost(StandInPlatform::show);
	}

	@AfterEach
	void clear() {
		// Without this reset, later tests would push screens onto this host and find this test's
		// pages on the stack.
		ScreenNavigator.setHost(null);
		ScreenNavigator.clearStack();
	}

	private static Object fieldError(MobileScreen page) {
		// Returns the Error property of the first TextInput among the layout's children, or null
		// when the layout has none.
		for (Object child : ((Widget) page.getLayout()).getChildren()) {
			if (child instanceof TextInput) {
				return StandInPlatform.property(child, "Error");
			}
		}
		return null;
	}

	@Test
	void freezeAsksForTheMillisecondsAndRefusesABlankEntry() {
		new PaCTestScreen().handleCustomButton("Freeze");
		StringEntryDialog page = (StringEntryDialog) ScreenNavigator.getCurrentScreen();
		assertNotNull(StandInPlatform.of(page));
		// The freeze page opens already holding 10000.
		assertEquals("10000", page.getEntry());

		// A single space counts as no value, so OK keeps the page open.
		page.setEntry(" ");
		page.handleAction("OK");
		assertSame(page, ScreenNavigator.getCurrentScreen());
		assertEquals("No value!", fieldError(page));

		page.setEntry("1");
		page.handleAction("OK");
		assertNotSame(page, ScreenNavigator.getCurrentScreen());
	}

	@Test
	void aFlagReasonOverItsLimitIsRefused() {
		new FlagIncorrectConfirm(null, null).accept();
		StringEntryDialog page = (StringEntryDialog) ScreenNavigator.getCurrentScreen();
		assertEquals("Incorrect Item", StandInPlatform.of(page).getTitle());

		// 2001 characters, one over the limit of 2000 that the error message names.
		page.setEntry("x".repeat(2001));
		page.handleAction("OK");
		assertSame(page, ScreenNavigator.getCurrentScreen());
		assertEquals(TranslationCalls.translateWithArg("Enter at most {0} characters", (Object) Integer.valueOf(2000)), fieldError(page));
	}
}
