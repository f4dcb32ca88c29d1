/*
 * Opens the colour selector with one named colour through ScreenNavigator, builds a palette button
 * for the resulting screen and applies red to it. It then finds the widget whose Image property is
 * drawing_colour and checks its Tint. The navigator's host is set before each test, and it is
 * cleared along with the screen stack after each, so no screen carries over.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import platform.StandInPlatform;

/** The drawing palette on the phone front ends: each colour's button shows that colour. */
class ColourPaletteListTest {

	@BeforeEach
	void showScreensOnThePlatform() {
		ScreenNavigator.setHost(StandInPlatform::show);
	}

	@AfterEach
	void clear() {
		ScreenNavigator.setHost(null);
		ScreenNavigator.clearStack();
	}

	/** The widget whose image the screen set to the given name, searched below root. */
	private static Object imageNamed(Object root, String name) {
		// Depth-first search: a compound widget is searched through its layout, the first match in
		// child order wins, and null means none matched.
		if (name.equals(StandInPlatform.property(root, "Image"))) {
			return root;
		}
		Object layout = root instanceof CompoundWidgetBase ? ((CompoundWidgetBase) root).getLayout() : root;
		if (layout instanceof Widget) {
			for (Object child : ((Widget) layout).getChildren()) {
				Object found = imageNamed(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void aColourButtonIsTintedWithItsColour() {
		HashMap<String, String> names = new HashMap<>();
		names.put("#ff0000", "Red");
		ColourSelector.show(names, colour -> { });
		MobileScreen selector = ScreenNavigator.getCurrentScreen();
		ColourPaletteList list = new ColourPaletteList(selector);

		PhotoCard card = list.createColourButton(selector, 2);
		list.applyColour(card, "#ff0000");

		assertEquals(new Colours(255, 0, 0), StandInPlatform.property(imageNamed(card, "drawing_colour"), "Tint"));
	}
}
