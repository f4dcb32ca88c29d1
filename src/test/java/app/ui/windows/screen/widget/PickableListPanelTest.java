/*
 * Checks a PickableListPanel bound to a form's Reason property, given three choices, one of them
 * blank. After setDefault with key 0, the form must hold 0, the panel must show buttons only for
 * the two named choices, and only "Routine Measure" may be selected. collectButtons finds the
 * buttons by walking the panel's children, and their text is compared after HTML tags are
 * stripped.
 */
package app.ui.windows.screen.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.clinical.AppErrorHandler;
import app.clinical.AppSession;
import app.clinical.AppStorage;
import app.clinical.AuditLogger;
import app.clinical.ChoiceEntry;
import app.clinical.CountryConfig;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.EntityDatabase;
import app.clinical.LocalDataStore;
import app.clinical.LocaleRules;
import app.clinical.SourceObject;
import app.clinical.UserActionLogger;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * The vaccination screen's reason list: a few options shown as radio buttons, a blank one among
 * them, and a default choice.
 */
class PickableListPanelTest
{
	/** Holds the list's property, as VaccinationRecordScreen does. */
	public static class Form extends BasePanel implements SourceObject
	{
		/**
		 * Starts null, so the 0 checked later can come only from setDefault.
		 */
		private Long reason = null;

		public Long getReason()
		{
			return reason;
		}

		public void setReason(Long reason)
		{
			this.reason = reason;
		}
	}

	@Test
	void defaultChoiceStaysSelectedOnceTheBlankOptionIsRemoved()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		AuditLogger.setInstance(new UserActionLogger());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles());
		EntityDatabase.setInstance(new LocalDataStore());
		Form form = new Form();
		PickableListPanel reasonSelector = new PickableListPanel();
		reasonSelector.setSourceProperty("Reason");
		form.add(reasonSelector);
		DataList reasons = new DataList();
		// The blank-labelled entry with key 3; the button count below expects it to get no button.
		reasons.add(new ChoiceEntry(3L, ""));
		reasons.add(new ChoiceEntry(0L, "Routine Measure"));
		reasons.add(new ChoiceEntry(1L, "Traveller"));
		reasonSelector.setList(reasons);

		// findByKey takes entry 0 from the same list that was passed to setList.
		reasonSelector.setDefault(ChoiceEntry.findByKey(0L, reasons));

		assertEquals(Long.valueOf(0L), form.getReason());
		List<TextRadioButton> buttons = new ArrayList<>();
		collectButtons(reasonSelector, buttons);
		// Three entries minus the blank one leave 2 buttons.
		assertEquals(2, buttons.size());
		List<String> selected = new ArrayList<>();
		for (TextRadioButton button : buttons)
			if (button.isSelected())
				selected.add(button.getText().replaceAll("<[^>]*>", ""));
		assertEquals(List.of("Routine Measure"), selected);
	}

	/**
	 * Depth-first walk, so buttons inside nested containers are found too; a matching
	 * TextRadioButton is added and its own children are not searched.
	 */
	private static void collectButtons(Container container, List<TextRadioButton> buttons)
	{
		for (Component child : container.getComponents())
		{
			if (child instanceof TextRadioButton)
				buttons.add((TextRadioButton) child);
			else if (child instanceof Container)
				collectButtons((Container) child, buttons);
		}
	}
}
