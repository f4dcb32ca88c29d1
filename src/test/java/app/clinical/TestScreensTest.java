package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import platform.StandInPlatform;

/**
 * The test screens of the phone front ends: the editable list of "RM New Test 2" (and of the
 * patient list settings), whose rows the user adds and removes.
 */
class TestScreensTest {

	/** A screen holding one editable list bound to its SelectedItems. */
	public static final class ListScreen extends MobileScreen {
		EditableList list = null;
		private DataList selectedItems = new DataList();

		ListScreen() {
			setTitleTx2("Favourites");
		}

		@Override
		protected Widget2 createLayout() {
			BoxLayout2 column = newFlexRow(Orientation.VERTICAL);
			AnswerMap choices = new AnswerMap();
			choices.addLabelledFormatted("A", "Alpha");
			choices.addLabelledFormatted("B", "Beta");
			list = new EditableList(this, "Favourites", choices);
			list.setSourceObject(this);
			list.setSourceProperty("SelectedItems");
			column.add(list);
			return column;
		}

		public DataList getSelectedItems() {
			return selectedItems;
		}

		public void setSelectedItems(DataList items) {
			selectedItems = items;
		}
	}

	@BeforeEach
	void showScreensOnThePlatform() {
		ScreenNavigator.setHost(StandInPlatform::show);
		AuditLogger.setInstance(new UserActionLogger());
	}

	@AfterEach
	void clear() {
		ScreenNavigator.setHost(null);
		ScreenNavigator.clearStack();
		AuditLogger.setInstance(null);
	}

	@Test
	void aRowOfTheEditableListRemovesItsItem() {
		ListScreen screen = new ListScreen();
		ScreenNavigator.push(screen);
		new AddItemCallback(screen.list).accept("A");
		new AddItemCallback(screen.list).accept("B");

		Object listPanel = ((Widget) screen.list.getLayout()).getChildren().get(1);
		Object firstRow = ((Widget) listPanel).getChildren().get(0);
		Object handler = StandInPlatform.property(firstRow, "ActionHandler");
		assertTrue(handler instanceof ActionHandler);
		((ActionHandler) handler).handleAction((String) StandInPlatform.property(firstRow, "ActionCommand"));

		assertEquals(new DataList(java.util.List.of("B")), screen.getSelectedItems());
	}
}
