package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScreenNavigatorTest {

	/** A screen with no layout; it may refuse the user's back. */
	static final class TestScreen extends MobileScreen {
		boolean allowBack = true;

		@Override
		protected Widget2 createLayout() {
			return null;
		}

		@Override
		public boolean allowsBack() {
			return allowBack;
		}
	}

	@AfterEach
	void clear() {
		ScreenNavigator.clearStack();
	}

	@Test
	void backReturnsThroughTheScreensInTheOrderTheyWereOpened() {
		TestScreen a = new TestScreen();
		TestScreen b = new TestScreen();
		TestScreen c = new TestScreen();
		ScreenNavigator.push(a);
		ScreenNavigator.push(b);
		ScreenNavigator.push(c);

		assertTrue(ScreenNavigator.goBack());
		assertSame(b, ScreenNavigator.getCurrentScreen());
		assertTrue(b.isResumed());
		assertFalse(c.isResumed());
		assertTrue(ScreenNavigator.goBack());
		assertSame(a, ScreenNavigator.getCurrentScreen());
		// The first screen is never taken off by back.
		assertFalse(ScreenNavigator.goBack());
		assertSame(a, ScreenNavigator.getCurrentScreen());
	}

	@Test
	void aScreenThatRefusesBackStaysCurrent() {
		TestScreen a = new TestScreen();
		TestScreen form = new TestScreen();
		form.allowBack = false;
		ScreenNavigator.push(a);
		ScreenNavigator.push(form);

		assertFalse(ScreenNavigator.goBack());
		assertSame(form, ScreenNavigator.getCurrentScreen());
	}

	@Test
	void homeGoesBackToTheLastRootScreenOrTheFirstScreen() {
		TestScreen first = new TestScreen();
		TestScreen root = new TestScreen();
		root.setRootScreen(true);
		ScreenNavigator.push(first);
		ScreenNavigator.push(root);
		ScreenNavigator.push(new TestScreen());
		ScreenNavigator.push(new TestScreen());

		ScreenNavigator.returnToHome();
		assertSame(root, ScreenNavigator.getCurrentScreen());
		assertTrue(root.isResumed());

		root.setRootScreen(false);
		ScreenNavigator.push(new TestScreen());
		ScreenNavigator.returnToHome();
		assertSame(first, ScreenNavigator.getCurrentScreen());
		// Only the first screen is left, so back has nowhere to go.
		assertFalse(ScreenNavigator.goBack());
	}

	/**
	 * A pushed screen is told it is shown before it resumes: screens load what they show in
	 * onShown and fill their lists with it in onResume (MedicationRequestSelectScreen).
	 */
	@Test
	void aPushedScreenIsShownBeforeItResumes() {
		java.util.List<String> order = new java.util.ArrayList<>();
		ScreenNavigator.push(new MobileScreen() {
			@Override
			protected Widget2 createLayout() {
				return null;
			}

			@Override
			public void onShown() {
				order.add("shown");
			}

			@Override
			public void onResume() {
				order.add("resumed");
				super.onResume();
			}
		});
		assertEquals(java.util.List.of("shown", "resumed"), order);
	}

	@Test
	void clearingTheStackLeavesNoCurrentScreen() {
		ScreenNavigator.push(new TestScreen());
		ScreenNavigator.clearStack();
		assertNull(ScreenNavigator.getCurrentScreen());
	}

	/**
	 * The platform that shows the screens lays a pushed screen out before the screen resumes, so
	 * what onResume does with its widgets finds them there; a screen shown already is not handed
	 * over again when it comes back to the top.
	 */
	@Test
	void theHostShowsAPushedScreenBeforeItResumes() {
		java.util.List<String> order = new java.util.ArrayList<>();
		final class Recording extends MobileScreen {
			@Override
			protected Widget2 createLayout() {
				return null;
			}

			@Override
			public void onResume() {
				order.add("resume " + (isCreated() ? "laid out" : "not laid out"));
				super.onResume();
			}
		}
		ScreenNavigator.setHost(screen -> {
			order.add("show");
			screen.setCreated(true);
		});
		try {
			Recording first = new Recording();
			ScreenNavigator.push(first);
			ScreenNavigator.push(new Recording());
			ScreenNavigator.pop();
			assertSame(first, ScreenNavigator.getCurrentScreen());
			assertEquals(java.util.List.of("show", "resume laid out", "show", "resume laid out", "resume laid out"), order);
		} finally {
			ScreenNavigator.setHost(null);
		}
	}

	/** Replacing the current screen leaves the screen below paused once, as it was when the replaced one opened. */
	@Test
	void replacingTheCurrentScreenPausesTheScreenBelowOnlyOnce() {
		int[] pauses = { 0 };
		MobileScreen below = new MobileScreen() {
			@Override
			protected Widget2 createLayout() {
				return null;
			}

			@Override
			public void onPause() {
				pauses[0]++;
				super.onPause();
			}
		};
		TestScreen replacement = new TestScreen();
		ScreenNavigator.push(below);
		ScreenNavigator.push(new TestScreen());
		ScreenNavigator.replaceWith(replacement);

		assertSame(replacement, ScreenNavigator.getCurrentScreen());
		assertEquals(1, pauses[0]);
	}
}
