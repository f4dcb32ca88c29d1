/*
 * Drives two phone screens through the platform's property access: the editable list on
 * DateOfBirthScreen, where two items are added and the first row's own action removes one, and a
 * numeric reading question whose input view must be enabled. Before each test the navigator host,
 * audit logger, current user and a store with no reference data are set, and after it they are
 * cleared. These are static, so resetting them keeps one test's state out of the next.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import platform.StandInPlatform;

/**
 * The test screens of the phone front ends: the editable list of "RM New Test 2", whose rows the
 * user adds and removes; and a questionnaire's optional numeric question.
 */
class TestScreensTest {

	@BeforeAll
	static void installServices() {
		MainWindow.installPlatform();
	}

	@BeforeEach
	void showScreensOnThePlatform() {
		// The host shows pushed screens on the platform, so the tests can read their widgets back
		// by property name.
		ScreenNavigator.setHost(StandInPlatform::show);
		AuditLogger.setInstance(new UserActionLogger());
		Session2.setCurrentUser(new Organisation());
		// Reference lookups return an empty list for every entity id, so the screens build with no
		// choices.
		EntityDatabase.setInstance(new LocalDataStore() {
			@Override
			public DataList getAllEntities(int entityId) {
				return new DataList();
			}
		});
	}

	@AfterEach
	void clear() {
		// Host, stack and services are reset, so the next test starts with no screen pushed and
		// the default store.
		ScreenNavigator.setHost(null);
		ScreenNavigator.clearStack();
		AuditLogger.setInstance(null);
		Session2.setCurrentUser(null);
		EntityDatabase.setInstance(new LocalDataStore());
	}

	@Test
	void aRowOfTheEditableListRemovesItsItem() {
		DateOfBirthScreen screen = new DateOfBirthScreen();
		ScreenNavigator.push(screen);
		// Child 3 of the screen's layout is taken as the editable list, so a change in the
		// screen's widget order breaks this cast.
		EditableList list = (EditableList) ((Widget) screen.getLayout()).getChildren().get(3);
		// Each callback adds its item, so the list holds A then B and its row panel has two rows.
		new AddItemCallback(list).accept("A");
		new AddItemCallback(list).accept("B");

		// Child 1 of the list's layout holds the rows, and row 0 is the row for A.
		Object listPanel = ((Widget) list.getLayout()).getChildren().get(1);
		Object firstRow = ((Widget) listPanel).getChildren().get(0);
		// The row carries its own handler and command, and firing that command as a tap would
		// removes A.
		Object handler = StandInPlatform.property(firstRow, "ActionHandler");
		assertTrue(handler instanceof ActionHandler);
		((ActionHandler) handler).handleAction((String) StandInPlatform.property(firstRow, "ActionCommand"));

		// Only B is left among the screen's selected items.
		assertEquals(new DataList(java.util.List.of("B")), screen.getSelectedItems());
	}

	@Test
	void anOptionalNumericQuestionTakesAValue() {
		// This test replaces the store again: any coded item lookup finds an empty CodedItem, and
		// set queries return nothing.
		EntityDatabase.setInstance(new LocalDataStore() {
			@Override
			public Entity findEntity(int entityId, String key) {
				return new CodedItem();
			}

			@Override
			public DataList queryEntitiesIn(int entityId, java.util.Collection values, String field) {
				return new DataList();
			}
		});
		NumericReadingQuestion question = new NumericReadingQuestion();
		question.readFields(XmlTag.parse("<NumericReading QuestionId=\"q1\" numericReadCode=\"22K..\"><HTMLQuestion>Weight</HTMLQuestion></NumericReading>"));
		QuestionScreen screen = new QuestionScreen(new Template(), question, null);
		ScreenNavigator.push(screen);

		// The path to the input view: child 0 of the screen is the pager, child 2 of the pager is
		// the field, and child 0 of the field is the view.
		Object pager = ((Widget) screen.getLayout()).getChildren().get(0);
		Object field = ((Widget) ((CompoundWidgetBase) pager).getLayout()).getChildren().get(2);
		Object view = ((Widget) ((CompoundWidgetBase) field).getLayout()).getChildren().get(0);
		// The view is enabled, so the user can type a value into the question.
		assertEquals(Boolean.TRUE, StandInPlatform.property(view, "Enabled"));
	}
}
